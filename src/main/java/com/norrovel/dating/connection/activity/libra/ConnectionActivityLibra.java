package com.norrovel.dating.connection.activity.libra;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.libra.FavedMeFragmentLibra;
import com.norrovel.dating.connection.fragment.libra.MyFavesFragmentLibra;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_connection_libra")
public class ConnectionActivityLibra extends ToolbarActivity implements ActivityIntentConfig{

    @BindViewById(id = "vpConnections")
    protected ViewPager vpConnections;

    protected FavedMeFragmentLibra mFragmentFavedMe;
    protected MyFavesFragmentLibra mFragmentMyFaved;

    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> mPageList = new ArrayList<>();

    /**
     * Selects both the highlighted toolbar tab and the initial pager page; 0 is the faved-me page,
     * 1 the my-favorites page.
     */
    private int tabIndex = 0;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");

        // Tab order must match the order of mPageList in initUI, because the tab layout is tied to
        // the pager.
        List<ToolBarTab> list = new ArrayList<>();
        ToolBarTab favedMeTab = new ToolBarTab(R.string.connection_favdme, tabIndex == 0);
        list.add(favedMeTab);

        ToolBarTab myFavesTab = new ToolBarTab(R.string.connection_favorite, tabIndex == 1);
        list.add(myFavesTab);

        addTab(list, 5);
    }

    @Override
    protected void initUI() {
        mFragmentFavedMe = new FavedMeFragmentLibra();
        mFragmentMyFaved = new MyFavesFragmentLibra();

        // Page order here is the tab order: index 0 faved-me, index 1 my favorites.
        mPageList.add(mFragmentFavedMe);
        mPageList.add(mFragmentMyFaved);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mPageList);
        vpConnections.setAdapter(pagerAdapter);

        mTabLayout.setupWithViewPager(vpConnections);
        // Opens on the same page the toolbar marked as selected.
        vpConnections.setCurrentItem(tabIndex);
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity.
        finish();
    }
}
