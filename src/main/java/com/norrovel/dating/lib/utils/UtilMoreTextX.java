/*
 * Shortens a long string in a TextView to a fixed character budget ending in a clickable "read
 * more" label. Tapping the label shows the full text followed by a clickable "Less", and tapping
 * that shortens it again. The constructor shows the full text. Setters can then change the label,
 * the line count or the click handling, and createString must be called to apply the short form
 * and make the span clickable. The spread flag, shared by the builders and the span, records
 * whether the short form is showing.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

public class UtilMoreTextX {
    private Context mContext;

    private TextView mTextView;

    private String mOriMsg;

    private boolean spread = true;
    private String mTextOpen = "...Read more";
    private String mGoldTextOpen = "...Upgrade to read more";
    private String mTextClose = "Less";
    private int showLine = 2;
    private boolean needGold = false;
    private View.OnClickListener onClickListener;

    public UtilMoreTextX(Context mContext, TextView textView, String oriMsg) {
        this.mContext = mContext;
        this.mTextView = textView;
        mOriMsg = oriMsg;
        textView.setText(oriMsg);
    }
    /**
     * Switches the label to the upgrade wording only when true; false keeps the current label. A
     * later setReadmoreString replaces either one.
     */
    public UtilMoreTextX setNeedGold(boolean needGold) {
        if(needGold){
            mTextOpen = mGoldTextOpen;
        }
        this.needGold = needGold;
        return this;
    }

    public UtilMoreTextX setReadmoreString(int readmoreResId) {
        mTextOpen = mContext.getString(readmoreResId);
        return this;
    }

    public void setShowLine(int showLine) {
        this.showLine = showLine;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private float getTextWidth(String text) {
        TextPaint paint = new TextPaint();
        float textSize = 18;
        paint.setTextSize(textSize * mContext.getResources().getDisplayMetrics().scaledDensity);
        return paint.measureText(mOriMsg);
    }

    /**
     * LinkMovementMethod is what lets taps reach the ClickableSpan, so this must run after the
     * setters.
     */
    public void createString() {
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(compressedWithString());
    }


    private SpannableString compressedWithString() {
        // The budget is showLine * 43 characters, with the label counted inside it, so that
        // product must be at least the label's length for substring to succeed. With showLine 2
        // and "...Read more" (12 characters), a 100-character message becomes its first 74
        // characters plus the label, 86 in all.
        if (!TextUtils.isEmpty(mOriMsg) && mOriMsg.length() > showLine * 43) {
            String str = !TextUtils.isEmpty(mOriMsg) ? mOriMsg.substring(0, showLine * 43 - mTextOpen.length()) + mTextOpen : "";
            return getSpannableString(str);
        } else {
            return new SpannableString(!TextUtils.isEmpty(mOriMsg) ? mOriMsg : "");
        }
    }

    private SpannableString getSpannableString(CharSequence text) {
        SpannableString spanStr = new SpannableString(text);
        SpanTextClickable spanTextClickable = new SpanTextClickable();
        // While the text is shortened, the span skips the label's first three characters, which
        // are the dots for the default labels. In the 86-character example it covers 77 to 86,
        // "Read more". When expanded, it covers the trailing mTextClose.
        spanStr.setSpan(spanTextClickable, text.length() - (spread ? (mTextOpen.length() - 3) : mTextClose.length()), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Clickable "read more" / "less" span that toggles the text and sets its color.
     */
    class SpanTextClickable extends ClickableSpan {
        /**
         * A custom listener replaces the toggle entirely. Otherwise, when needGold is set, users
         * who are not golden are sent to the Upgrade page. Only past both checks does the text
         * expand or collapse.
         */
        @Override
        public void onClick(View widget) {
            if(onClickListener != null){
                onClickListener.onClick(widget);
                return;
            }
            if(needGold&& !App.getCurrentUser().isGolden() ){
                ActivityUtils.getInstance().openPage(mContext,"Upgrade");
                return;
            }
            if (spread) {
                spread = false;
                mTextView.setText(getSpannableString(mOriMsg + mTextClose));
            } else {
                spread = true;
                mTextView.setText(compressedWithString());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(mContext, R.color.text_theme));
            ds.setUnderlineText(false);
        }
    }
}
