/*
 * Looks up the views of one horizontal price box once, in the constructor, and keeps them in
 * public fields that the adapter fills on each bind. These are the root, icon and box views and
 * the month, price, price unit and fra_payment_mo texts. A view absent from the inflated layout
 * leaves its field null.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.payment.R;

/**
 * One box of PaymentItemHoriAdapter (item_payment_price_mm2).
 */
public class PaymentViewHoriHolder extends RecyclerView.ViewHolder {
    public View mRootView, iconView, boxView;
    public TextView mItemMonth, mItemPrice, mPriceUnit, fra_payment_mo;

    public PaymentViewHoriHolder(View itemView, Context context) {
        super(itemView);
        mRootView = itemView;
        iconView = itemView.findViewById(R.id.iconView);
        boxView = itemView.findViewById(R.id.boxView);
        mItemMonth = itemView.findViewById(R.id.tvItemMonth);
        mItemPrice = itemView.findViewById(R.id.tvItemPrice);
        mPriceUnit = itemView.findViewById(R.id.tvPriceUnit);
        fra_payment_mo = itemView.findViewById(R.id.fra_payment_mo);
    }
}
