/*
 * Hosts the browse pages (last login, newest, nearby and an optional certified page) in a
 * ViewPager with a scroll indicator, and drives the host ToolbarActivity's top tabs, left search
 * icon, filter menu and red-point badge. viewCreated attaches a page listener, then builds the
 * toolbar and the pages. The options-menu callbacks read the current page to pick the search icon
 * and the filter action, and the menuValid flag suppresses the menu on the certified page or while
 * the fragment is hidden. The fragment is on the event bus from attach to detach, so NoticeEvent
 * can refresh the badge while it is visible.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Browse fragment
 */

public class BrowseFragment extends BaseFragment implements DataLoadFragment.OnSwitchPage {

    /**
     * Set to false while the certified page is selected or the fragment is hidden;
     * onCreateOptionsMenu then hides the left icon and inflates no menu.
     */
    protected boolean menuValid = true;

    @BindViewById
    private View lnlTips;
    private View v_indicator_line;


    private void hideTips() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        // The slide animation is attached to the tips view just as it is set to GONE, so the
        // animation plays as the banner disappears.
        lnlTips.setAnimation(animation);
        lnlTips.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here lets showOrHideRedPoint receive NoticeEvent for as long as the fragment
        // is attached.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }


    //viewpager add fragment
    private List<Fragment> mFragmentsList = new ArrayList<>();
    @BindViewById
    private ViewPager mViewPager;//viewpager
    @BindViewById
    private ScrollIndicatorView mIndicatorView;

    private IndicatorViewPager mIndicatorViewPager;
    private ThemeIndicatorAdapter mViewPagerAdapter;

