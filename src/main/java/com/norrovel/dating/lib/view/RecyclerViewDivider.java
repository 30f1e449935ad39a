/*
 * Draws a one-pixel line after each row. getItemOffsets reserves that pixel on the bottom of every
 * child, or on its right when the orientation is 1, and onDraw fills the same strip with the paint
 * for every child currently laid out. Both methods must agree on side and size, or the line would
 * overlap the row or leave an empty gap.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px line in the given colour between rows: under each row for a vertical list (orientation 0),
 * right of each column for a horizontal one (1).
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOrientation;
    /**
     * Both the reserved offset and the drawn rectangle read this value, so the two stay in step.
     */
    private final int mSize = 1;

    public RecyclerViewDivider(Context context, int orientation, int colorRes) {
        mOrientation = orientation;
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than HORIZONTAL_LIST, for example 5, is treated as a vertical list.
        if (mOrientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, mSize, 0);
        } else {
            outRect.set(0, 0, 0, mSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so lines are drawn for rows on screen, including the
        // last one.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == HORIZONTAL_LIST) {
                // The line starts past the child's right margin so it lands in the reserved strip:
                // a child with right 200 and rightMargin 4 gets a line from x 204 to 205.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            } else {
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            }
        }
    }
}
