package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;

/**
 * A settings row: a title on the left (attr btvTitle), the chosen value on the right and a lock
 * shown while the row is locked behind an upgrade. resetContent brings back the empty value
 * (attr btvContent). setBackgroundType picks the row's place in a group: 1 top, 2 middle,
 * 3 bottom, 4 alone (rounded all round), else plain.
 */
public class BeautyTextView extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final ImageView ivLock;
    private final String defaultContent;

    public BeautyTextView(Context context) {
        this(context, null);
    }

    public BeautyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BeautyTextView);
        String title = ta.getString(R.styleable.BeautyTextView_btvTitle);
        defaultContent = ta.getString(R.styleable.BeautyTextView_btvContent);
        ta.recycle();
        tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.beauty_title));
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvContent = new TextView(context);
        tvContent.setGravity(Gravity.END);
        tvContent.setTextColor(ContextCompat.getColor(context, R.color.beauty_content));
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.setMarginStart(padding);
        addView(tvContent, lp);
        ivLock = new ImageView(context);
        ivLock.setImageResource(R.drawable.ic_beauty_lock);
        ivLock.setVisibility(GONE);
        addView(ivLock);
        resetContent();
    }

    /** Shows the value; asHint shows it in the hint colour (as a placeholder). */
    public void showContent(String content, boolean asHint) {
        tvContent.setText(content);
        tvContent.setTextColor(ContextCompat.getColor(getContext(), asHint ? R.color.beauty_hint : R.color.beauty_content));
    }

    /** As showContent(content, asHint), kept to one line ending in "…" when singleLine. */
    public void showContent(String content, boolean asHint, boolean singleLine) {
        tvContent.setSingleLine(singleLine);
        tvContent.setEllipsize(singleLine ? TextUtils.TruncateAt.END : null);
        showContent(content, asHint);
    }

    public void resetContent() {
        showContent(defaultContent == null ? "" : defaultContent, true);
    }

    public void setEnableClick(boolean enable) {
        setEnabled(enable);
        setClickable(enable);
        setAlpha(enable ? 1f : 0.6f);
    }

    /** Enables or disables the row, with the lock shown when showLock. */
    public void setEnableClick(boolean enable, boolean showLock) {
        setEnableClick(enable);
        ivLock.setVisibility(showLock ? VISIBLE : GONE);
    }

    public void setBackgroundType(int type) {
        float r = 8 * getResources().getDisplayMetrics().density;
        float[] radii;
        switch (type) {
            case 1:
                radii = new float[]{r, r, r, r, 0, 0, 0, 0};
                break;
            case 2:
                radii = new float[8];
                break;
            case 3:
                radii = new float[]{0, 0, 0, 0, r, r, r, r};
                break;
            case 4:
                radii = new float[]{r, r, r, r, r, r, r, r};
                break;
            default:
                setBackground(null);
                return;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(getContext(), R.color.beauty_row_bg));
        bg.setCornerRadii(radii);
        setBackground(bg);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int colorRes) {
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setContentColor(int colorRes) {
        tvContent.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
