/*
 * Inflates a fixed layout and puts the message in its prompt text. Once shown as a drop-down, it
 * closes on a tap or after two seconds.
 */
package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * A one-line message that drops down under a bar and closes itself after a moment.
 */
public class SnackTopPopup extends PopupWindow {
    private static final long SHOW_MILLIS = 2000;

    public SnackTopPopup(Activity activity, String message) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_snack_top, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView().findViewById(R.id.tvPrompt)).setText(message);
        setOutsideTouchable(true);
        getContentView().setOnClickListener(v -> dismiss());
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The isShowing check skips a second dismiss when a tap already closed the popup. Only
        // this show method schedules the timed close.
        getContentView().postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, SHOW_MILLIS);
    }
}
