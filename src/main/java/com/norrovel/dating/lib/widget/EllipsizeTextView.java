/*
 * A TextView that shortens text running past four lines while drawing and appends a bold, colored
 * see-more suffix. The constructor applies a font chosen by the fontType attribute and prepares a
 * Paint used only to estimate how many characters fit on a line. onDraw picks one of two
 * truncation styles from a boolean resource: a plain cut near the end of the fourth line, or a cut
 * that pads or trims the fourth line so the suffix lands at its right edge. setEllipsize(false)
 * disables the rewrite, and getLineMaxNumber supplies the per-line capacity estimate.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class EllipsizeTextView extends TextView implements TypefaceConfig {

    Paint paint;

    public EllipsizeTextView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemeTextView);
        int type = a.getInt(R.styleable.ThemeTextView_fontType, 2);
        ViewUtils.setTypeface(context,type,this);
        a.recycle();

        paint =  new Paint();
        paint.setTextSize(ScreenUtils.sp2px(getContext(), 15));
    }

    /**
     * When false, onDraw draws the text unchanged.
     */
    private boolean isEllipsize = true;

    public boolean isEllipsize() {
        return isEllipsize;
    }

    public void setEllipsize(boolean isEllipsize) {
        this.isEllipsize = isEllipsize;
    }

    public EllipsizeTextView(Context context) {
        this(context,null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence contents = getText();
        int cuttoff;
        // cuttoff is the number of lines considered, capped at four.
        if (getLineCount() > 4) {
            cuttoff = 4;
        } else
            cuttoff = getLineCount();
        Layout layout = getLayout();
        int lineEndIndex = layout.getLineVisibleEnd(cuttoff > 0 ? cuttoff - 1 : 0);

        /** Only when the text runs past the first 4 lines. */
        if (contents.length() > lineEndIndex && (lineEndIndex > (4)) && isEllipsize) {
            // Four characters are dropped to make room for the suffix. For example, if the fourth
            // line ends at index 120 in a 200-character text, the cut falls at 116.
            lineEndIndex = lineEndIndex - 4;
            if (lineEndIndex > 0) {
                SpannableString text = new SpannableString(ViewUtils.getString(R.string.see_more_text));
                text.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.see_more_textcolor)), 0, text.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                text.setSpan(new StyleSpan(Typeface.BOLD),0,text.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


                SpannableStringBuilder result = new SpannableStringBuilder();
                // The resource selects right-aligned suffix placement. Otherwise the text is cut
                // at the index computed above and the suffix follows immediately.
                if(ViewUtils.getBoolean(R.bool.elipsize_always_in_right2bottom)){
                    String first = "";
                    int maxNumber = 0;
                    int lastNumber =0;

                    try {

                        int startEndIndex = 0 ;
                        for(int i=0; i < cuttoff ;i++) {
                            int endIndex = getLayout().getLineEnd(i);
                            if (i != 3) {
                                first += contents.toString().substring(startEndIndex,endIndex);
                                startEndIndex = endIndex;
                            } else {
                                String last = contents.toString().substring(startEndIndex, endIndex).replace("\n", " ");
                                lastNumber =  last.length();
                                first += last;
                                maxNumber = (int) getLineMaxNumber(last, ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(40), 14);
                                Log.e("maxNumber", maxNumber + "");
                                break;
                            }
                        }

                        int suffixReserve=18;// characters reserved on the last line for the see-more suffix
                        boolean lastLineFits = (lastNumber < maxNumber - suffixReserve);
                        // Example: with a capacity of 40 and a 15-character last line, 15 < 22, so
                        // the text gets "..." plus 40 - 15 - 18 = 7 spaces, pushing the suffix
                        // right.
                        if (lastLineFits) {
                            result.append(first).append("...");

                            // pad with spaces so the suffix sits at the right of the last line
                            int spaceCount = maxNumber - lastNumber - suffixReserve;
                            for(int i=0;i<spaceCount;i++){
                                result.append(" ");
                            }
                        } else {
                            // Example: with a capacity of 40 and a 30-character last line, the
                            // last line is cut to 40 - 18 = 22 characters before the "..." is
                            // appended.
                            result.append(first.substring(0,first.length() - lastNumber + maxNumber - suffixReserve));

                            result.append("...");
                        }
                        result.append(text);
                    }catch(Exception e){
                        e.printStackTrace();
                        // Falls back to the plain cut of the else branch rather than a partial text.
                        result.clear();
                        result.append(contents.subSequence(0, lineEndIndex).toString().trim());
                        result.append(text);
                    }

                }else{
                    result.append(contents.subSequence(0, lineEndIndex).toString().trim());
                    result.append(text);
                }

                // setText replaces the view's text with the shortened version, so the full text is
                // no longer held by the view after the first qualifying draw.
                setText(result);
            }
        }
        super.onDraw(canvas);

    }

    /**
     * Character capacity is estimated from the average glyph width of the given text. Example: 20
     * characters measuring 300px average 15px each, so a 900px width yields 60.
     */
    public float getLineMaxNumber(String text,float width,float fontSize){
        paint.setTextSize(ScreenUtils.sp2px(getContext(), fontSize));
        float length =  paint.measureText(text);
        float singleCharWidth = length/text.length();
        return  width/singleCharWidth;
    }
}
