/*
 * Reads sizes from the context's display metrics, converts dp and sp to pixels, and works the soft
 * keyboard through InputMethodManager. The overloads without a context use App.getContext().
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norrovel.dating.lib.app.App;

/**
 * Screen sizes, unit conversions and the soft keyboard.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** True when the screen's long side is less than 1.7 times its short side. */
    public static boolean aspectRatioSmallerThan1_7(Context context) {
        DisplayMetrics dm = metrics(context);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // For example, 1080×1920 gives 1.78, so false, and 1200×1920 gives 1.6, so true. The
        // shortSide check keeps a zero-sized display from being divided by.
        return shortSide > 0 && (float) longSide / shortSide < 1.7f;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 makes the int cast round to the nearest pixel. For 10 dp at density 2.625,
        // 26.25 + 0.5 gives 26.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(com.norrovel.dating.lib.app.App.getContext(), dp);
    }

    public static int sp2px(Context context, float sp) {
        // The sp conversion follows the user's font scale, and the cast drops the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. A missing resource gives id
        // 0, so the method answers 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftKeyboard(Context context) {
        // toggleSoftInput flips the keyboard's state, so it can hide a keyboard that is already
        // showing.
        imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showSoftKeyboard(Dialog dialog) {
        View focus = dialog.getCurrentFocus();
        // Without a focused view there is no window to attach the keyboard to, so nothing happens.
        if (focus != null) {
            imm(dialog.getContext()).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeInputMethod(Dialog dialog) {
        hideSoftKeyboardIfShow(dialog);
    }

    public static void hideSoftKeyboardIfShow(Dialog dialog) {
        View focus = dialog.getCurrentFocus();
        if (focus != null) {
            imm(dialog.getContext()).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboardIfShow(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isImeShow(Activity activity) {
        return imm(activity).isAcceptingText();
    }

    public static int getScreenWidth() {
        return getScreenWidth(App.getContext());
    }

    public static int dpToPx(int dp) {
        // The int dp widens to float and goes through the rounding conversion.
        return dip2px(App.getContext(), dp);
    }
}
