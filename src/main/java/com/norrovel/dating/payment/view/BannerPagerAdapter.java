/*
 * Pages banner cards for a ViewPager. Each card is inflated from item_payment_banner and filled
 * from a PayBannerBean with an image, a bold title and a description. A parallel list, mViews,
 * keeps one slot per item. The slot holds the live card view while its page is attached and null
 * otherwise, which lets CardAdapter callers reach the current card through getCardViewAt. Items
 * can only be appended.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Applied as each card's maximum elevation when its page is instantiated, so a change affects
     * only pages created afterwards.
     */
    public int MaxElevationFactor = 9;
    protected Context mContext;
    protected List<PayBannerBean> mData;
    protected List<View> mViews;
    public CardPagerAdapter.OnCardItemClickListener cardItemClickListener;

    public BannerPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    @Override
    public int getMaxElevationFactor() {
        return MaxElevationFactor;
    }

    @Override
    public void setMaxElevationFactor(int maxElevationFactor) {
        MaxElevationFactor = maxElevationFactor;
    }

    /**
     * Reserves one null slot per new item, which keeps mViews as long as mData so that set() in
     * instantiateItem and destroyItem stays in range.
     */
    public void addSkuList(List<PayBannerBean> banners) {
        mData.addAll(banners);
        for (int i = 0; i < banners.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public View getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_payment_banner, container, false);

        // The page is attached here and returned as its own key, which isViewFromObject matches by
        // identity.
        container.addView(view);
        bind(mData.get(position), view, position);
        View cardView = view.findViewById(R.id.cardView);

        if (cardView instanceof CardView) {
            ((CardView) cardView).setMaxCardElevation(MaxElevationFactor);
        }
        // The slot stores the inner cardView, not the page root; if the layout has no view with
        // that id, the slot holds null.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so that getCardViewAt returns null for pages the pager has dropped.
        mViews.set(position, null);
    }

    protected void bind(PayBannerBean item, View view, int position) {
        // A null item leaves the inflated layout untouched.
        if (item != null) {
            ImageView ivImage = view.findViewById(R.id.ivImage);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvDesc = view.findViewById(R.id.tvDesc);

            ivImage.setBackgroundResource(item.getImageId());
            tvTitle.setText(item.getTitleId());
            tvTitle.getPaint().setFakeBoldText(true);
            tvDesc.setText(item.getDescId());
        }
    }

    public void setOnCardItemClickListener(CardPagerAdapter.OnCardItemClickListener cardItemClickListener) {
        this.cardItemClickListener = cardItemClickListener;
    }


    public interface OnCardItemClickListener {
        void onClick(int position);
    }

}
