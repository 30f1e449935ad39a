/*
 * Holds a small spinner and a white message side by side. show and dismiss share one dismiss
 * runnable, so a pending auto-hide can be cancelled. Theme colour and visibility are independent:
 * setTheme changes the background at any time, and the colour persists across show and dismiss
 * calls.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;

/**
 * A bar at the top of a list that tells the connection state. setTheme picks its colour
 * (1 success, 2 failure, 3 in progress); show puts up a text, optionally hiding itself after a few
 * seconds and optionally with a spinner; dismiss hides it.
 */
public class TopReminder extends LinearLayout {
    public static final int THEME_SUCCESS = 1;
    public static final int THEME_FAIL = 2;
    public static final int THEME_PROGRESS = 3;
    private static final long AUTO_DISMISS_MILLIS = 3000;

    private final ProgressBar progressBar;
    private final TextView tvMessage;
    /**
     * Kept in a field because removeCallbacks matches the same Runnable object; a fresh method
     * reference each time would never match.
     */
    private final Runnable dismissRunnable = this::dismiss;

    public TopReminder(Context context) {
        this(context, null);
    }

    public TopReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        tvMessage = new TextView(context);
        tvMessage.setTextColor(ContextCompat.getColor(context, R.color.white));
        tvMessage.setPadding(padding, 0, 0, 0);
        addView(tvMessage);
        // Starts with the in-progress colour and stays hidden until show.
        setTheme(THEME_PROGRESS);
        setVisibility(GONE);
    }

    public void setTheme(int theme) {
        int color;
        switch (theme) {
            case THEME_SUCCESS:
                color = R.color.top_reminder_success;
                break;
            case THEME_FAIL:
                color = R.color.top_reminder_fail;
                break;
            // THEME_PROGRESS and any unknown value both land here.
            default:
                color = R.color.top_reminder_progress;
                break;
        }
        setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }

    public void show(String message, boolean autoDismiss, boolean showProgress) {
        // Cancels an earlier timer first. After show(a, true) and then show(b, false) two seconds
        // later, b would otherwise vanish one second after appearing.
        removeCallbacks(dismissRunnable);
        tvMessage.setText(message);
        progressBar.setVisibility(showProgress ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        if (autoDismiss) {
            postDelayed(dismissRunnable, AUTO_DISMISS_MILLIS);
        }
    }

    public void dismiss() {
        // Clears the timer so a pending hide does not linger past an explicit dismiss.
        removeCallbacks(dismissRunnable);
        setVisibility(GONE);
    }
}
