package com.norrovel.dating.payment.view;

/**
 * Holds the listener type for taps on a card of a card pager (BannerPagerAdapter keeps one).
 */
public class CardPagerAdapter {

    public interface OnCardItemClickListener {
        void onClick(int position);
    }
}
