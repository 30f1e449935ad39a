/*
 * attach2ViewPage rebuilds the dots from the pager's adapter count and then keeps them in step
 * with the pager. select enables only the dot whose index matches the position. The pager's
 * adapter must be set before attaching, because its count is read.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.payment.R;

/**
 * A row of dots under a ViewPager, one per page; the dot of the page shown is enabled.
 */
public class ViewPageRoundView extends LinearLayout {

    public ViewPageRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach2ViewPage(ViewPager viewPager) {
        removeAllViews();
        // The dot size is 8dp converted to pixels and rounded. For example, at density 2.75 a dot
        // is 22px, with 11px margins on each side.
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.payment_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            addView(dot, params);
        }
        // The first selection is made here directly, because the listener fires only on later page
        // changes.
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(i == position);
        }
    }
}
