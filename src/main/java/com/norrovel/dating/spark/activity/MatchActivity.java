/*
 * Builds a three-tab pager whose titles come from titles and whose pages are made on demand by
 * position. Position 0 is the matches page from CorePageManager, position 1 a MatchesFragment set
 * to the LIKE_ME list, and position 2 a YouLikeFragment. The toolbar's tab layout is then shown
 * and tied to the pager, and the tab named by the intent extra is selected.
 */
package com.norrovel.dating.spark.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.MatchesFragment;
import com.norrovel.dating.spark.fragment.YouLikeFragment;
import com.norrovel.dating.spark.http.HttpApiClient;

/**
 * The "LetsmeetMatch" page: three tabs, the matches (the variant's "LetsmeetMatches" page), who
 * likes you and whom you like. The extra Lets_meet_match_activity_lABEL (0, 1, 2) picks the tab.
 */
@BindLayoutById(layoutId = "activity_letsmeet_match")
public class MatchActivity extends ToolbarActivity {
    public static final String EXTRA_LABEL = "Lets_meet_match_activity_lABEL";
    @BindViewById
    private ViewPager vpMatches;
    private final int[] titles = {R.string.label_Match, R.string.letsmeet_tab_likes_you, R.string.letsmeet_tab_you_like};

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_Match);
    }

    @Override
    protected void initUI() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab is resumed; the other
        // tabs are held at started.
        vpMatches.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // getItem runs only when the fragment manager holds no fragment for the position
                // yet, so each tab is built once and then reused.
                if (position == 0) {
                    return CorePageManager.getInstance().getPage("LetsmeetMatches", null, true);
                }
                if (position == 1) {
                    Bundle args = new Bundle();
                    args.putString(MatchesFragment.EXTRA_TYPE, HttpApiClient.LIKE_ME);
                    MatchesFragment likeMe = new MatchesFragment();
                    likeMe.setArguments(args);
                    return likeMe;
                }
                return new YouLikeFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // A limit of 2 keeps all three tabs alive, so switching tabs does not rebuild a list.
        vpMatches.setOffscreenPageLimit(2);
        mTabLayout.setVisibility(View.VISIBLE);
        mTabLayout.setupWithViewPager(vpMatches);
        // A missing extra gives tab 0, and ViewPager clamps a value outside 0 to 2 to the nearest
        // tab, e.g. 5 becomes 2.
        vpMatches.setCurrentItem(getIntent().getIntExtra(EXTRA_LABEL, 0));
    }
}
