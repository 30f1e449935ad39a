/*
 * Shows one custom toast stretched across the top of the screen, built from the popup_snack_top
 * layout, with an optional bold range and a different background for success messages. The
 * textToast overloads resolve string resources and fill in defaults: App.getInstance() for the
 * Context, TOAST_LEVEL_FAIL for the level and LENGTH_SHORT for the length. They all end in the
 * seven-argument topToast. The textToastOnce overloads take a separate path that drops a message
 * arriving within two seconds of the last one that path showed. Both paths share mToast, so each
 * show first cancels the toast this class showed last.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.util.Date;

public class ToastUtils {
    /**
     * The toast this class showed last, from either path. cancelToast sets it to null, so every
     * show builds a fresh Toast.
     */
    private static Toast mToast;
    private static int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static int LENGTH_LONG = Toast.LENGTH_LONG;
    /**
     * Only TOAST_LEVEL_SUCCESS changes the look. TOAST_LEVEL_FAIL, and any other value, keeps the
     * layout's default background.
     */
    public static int TOAST_LEVEL_SUCCESS = 10;
    public static int TOAST_LEVEL_FAIL = -10;


    /**
     * Hides the toast this class showed, if any, and drops the reference so the next show starts
     * from a new Toast.
     */
    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public static void textToast(Context context, CharSequence message) {
        if (StringUtils.isEmpty(message + "")) {
            return;
        }
        textToast(context, message, TOAST_LEVEL_FAIL);
    }

    public static void textToast(Context context, CharSequence message, int tipType) {
        if (StringUtils.isEmpty(message + "")) {
            return;
        }
        // Goes through the five-argument topToast, which passes an empty bold range, so the text
        // stays plain.
        topToast(context, message, LENGTH_SHORT, tipType, 0);
    }

    public static void textToast(CharSequence message) {
        if (StringUtils.isEmpty(message + "")) {
            return;
        }
        textToast(message, TOAST_LEVEL_FAIL);
    }

    public static void textToast(CharSequence message, int fromIndex, int endIndex) {
        if (StringUtils.isEmpty(message + "")) {
            return;
        }
        textToast(message, TOAST_LEVEL_FAIL, fromIndex, endIndex);
    }

    /**
     * Overloads that take no Context use the application instance from App.getInstance().
     */
    public static void textToast(CharSequence message, int tipType) {
        if (StringUtils.isEmpty(message + "")) {
            return;
        }
        textToast(App.getInstance(), message, LENGTH_SHORT, tipType);
    }


    public static void textToast(CharSequence message, int tipType, int fromIndex, int endIndex) {
        if (StringUtils.isEmpty(message + "")) {
            return;
        }
        textToast(App.getInstance(), message, LENGTH_SHORT, tipType, fromIndex, endIndex);
    }

    /**
     * A negative resource id is skipped. Any other id is resolved through ViewUtils.getString and
     * then handled as text.
     */
    public static void textToast(Context context, int textId) {
        if (textId < 0) {
            return;
        }
        textToast(context, textId, TOAST_LEVEL_FAIL);
    }

    public static void textToast(Context context, int textId, int tipType) {
        if (textId < 0) {
            return;
        }

        textToast(context, ViewUtils.getString(textId), tipType);
    }

    public static void textToast(int textId) {
        if (textId < 0) {
            return;
        }
        textToast(ViewUtils.getString(textId));
    }

    public static void textToast(int textId, int tipType) {
        if (textId < 0) {
            return;
        }
        textToast(ViewUtils.getString(textId), tipType);
    }

    public static void textToast(Context context, CharSequence message, int duration, int tipType) {
        topToast(context, message, duration, tipType, 0);
    }

    public static void textToast(Context context, CharSequence message, int duration, int tipType, int fromIndex, int endIndex) {
        topToast(context, message, duration, tipType, 0, fromIndex, endIndex);
    }

    private static void topToast(Context context, CharSequence message, int duration, int tipType, int yOffset) {
        // The bold range 0 to 0 is empty, so setToastBoldTextView applies no span.
        topToast(context, message, duration, tipType, yOffset, 0, 0);
    }

    /**
     * @param yOffset vertical offset of the toast from the top
     */
    private static void topToast(Context context, CharSequence message, int duration, int tipType, int yOffset, int fromIndex, int endIndex) {
        // Empty messages, messages containing "Session expired" and calls without a Context are
        // never shown.
        if (StringUtils.isEmpty(message.toString())
                || message.toString().contains("Session expired")
                || context == null) {
            return;
        }

        View layout = LayoutInflater.from(context).inflate(R.layout.popup_snack_top, null);
        LinearLayout contentLayout = layout.findViewById(R.id.content_layout);
        TextView tip = layout.findViewById(R.id.tvPrompt);
        setToastBoldTextView(tip,message,fromIndex,endIndex);
        if(tipType == TOAST_LEVEL_SUCCESS){
            contentLayout.setBackgroundResource(R.color.wait_for_approval_color);
        }


        // Cancelling first makes the new toast replace the visible one. Because this sets mToast
        // to null, the check below always builds a new Toast.
        cancelToast();
        if (mToast == null) {
            mToast = new Toast(context);
        }

        // FILL_HORIZONTAL stretches the view across the screen width at the top edge. yOffset
        // moves it down from there, and every caller in this class passes 0.
        mToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, yOffset);
        mToast.setDuration(duration);
        mToast.setView(layout);
        mToast.show();

    }

    /**
     * Bolds message from fromIndex up to, but not including, endIndex. For "Hello world" (11
     * characters) with 6 and 20, endIndex is clamped to 11 and "world" turns bold. An empty or
     * inverted range, such as the default 0,0, leaves the text plain.
     */
    private static void setToastBoldTextView(TextView tvPrompt, CharSequence message, int fromIndex, int endIndex) {
        //SpannableString相当于一个标记语言
        SpannableString style = new SpannableString(message);
        if (endIndex - fromIndex > 0) {
            int length = message.length();
            if (endIndex > length) {//超出最大位数的话，认为是从fromIndex向后一直加粗
                endIndex = length;
            }
            // Checked again because clamping can shrink the range to nothing, as with fromIndex 11
            // and endIndex 20 on an 11-character message.
            if (endIndex - fromIndex > 0) {
                style.setSpan(new StyleSpan(Typeface.BOLD), fromIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        tvPrompt.setText(style);
    }


    public static void textToastOnce(Context context, CharSequence message) {
        textToastOnce(context, message, TOAST_LEVEL_FAIL);
    }

    public static void textToastOnce(Context context, CharSequence message, int tipType) {
        if (StringUtils.isEmpty(message + "")) {
            return;
        }
        textToastOnce(context, message, LENGTH_SHORT, tipType);
    }

    public static void textToastOnce(Context context, int textId) {
        textToastOnce(context, textId, TOAST_LEVEL_FAIL);
    }

    public static void textToastOnce(Context context, int textId, int tipType) {
        if (textId < 0) {
            return;
        }
        textToastOnce(context, ViewUtils.getString(textId), LENGTH_SHORT, tipType);
    }

    public static void textToastOnce(int textId) {
        textToastOnce(textId, TOAST_LEVEL_FAIL);
    }

    public static void textToastOnce(int textId, int tipType) {
        textToastOnce(App.getInstance(), textId, tipType);
    }


    /**
     * Time in milliseconds of the last toast shown by textToastOnce. The textToast path never
     * reads or updates it.
     */
    private static long timeOfLastToast;
    private static long MIN_INTERVAL_BETWEEN_TWO_TOAST = 2000;

    /**
     * Rate-limited variant. A message that arrives less than MIN_INTERVAL_BETWEEN_TWO_TOAST (2000
     * ms) after the last shown one is dropped, not delayed. If the last one was shown at 10000 ms,
     * a call at 11500 is ignored and a call at 12000 is shown. No bold range or offset is applied.
     */
    public static void textToastOnce(Context context, CharSequence message, int duration, int tipType) {
        if (App.getInstance() == null
                || TextUtils.isEmpty(message)
                || message.toString().contains("Session expired")) {
            return;
        }

        long now = DateUtils.getTimestampMillis(new Date());
        if (now - timeOfLastToast < MIN_INTERVAL_BETWEEN_TWO_TOAST)
            return;
        // Updated only when a toast is actually shown, so dropped calls do not extend the quiet
        // period.
        timeOfLastToast = now;

        View layout = LayoutInflater.from(context).inflate(R.layout.popup_snack_top, null);
        LinearLayout contentLayout = layout.findViewById(R.id.content_layout);
        TextView tip = layout.findViewById(R.id.tvPrompt);
        tip.setText(message);
        if(tipType == TOAST_LEVEL_SUCCESS){
            contentLayout.setBackgroundResource(R.color.wait_for_approval_color);
        }
        cancelToast();
        if (mToast == null) {
            mToast = new Toast(context);
        }

        mToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);
        mToast.show();
    }
}
