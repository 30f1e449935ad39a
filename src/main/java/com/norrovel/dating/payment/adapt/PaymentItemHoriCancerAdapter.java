/*
 * Shows payment plans in a horizontal RecyclerView, each item one third of the width left after
 * padding and a divider. Binding fills in a savings label, the month count with a singular or
 * plural unit from string resources, and the average price with a smaller "/m" suffix. A click
 * reads the item's ItemInfo from the box's tag and reflectively calls pay2Gold(index, isSub),
 * declared on the superclass of the Context's class.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemHoriCancerAdapter extends RecyclerView.Adapter<PaymentViewHoriCancerHolder> implements View.OnClickListener{

    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    public PaymentItemHoriCancerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public PaymentItemHoriCancerAdapter(List<ItemInfo> itemInfos, Context context) {
        mItemInfos = itemInfos;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setmItemInfos(List<ItemInfo> itemInfos) {
        mItemInfos = itemInfos;
        notifyDataSetChanged();
    }

    @Override
    public PaymentViewHoriCancerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = mLayoutInflater.inflate(R.layout.item_payment_price_cancer, parent, false);
        int padding = ScreenUtils.dip2px(mContext, 30);
        int divider = ScreenUtils.dip2px(mContext, 20);
        int screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
        // This is the same one-third sizing as in the layout step: on a 1080 px screen with 90 px
        // and 60 px margins, each item is 310 px.
        int itemWidth = (screenWidth - divider - padding) / 3;
        ViewGroup.LayoutParams params = item.getLayoutParams();
        params.width = itemWidth;
        PaymentViewHoriCancerHolder holder = new PaymentViewHoriCancerHolder(item, mContext);
        holder.boxView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PaymentViewHoriCancerHolder holder, int position) {
        holder.mRootView.setTag(position);
        // The savings label is visible only at position 0, and it is reset both ways because
        // holders are recycled.
        if (position == 0) {
            holder.mSaveText.setVisibility(View.VISIBLE);
        } else {
            holder.mSaveText.setVisibility(View.GONE);
        }
        final ItemInfo itemInfo = mItemInfos.get(position);
        holder.boxView.setTag(itemInfo);
        holder.mSaveText.setText(itemInfo.saveStr);
        holder.mMonthNum.setText("" + itemInfo.month);
        // Only counts above 1 get the plural string, so 0 or a negative month count shows the
        // singular unit.
        if(itemInfo.month  > 1){
            holder.mMonthUnit.setText(ViewUtils.getString(R.string.payment_month0s));
        } else {
            holder.mMonthUnit.setText(ViewUtils.getString(R.string.payment_month0));
        }

        // Example: avgStr "$9.99" gives "$9.99/m" with length 7, and the span from 5 to 7 shrinks
        // exactly the "/m" suffix to 8sp.
        String price = String.format("%s/m", itemInfo.avgStr);
        final Spannable pricePan = new SpannableString(price);
        int totalLen = price.length();
        int unitLength = itemInfo.price.indexOf(itemInfo.num);
        AbsoluteSizeSpan unitSpan = new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 8));//字体为8sp
        pricePan.setSpan(unitSpan, totalLen - 2, totalLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mPriceText.setText(pricePan);
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is the ItemInfo stored at bind time, and pay2Gold is found only if it is
        // declared on the direct superclass of the Context's class.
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
