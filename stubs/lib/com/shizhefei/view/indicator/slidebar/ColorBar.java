/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry here serves: the
 * plain coloured bar that a ScrollIndicatorView slides under its selected tab. Only the members
 * that the app calls.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    /**
     * @param height the bar's height in pixels; the bar is as wide as the tab under it
     */
    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Draws the bar along the bottom edge of the given span.
     */
    public void draw(Canvas canvas, float left, float right, int bottom) {
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
