package com.norrovel.dating.payment.view;

import android.view.View;

/**
 * A pager adapter whose pages are cards: their elevation and the card shown at a position.
 */
public interface CardAdapter {

    int getMaxElevationFactor();

    void setMaxElevationFactor(int maxElevationFactor);

    View getCardViewAt(int position);
}
