/*
 * Shows payment plans, choosing between two item layouts from a boolean resource. Binding gives
 * the 6-month plan a savings badge, hides the total for a 1-month plan, and for other plans shows
 * the total plus a per-month line. A click on an item's content view reflectively calls
 * pay2Gold(index, isSub), declared on the superclass of the Context's class, with values from the
 * ItemInfo tag.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemLeoAdapter extends RecyclerView.Adapter<PaymentViewLeoHolder> implements View.OnClickListener{

    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    public PaymentItemLeoAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public PaymentItemLeoAdapter(List<ItemInfo> itemInfos, Context context) {
        mItemInfos = itemInfos;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setmItemInfos(List<ItemInfo> itemInfos) {
        mItemInfos = itemInfos;
        notifyDataSetChanged();
    }

    public boolean isSpecial = false;

    @Override
    public PaymentViewLeoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View item;
        // The layout is chosen per holder from a resource flag, and both layouts must provide the
        // views PaymentViewLeoHolder binds.
        if(mContext.getResources().getBoolean(R.bool.app_is_truly_mm)){
            item = mLayoutInflater.inflate(R.layout.item_payment_price_mm, parent, false);

        }else{
            item = mLayoutInflater.inflate(R.layout.item_payment_price_leo, parent, false);
        }
        PaymentViewLeoHolder holder = new PaymentViewLeoHolder(item, mContext);
        holder.rlContent.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PaymentViewLeoHolder holder, int position) {
        ItemInfo itemInfo = mItemInfos.get(position);
        holder.tvAverageMonthPrice.setText(itemInfo.btnStr);
        holder.rlContent.setTag(itemInfo);

        // The badge appears only for a month count of exactly 6 and is hidden otherwise, so
        // recycled holders don't keep it.
        if (itemInfo.month == 6) {
            holder.rlPaymentSave.setVisibility(View.VISIBLE);
            // saveStr must parse as a decimal or BigDecimal throws; rounding is half-up to a whole
            // percent, so "33.5" gives "34%" and "33.4" gives "33%".
            holder.tvSave.setText(new BigDecimal(itemInfo.saveStr).setScale(0, BigDecimal.ROUND_HALF_UP) + "%");
        } else {
            holder.rlPaymentSave.setVisibility(View.GONE);
        }

        // Only a count of 1 takes the singular form without a total; every other count, 0
        // included, shows the total and a per-month price.
        if (itemInfo.month == 1) {
            holder.tvTotalPrice.setVisibility(View.GONE);
            String text = itemInfo.month + " month for " + itemInfo.avgStr;
            holder.tvAverageMonthPrice.setText(text);
        } else {
            holder.tvTotalPrice.setVisibility(View.VISIBLE);
            holder.tvTotalPrice.setText(itemInfo.price+" Total");

            String text = itemInfo.month + " months for " + itemInfo.avgStr + "/mo";
            holder.tvAverageMonthPrice.setText(text);
        }

    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View view) {
        // Failures in the reflective lookup or call are printed and swallowed, so a failed click
        // has no further effect here.
        ItemInfo info = (ItemInfo) view.getTag();
        Method method;
        try {
            method = mContext.getClass().getSuperclass().getDeclaredMethod("pay2Gold", int.class, boolean.class);
            method.setAccessible(true);
            method.invoke(mContext, info.index, info.isSub);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
