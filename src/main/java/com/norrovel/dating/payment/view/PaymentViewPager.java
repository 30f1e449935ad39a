/*
 * A plain ViewPager subclass whose two constructors pass straight to ViewPager; the second is the
 * one used when the pager is inflated from XML.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner pager of the payment page.
 */
public class PaymentViewPager extends ViewPager {

    public PaymentViewPager(Context context) {
        super(context);
    }

    public PaymentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