    /**
     * Starts at 2 and is reset in initData to the nearby page's real position, or to -1000 when
     * there is no nearby page. -1000 never equals a page index, so every comparison against it is
     * false.
     */
    protected int nearByIndex = 2;
    /**
     * Stays at -1000, which matches no page, unless initData adds the certified page.
     */
    protected int certifiedIndex = -1000;
    private View filterView;
    private MenuItem filterItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ToolbarActivity toolbarActivity = ((ToolbarActivity) getActivity());
        if (menuValid) {
            menu.clear();
            inflater.inflate(R.menu.menu_browse, menu);
            filterItem = menu.findItem(R.id.action_browse_filter);

            // The nearby page gets no search icon. Every other page shows one, and tapping it
            // posts a SEARCH menu event for another component to handle.
            if (mIndicatorViewPager.getCurrentItem() != nearByIndex) {
                toolbarActivity.setLeftImgSrc(R.drawable.ic_browse_search);
                toolbarActivity.setLeftImgVisible(View.VISIBLE);
                toolbarActivity.setOnClickLeftImgListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.SEARCH));
                    }
                });
            } else {
                toolbarActivity.setLeftImgVisible(View.GONE);
            }
        } else {
            toolbarActivity.setLeftImgVisible(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        filterItem = menu.findItem(R.id.action_browse_filter);
        if (filterItem != null) {
            filterView = MenuItemCompat.getActionView(filterItem);
            // Assumes the filter item's action view is a ViewGroup whose first child is the title
            // TextView. Clicks are wired on that TextView: on the nearby page it reads REFINE and
            // opens NearByFilter, and elsewhere it opens BrowseFilter after a fast-click guard and
            // hiding the keyboard.
            TextView tvTitle = (TextView) ((ViewGroup) filterView).getChildAt(0);
            if (mIndicatorViewPager.getCurrentItem() == nearByIndex) {
                tvTitle.setText(ViewUtils.getString(R.string.REFINE));

                tvTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPage("NearByFilter");
                    }
                });
            } else {
                tvTitle.setText(ViewUtils.getString(R.string.label_browse_filter_title));

                tvTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ViewUtils.isFastClick()) return;
                        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                        openPage("BrowseFilter");
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true on a rapid repeat tap consumes it, so the filter page isn't opened twice.
        if (ViewUtils.isFastClick()) return true;

        if (item.getItemId() == R.id.action_browse_filter) {
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }


        // The base handler is still called after the filter page is opened.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Without this call the options-menu callbacks above would not be invoked for this
        // fragment.
        setHasOptionsMenu(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the flag changes here; the menu reflects it the next time
                // onCreateOptionsMenu runs.
                if (position == certifiedIndex) {
                    menuValid = false;
                } else {
                    menuValid = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Looked up before initData, because initData hides this line when there is only one page.
        v_indicator_line = mContentView.findViewById(R.id.v_indicator_line);
        setToolBar();

        initData();

        lnlTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTips();
            }
        });
    }

    protected void setToolBar() {
        Context context = getActivity();
        //1.get toolbar instance
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();

        //2.get tab bean instance
        ToolBarTab tabBean_match = new ToolBarTab(context.getResources().getString(R.string.label_browse), MainMenuItemEnum.MATCH);

        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            tabBean_match = new ToolBarTab(context.getResources().getString(R.string.label_browse), MainMenuItemEnum.MATCH);
        }
        ToolBarTab tabBean_meet = new ToolBarTab(context.getResources().getString(R.string.label_spark), MainMenuItemEnum.LET_MEET);

        //3.set tab beans into arraylist in order
        List<ToolBarTab> toolBarTabs = new ArrayList<>(2);

        //4.set default show tab
        String default_tag = mResources.getString(R.string.app_default_tab);
        // The default-tab resource sets the tab order: with MATCH, browse comes first and 0 is
        // passed; with LET_MEET, meet comes first and 2 is passed. Any other value adds no tabs.
        if (default_tag.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            toolBarTabs.add(tabBean_match);
            toolBarTabs.add(tabBean_meet);
            toolbarActivity.addToolBarTab(toolBarTabs, 0);
        } else if (default_tag.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            toolBarTabs.add(tabBean_meet);
            toolBarTabs.add(tabBean_match);
            toolbarActivity.addToolBarTab(toolBarTabs, 2);
        }

        // The centre title and the toolbar's own title are blanked.
        toolbarActivity.setCenterTitle("");

        toolbarActivity.getToolBar().setTitle("");

        //5.get message count
        final int messageCount = App.getInstance().cache_noticeBean.getMeet_like_me_count()
                + App.getInstance().cache_noticeBean.getNew_meet_count();

        //add red point here
        if (default_tag.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            // The badge count is the sum of the likes-me count and the new-meet count; for
            // example, 3 and 2 put 5 on the meet tab. With MATCH the badge goes on tab 2 and tab 0
            // is cleared, and with LET_MEET it goes on tab 0.
            showRedPoint(toolbarActivity.getTab(2), messageCount);
            showRedPoint(toolbarActivity.getTab(0), 0);
        } else if (default_tag.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(toolbarActivity.getTab(0), messageCount);
        }

        // The search icon is shown only while the menu is valid, and the left icon's badge is
        // always cleared.
        if (menuValid) {
            toolbarActivity.setLeftImgSrc(R.drawable.ic_browse_search);
            toolbarActivity.setLeftImgVisible(View.VISIBLE);
        }
        showRedPoint(toolbarActivity.getLeftImageView(), 0);
    }

    //set up viewpager pages and tabs
    private void initData() {

        // All three pages are created up front, and then those the resource flags turn off are
        // removed from the list.
        LastLoginFragment lastLoginFragment = new LastLoginFragment();
        NewestFragment newestFragment = new NewestFragment();
        NearbyFragment nearbyFragment = new NearbyFragment();
        nearbyFragment.setOnSwitchPage(this);

        mFragmentsList.add(lastLoginFragment);
        mFragmentsList.add(newestFragment);
        mFragmentsList.add(nearbyFragment);
        List<SubTabBean> tabList = new ArrayList<>();
        // In sort-by mode the newest page is dropped and the last-login page takes the search
        // label.
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            mFragmentsList.remove(newestFragment);
            tabList.add(new SubTabBean(R.string.label_search, lastLoginFragment));
        } else {
            tabList.add(new SubTabBean(R.string.label_tab_last_online, lastLoginFragment));
            tabList.add(new SubTabBean(R.string.label_tab_newest, newestFragment));
        }
        if (ViewUtils.getBoolean(R.bool.app_have_near_by)) {
            tabList.add(new SubTabBean(R.string.label_tab_nearby, nearbyFragment));
        } else {
            mFragmentsList.remove(nearbyFragment);
        }

        if (ViewUtils.getBoolean(R.bool.browse_has_certified)) {
            CertifiedFragment certifiedFragment = new CertifiedFragment();
            certifiedFragment.setOnSwitchPage(this);
            mFragmentsList.add(certifiedFragment);
            tabList.add(new SubTabBean(R.string.label_certified_millionaires, certifiedFragment));
            // The certified page is always appended last, so its index is size minus one; for
            // example, last login, newest, nearby and certified give 3.
            certifiedIndex = mFragmentsList.size() - 1;
        }


        //保存tab
        if (mFragmentsList.size() == 1) {
            // With a single page, only the first tab entry is kept and both the indicator and its
            // underline are hidden.
            SubTabBean bean = tabList.get(0);
            tabList = new ArrayList<>();
            tabList.add(bean);
            v_indicator_line.setVisibility(View.GONE);
            mIndicatorView.setVisibility(View.GONE);
        }

        //keep all pages in memory
        mViewPager.setOffscreenPageLimit(mFragmentsList.size());

        // The adapter is built from tabList, which pairs each label with its fragment;
        // mFragmentsList serves only for the page count and indexOf.
        mViewPagerAdapter = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), tabList);

        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));

        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        mIndicatorViewPager.setPageOffscreenLimit(tabList.size());

        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));

        mIndicatorViewPager.setAdapter(mViewPagerAdapter);

        // The first tab is selected whatever the default-tab setting is.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        if (ViewUtils.getBoolean(R.bool.app_have_near_by)) {
            // This is the nearby page's position after removals; for example, dropping the newest
            // page puts nearby at 1.
            nearByIndex = mFragmentsList.indexOf(nearbyFragment);
        }else {
            nearByIndex = -1000;
        }

    }


    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();


        if (isVisible) {
            // When the fragment becomes visible again, the menu is re-enabled unless the certified
            // page is showing, and the toolbar tabs, icon and badge are re-applied. When it is
            // hidden, the menu is disabled.
            if (mIndicatorViewPager.getCurrentItem() != certifiedIndex) {
                menuValid = true;
            }
            setToolBar();
        } else {
            menuValid = false;
        }
    }

    @Override
    public void onSwitchPage(int index) {
        // Moves both the indicator (animated) and the ViewPager to the given page. The nearby and
        // certified pages request this through the callback set in initData.
        mIndicatorViewPager.setCurrentItem(index, true);
        mViewPager.setCurrentItem(index);
    }


    /**
     * Delivered on the main thread and ignored while the fragment is hidden. The count is
     * recomputed from the cached notice bean and placed on the same tab that setToolBar uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        //only update the red point while this page is visible
        if (!isVisible) {
            return;
        }

        //2.get navigation activity reference
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();

        //3.get message count
        final int messageCount = App.getInstance().cache_noticeBean.getMeet_like_me_count()
                + App.getInstance().cache_noticeBean.getNew_meet_count();

        String default_tag = mResources.getString(R.string.app_default_tab);
        if (default_tag.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            showRedPoint(toolbarActivity.getTab(2), messageCount);
        } else if (default_tag.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(toolbarActivity.getTab(0), messageCount);
        }
    }

    @Override
    public void invalidate(@Nullable Bundle savedInstanceState) {
        super.invalidate(savedInstanceState);
        // The toolbar is rebuilt after the base invalidate has run.
        setToolBar();
    }

}
