/*
 * Looks up the views of one price box once, in the constructor, and keeps them in public fields
 * for the adapter to fill on each bind. These are the root and box views and the texts for the
 * saving, month count, month unit and price. A view missing from the inflated layout leaves its
 * field null.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.payment.R;

/**
 * One box of PaymentItemHoriCancerAdapter (item_payment_price_cancer).
 */
public class PaymentViewHoriCancerHolder extends RecyclerView.ViewHolder {
    public View mRootView, boxView;
    public TextView mSaveText, mMonthNum, mMonthUnit, mPriceText;

    public PaymentViewHoriCancerHolder(View itemView, Context context) {
        super(itemView);
        mRootView = itemView;
        boxView = itemView.findViewById(R.id.boxView);
        mSaveText = itemView.findViewById(R.id.tvSaveText);
        mMonthNum = itemView.findViewById(R.id.tvMonthNum);
        mMonthUnit = itemView.findViewById(R.id.tvMonthUnit);
        mPriceText = itemView.findViewById(R.id.tvPriceText);
    }
}
