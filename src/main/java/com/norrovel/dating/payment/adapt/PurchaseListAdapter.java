/*
 * Shows each PurchaseItem of mItems as one plain TextView built in code with no layout file,
 * reading the product and price at bind time. The list starts empty, and the item count follows
 * its size.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.payment.model.PurchaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of purchases on the purchase history page: one line per purchase, its product and
 * price.
 */
public class PurchaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<PurchaseItem> mItems = new ArrayList<>();
    private final Context mContext;

    public PurchaseListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
        // TextView is the holder's itemView, which onBindViewHolder casts back.
        return new RecyclerView.ViewHolder(new TextView(mContext)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Joins sku and price with two spaces, e.g. sku "gold_1m" and price "$9.99" give "gold_1m
        // $9.99"; a null field prints as "null".
        PurchaseItem item = mItems.get(position);
        ((TextView) holder.itemView).setText(item.sku + "  " + item.price);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
