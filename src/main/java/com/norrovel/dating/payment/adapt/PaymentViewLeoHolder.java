/*
 * Finds the views of one price row once, in the constructor, and exposes them as public fields for
 * the adapter to fill. These are the content and save containers and the average monthly price,
 * saving and total price texts. Any id the inflated layout lacks leaves its field null.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.payment.R;

/**
 * One row of PaymentItemLeoAdapter (item_payment_price_leo or item_payment_price_mm).
 */
public class PaymentViewLeoHolder extends RecyclerView.ViewHolder {
    public View rlContent, rlPaymentSave;
    public TextView tvAverageMonthPrice, tvSave, tvTotalPrice;

    public PaymentViewLeoHolder(View itemView, Context context) {
        super(itemView);
        rlContent = itemView.findViewById(R.id.rlContent);
        rlPaymentSave = itemView.findViewById(R.id.rlPaymentSave);
        tvAverageMonthPrice = itemView.findViewById(R.id.tvAverageMonthPrice);
        tvSave = itemView.findViewById(R.id.tvSave);
        tvTotalPrice = itemView.findViewById(R.id.tvTotalPrice);
    }
}
