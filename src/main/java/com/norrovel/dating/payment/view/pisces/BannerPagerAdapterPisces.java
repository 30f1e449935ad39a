package com.norrovel.dating.payment.view.pisces;

import android.content.Context;

import com.norrovel.dating.payment.view.BannerPagerAdapter;

/**
 * The banner pager adapter of the payment pages: BannerPagerAdapter's cards as they are.
 */
public class BannerPagerAdapterPisces extends BannerPagerAdapter {

    public BannerPagerAdapterPisces(Context context) {
        super(context);
    }
}
