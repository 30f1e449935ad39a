/*
 * Inflates the fragment_purchase_info layout and, once the view exists, fills four text views from
 * the PurchaseItem stored under "PURCHASE_INFO" in its arguments. Callers create it through
 * newInstance with a Bundle that already holds that item.
 */
package com.norrovel.dating.payment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PurchaseItem;

/**
 * The details of one purchase (the argument PURCHASE_INFO): product, price, order and date.
 */
public class PurchaseInfoFragment extends BaseFragment {

    @BindViewById
    private TextView tvPurchaseSku, tvPurchasePrice, tvPurchaseOrder, tvPurchaseDate;

    /**
     * The arguments are set before the fragment is attached, so the framework keeps them when it
     * recreates the fragment.
     */
    public static PurchaseInfoFragment newInstance(Bundle args) {
        PurchaseInfoFragment fragment = new PurchaseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_info, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Requires both the arguments and the item to be present; without them, the cast or the
        // setText calls throw. Each text comes straight from a field of the item, and a null field
        // shows as empty text.
        PurchaseItem item = (PurchaseItem) getArguments().getSerializable("PURCHASE_INFO");
        tvPurchaseSku.setText(item.sku);
        tvPurchasePrice.setText(item.price);
        tvPurchaseOrder.setText(item.orderid);
        tvPurchaseDate.setText(item.date);
    }
}
