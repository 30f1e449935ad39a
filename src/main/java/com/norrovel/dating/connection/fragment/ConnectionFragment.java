/*
 * Hosts the faved-me and my-faves lists in a ViewPager and, while shown, puts matching tabs in the
 * hosting ToolbarActivity's tab strip. viewCreated builds the pages, applies the arguments' page
 * choice, then sets up the tool bar. onHiddenChanged hides or rebuilds that tool bar setup
 * whenever visibility changes, and invalidate can switch the page later.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.libra.FavedMeFragmentLibra;
import com.norrovel.dating.connection.fragment.libra.MyFavesFragmentLibra;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Connection" page of Main's content frame: ConnectionActivityLibra's pages (faved me, my
 * faves) and tabs, the tabs in the host's strip under the tool bar while the page shows.
 * EXTRA_CONNECTION_SHOW_PAGE picks the page to show.
 */
public class ConnectionFragment extends BaseFragment {
    @BindViewById(id = "vpConnections")
    protected ViewPager vpConnections;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_connection_libra, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Page order must match the tab order built in onHiddenChanged: 0 is faved me, 1 is my
        // faves.
        List<Fragment> pages = new ArrayList<>();
        pages.add(new FavedMeFragmentLibra());
        pages.add(new MyFavesFragmentLibra());
        vpConnections.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), pages));
        invalidate(getArguments());
        onHiddenChanged();
    }

    @Override
    public void invalidate(Bundle bundle) {
        if (bundle != null) {
            // A bundle without the key gives page 0; false jumps to the page without the scroll
            // animation.
            vpConnections.setCurrentItem(bundle.getInt("EXTRA_CONNECTION_SHOW_PAGE"), false);
        }
    }

    @Override
    protected void onHiddenChanged() {
        // The host must be a ToolbarActivity; any other activity throws ClassCastException here.
        ToolbarActivity host = (ToolbarActivity) mActivity;
        if (!isVisible) {
            // The strip belongs to the host, so it is hidden here whenever this page is hidden.
            host.getTabLayout().setVisibility(View.GONE);
            return;
        }
        // Old tabs are removed before new ones are added, so returning to this page does not stack
        // a second pair.
        host.removeTab();
        host.setCenterTitle(R.string.label_connections);
        List<ToolBarTab> tabs = new ArrayList<>();
        tabs.add(new ToolBarTab(R.string.connection_favdme, false));
        tabs.add(new ToolBarTab(R.string.connection_favorite, false));
        host.addTab(tabs, 5);
        host.getTabLayout().setupWithViewPager(vpConnections);
    }
}
