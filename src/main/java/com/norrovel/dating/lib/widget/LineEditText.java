/*
 * Catches the finger lifting over the right compound drawable. Instead of passing that touch on,
 * it flips a stored flag and hands the flag to the listener. The view does not change how its own
 * text is shown.
 */
package com.norrovel.dating.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose right-hand drawable is a show/hide switch: each tap on it flips the state and
 * tells the listener.
 */
public class LineEditText extends AppCompatEditText {
    private DrawableRightListener drawableRightListener;
    private boolean isShowPassword;

    public interface DrawableRightListener {
        void onDrawableRightClick(android.view.View view, boolean isShowPassword);
    }

    public LineEditText(Context context) {
        super(context);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.drawableRightListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The hit area runs from the drawable's left edge (width minus right padding minus
        // drawable width) to the right. Without a drawable or a listener, every touch gets normal
        // handling.
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && drawableRightListener != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // Starts false, so the first tap reports true.
            isShowPassword = !isShowPassword;
            drawableRightListener.onDrawableRightClick(this, isShowPassword);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
