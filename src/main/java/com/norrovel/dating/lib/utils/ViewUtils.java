package com.norrovel.dating.lib.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.app.App;

/**
 * Resource look-ups through the application context, and small view helpers.
 */
public class ViewUtils {
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static long lastClickTime;

    public static String getString(int resId) {
        return App.getContext().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return App.getContext().getResources().getStringArray(resId);
    }

    public static boolean getBoolean(int resId) {
        return App.getContext().getResources().getBoolean(resId);
    }

    public static int getInteger(int resId) {
        return App.getContext().getResources().getInteger(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.getContext(), resId);
    }

    public static <T extends View> T findViewById(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * True for a second click within half a second of the last one, which callers then drop.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
