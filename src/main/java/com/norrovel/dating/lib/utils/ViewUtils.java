package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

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

    public static String getString(int resId, Object... formatArgs) {
        return App.getContext().getString(resId, formatArgs);
    }

    /** True when the text field's content is taller than the field, so it can scroll. */
    public static boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout() == null ? 0 : editText.getLayout().getHeight();
        int extent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int difference = scrollRange - extent;
        return difference > 0 && (scrollY > 0 || scrollY < difference - 1);
    }

    /**
     * Sets a themed text view's font by its fontType: 1 light, 2 regular, 3 medium, 4 bold (the
     * device's sans-serif family; the app bundles no fonts).
     */
    public static void setTypeface(Context context, int fontType, TextView textView) {
        switch (fontType) {
            case 1:
                textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                break;
            case 3:
                textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                break;
            case 4:
                textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                break;
            default:
                textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                break;
        }
    }

    /** The theme-coloured bar under the selected sub tab. */
    public static ColorBar getColorBar(ScrollIndicatorView indicatorView) {
        return new ColorBar(indicatorView.getContext(), getColor(R.color.sub_tab_selected),
                ScreenUtils.dip2px(indicatorView.getContext(), 3));
    }

    /** Recolours the sub tabs whenever the page changes. */
    public static IndicatorViewPager.OnIndicatorPageChangeListener getOnIndicatorPageChangeListener(
            final IndicatorViewPager indicatorViewPager) {
        return new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                colorTabs(indicatorViewPager, currentItem);
            }
        };
    }

    /** Shows the page at index and draws its tab as the selected one. */
    public static void setSelectTab(IndicatorViewPager indicatorViewPager, int index) {
        indicatorViewPager.setCurrentItem(index, false);
        colorTabs(indicatorViewPager, index);
    }

    private static void colorTabs(IndicatorViewPager indicatorViewPager, int selected) {
        ScrollIndicatorView indicatorView = indicatorViewPager.getIndicatorView();
        for (int i = 0; indicatorView.getItemView(i) != null; i++) {
            View tab = indicatorView.getItemView(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(getColor(i == selected ? R.color.sub_tab_selected : R.color.sub_tab_normal));
            }
        }
    }
}
