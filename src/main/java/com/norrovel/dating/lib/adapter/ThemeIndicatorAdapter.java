/*
 * Supplies an IndicatorViewPager with both the tab views and the page fragments from one list of
 * SubTabBean, so tab i and page i always come from the same bean. getCount bounds both, and the
 * list is held by reference.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * Sub tabs of a page in the theme's colours: one text tab per SubTabBean, whose fragment is the
 * page. The selected tab is drawn in the theme colour (see ViewUtils.setSelectTab).
 */
public class ThemeIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private final Context mContext;
    private final List<SubTabBean> tabs;

    public ThemeIndicatorAdapter(Context context, FragmentManager fragmentManager, List<SubTabBean> tabs) {
        super(fragmentManager);
        this.mContext = context;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused when it is a TextView, which is why text, padding and
        // colour are all set again on every call.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tv.setText(tabs.get(position).getTitleRes());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = ScreenUtils.dip2px(mContext, 12);
        tv.setPadding(padding, padding, padding, padding);
        // Every tab is given the normal colour here; nothing in this adapter changes it for the
        // selected tab.
        tv.setTextColor(ViewUtils.getColor(R.color.sub_tab_normal));
        return tv;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // The bean supplies the fragment, so whether each call returns a new instance depends on
        // SubTabBean.
        return tabs.get(position).getFragment();
    }
}
