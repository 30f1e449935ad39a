/*
 * Reads themeTint and needTheme from XML once, in the constructor, then applies an SRC_IN colour
 * filter again whenever the image resource changes or theming is switched back on. Without a
 * themeTint attribute, applyTheme never sets a filter.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norrovel.dating.lib.R;

/**
 * An image tinted in the theme colour (attr themeTint) while it needs the theme; setNeedTheme(false)
 * leaves the image to the caller's own colour filter.
 */
public class ThemeImageView extends AppCompatImageView {
    private boolean needTheme = true;
    private int themeTint;
    private boolean hasThemeTint;

    public ThemeImageView(Context context) {
        this(context, null);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        // Kept apart from the colour because getColor's default of 0 cannot tell a missing
        // attribute from a transparent colour.
        hasThemeTint = ta.hasValue(R.styleable.ThemeImageView_themeTint);
        themeTint = ta.getColor(R.styleable.ThemeImageView_themeTint, 0);
        needTheme = ta.getBoolean(R.styleable.ThemeImageView_needTheme, true);
        ta.recycle();
        applyTheme();
    }

    public void setNeedTheme(boolean needTheme) {
        this.needTheme = needTheme;
        if (needTheme) {
            applyTheme();
        } else {
            // This removes whatever filter is current, so a caller's own filter must be set after
            // this call.
            clearColorFilter();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Applied after super so that a newly set resource keeps the tint.
        applyTheme();
    }

    private void applyTheme() {
        if (needTheme && hasThemeTint) {
            setColorFilter(themeTint, PorterDuff.Mode.SRC_IN);
        }
    }
}
