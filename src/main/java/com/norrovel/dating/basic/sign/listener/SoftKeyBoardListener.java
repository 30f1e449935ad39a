/*
 * Attaches a global layout listener to the activity's decor view and compares each visible display
 * height with the last one recorded. A shrink of more than MIN_KEYBOARD_HEIGHT pixels reports the
 * keyboard as shown, and a growth of that size reports it as hidden, each with the difference; the
 * new height is then recorded.
 */
package com.norrovel.dating.basic.sign.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard shows or hides, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    private int visibleHeight;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View root = activity.getWindow().getDecorView();
        final SoftKeyBoardListener state = new SoftKeyBoardListener();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            // The first layout only records the baseline. Example: 1800 then 1100 reports
            // show(700), and going back to 1800 reports hide(700). A change of 150 is ignored and
            // the baseline stays.
            if (state.visibleHeight == 0) {
                state.visibleHeight = height;
            } else if (state.visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardShow(state.visibleHeight - height);
                state.visibleHeight = height;
            } else if (height - state.visibleHeight > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardHide(height - state.visibleHeight);
                state.visibleHeight = height;
            }
        });
    }
}
