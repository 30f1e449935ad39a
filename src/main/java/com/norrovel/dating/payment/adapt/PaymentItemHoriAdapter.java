/*
 * Shows payment plans in a horizontal RecyclerView, each item one third of the width left after
 * fixed padding and a divider. Binding marks the first item with an icon, writes the month count
 * with a large number, and gives the price a smaller prefix before its numeric part. Once layout
 * gives the price view a width, the full price stays if it fits; otherwise only the number is
 * shown and the prefix moves to a separate unit view. A click on an item's box reflectively calls
 * pay2Gold(index, isSub) on the adapter's Context.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemHoriAdapter extends RecyclerView.Adapter<PaymentViewHoriHolder> implements View.OnClickListener{

    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    public PaymentItemHoriAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public PaymentItemHoriAdapter(List<ItemInfo> itemInfos, Context context) {
        mItemInfos = itemInfos;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setmItemInfos(List<ItemInfo> itemInfos) {
        mItemInfos = itemInfos;
        notifyDataSetChanged();
    }

    @Override
    public PaymentViewHoriHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = mLayoutInflater.inflate(R.layout.item_payment_price_mm2, parent, false);
        int padding = ScreenUtils.dip2px(mContext, 30);
        int divider = ScreenUtils.dip2px(mContext, 20);
        int screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
        // Example: with 90 px padding and a 60 px divider on a 1080 px screen, itemWidth = (1080 -
        // 60 - 90) / 3 = 310 px; integer division drops the remainder.
        int itemWidth = (screenWidth - divider - padding) / 3;
        ViewGroup.LayoutParams params = item.getLayoutParams();
        params.width = itemWidth;
        PaymentViewHoriHolder holder = new PaymentViewHoriHolder(item, mContext);
        // The listener is attached once per holder, and the plan a click pays for comes from the
        // tag that each bind sets on boxView.
        holder.boxView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PaymentViewHoriHolder holder, int position) {
        holder.mRootView.setTag(position);
        // Visibility is set in both branches because holders are recycled, and a holder that
        // showed the first item's icon may later bind another position.
        if (position == 0) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        final ItemInfo itemInfo = mItemInfos.get(position);
        holder.boxView.setTag(itemInfo);
        holder.mItemMonth.setText("6\nMonth");
        final Spannable pricePan = new SpannableString(itemInfo.price);
        // unitLength is where num starts inside price, so the span covers only the prefix: price
        // "$4.99" with num "4.99" gives 1 and shrinks just "$", while a price that starts with num
        // gives 0 and an empty span.
        int unitLength = itemInfo.price.indexOf(itemInfo.num);
        AbsoluteSizeSpan unitSpan = new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 12));
        pricePan.setSpan(unitSpan, 0, unitLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体为12sp
        //价格描述动态调整，如果超出控件，调整到显示数量
        holder.mItemPrice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The rendered width is only known after layout, so the fit check runs here, once
                // per bind: a rebound holder must not keep the listeners of its earlier items.
                holder.mItemPrice.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                TextPaint paint = holder.mItemPrice.getPaint();
                paint.setTextSize(holder.mItemPrice.getTextSize());
                // The text is measured plain at the view's text size, so the smaller prefix counts
                // at full size.
                int len = (int) paint.measureText(pricePan.toString());
                holder.mItemPrice.setText(pricePan);
                // A 5 dp slack lets slightly long text stay: a 300 px view with 15 px of slack
                // keeps any price measuring up to 315 px.
                if (len > (holder.mItemPrice.getWidth() + ScreenUtils.dip2px(mContext, 5))) {
                    holder.mItemPrice.setText(itemInfo.num);
                    if (unitLength > 0 && !TextUtils.isEmpty(itemInfo.price)) {
                        holder.mPriceUnit.setVisibility(View.VISIBLE);
                        holder.mPriceUnit.setText(itemInfo.price.substring(0, unitLength));
                    } else {
                        holder.mPriceUnit.setVisibility(View.GONE);
                    }
                } else {
                    holder.mItemPrice.setText(pricePan);
                    holder.mPriceUnit.setVisibility(View.GONE);
                }
                //平均价格
                holder.fra_payment_mo.setText(itemInfo.avgStr + "/mo");
            }
        });
        // Example: month 1 gives "1\nmonth" and month 3 gives "3\nmonths"; any value other than 1,
        // including 0, gets the plural.
        String monthNum = String.format("%d\nmonth", itemInfo.month);
        if(itemInfo.month != 1){
            monthNum+="s";
        }
        Spannable monthPan = new SpannableString(monthNum);
        AbsoluteSizeSpan numSpan = new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 26));//字体为26sp
        // The number before the line break gets the 26sp span.
        monthPan.setSpan(numSpan, 0, monthNum.indexOf('\n'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mItemMonth.setText(monthPan);
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View view) {
        // getDeclaredMethod searches only the direct superclass of the Context's class, so
        // pay2Gold must be declared exactly there; setAccessible lets it be private.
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
