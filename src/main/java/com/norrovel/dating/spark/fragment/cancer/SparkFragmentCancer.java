/*
 * Spark variant whose toolbar shows a title and a white-tinted left settings icon that opens the
 * LetsmeetFilter page. The first child of a menu action view serves as a badge that opens
 * MEET_ACTIVITY. Each refreshReddot recomputes the badge from the app-wide cached notice bean: new
 * interested and viewed counts form connectionNum, new meet and like-me counts form matchNum, and
 * the badge shows their sum. Hiding the fragment hides the left icon, and showing it rebuilds the
 * toolbar.
 */
package com.norrovel.dating.spark.fragment.cancer;

import android.graphics.PorterDuff;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

public class SparkFragmentCancer extends SparkFragment {
    private View mMeetActionView;
    /**
     * Counters written by getNewNumber. connectionNum and matchNum restart from zero on each call.
     * interestedNum and viewedNum keep their previous value when the matching count object is
     * null.
     */
    protected int connectionNum=0;
    protected int interestedNum=0;
    protected int viewedNum=0;
    protected int matchNum=0;

    @Override
    public void setToolBar() {
        final ToolbarActivity mToolbarActivity = (ToolbarActivity) mActivity;
        if (mToolbarActivity != null) {
            mToolbarActivity.setCenterTitle(R.string.label_title_meet);
            mToolbarActivity.setLeftImgSrc(R.drawable.icon_meet_setting);
            ThemeImageView leftImageView = (ThemeImageView) mToolbarActivity.getLeftImageView();
            if (leftImageView != null) {
                leftImageView.setNeedTheme(false);
                // SRC_IN with a solid colour keeps the icon's shape and alpha but paints every
                // visible pixel white. Theme handling is switched off first.
                leftImageView.setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            }
            mToolbarActivity.setLeftImgVisible(View.VISIBLE);
            mToolbarActivity.setOnClickLeftImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.getInstance().openPage(mContext, "LetsmeetFilter");
                }
            });
        }
    }

    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            setToolBar();
        } else {
            ((ToolbarActivity)mActivity).setLeftImgVisible(View.GONE);
        }
    }

    @Override
    protected void initLeftTopMenu() {
        if (isHidden) {
            return;
        }
        refreshReddot();
    }

    @Override
    protected void prepareOptionsMenu(Menu menu) {
        MenuItem meetActionItem = menu.findItem(R.id.action_spark_filter);
        if (meetActionItem != null) {
            View meetActionView = meetActionItem.getActionView();
            if (meetActionView != null) {
                // The action view is cast to a ViewGroup. Its first child becomes redPointView,
                // which is both the view refreshReddot draws the count on and the click target.
                redPointView = (((ViewGroup) meetActionView).getChildAt(0));
                redPointView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that arrive within the fast-click window are dropped, so a double
                        // tap opens the page once.
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        ActivityUtils.getInstance().openPage(mContext, "MEET_ACTIVITY");
                    }
                });
            }
        }
    }

    @Override
    protected void refreshReddot(){
        getNewNumber();
        if (redPointView!=null) {
            // Example: 2 new interested, 1 new viewed, 3 new meets and 1 like-me give
            // connectionNum 3 and matchNum 4, so the badge shows 7.
            showNumRedPoint(redPointView,connectionNum+matchNum);
        }
    }

    private void getNewNumber(){
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        connectionNum=0;
        matchNum=0;
        if (noticeBean.interested_count!=null) {
            interestedNum = noticeBean.interested_count.getNew_count();
            connectionNum += interestedNum;
        }
        if (noticeBean.viewed_count!=null) {
            viewedNum = noticeBean.viewed_count.getNew_count();
            connectionNum += viewedNum;
        }
        matchNum=noticeBean.new_meet_count+noticeBean.meet_like_me_count;
    }

    @Override
    protected void initLetsMeetFrameLayoutViewConfig() {
        letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
        letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
        letsMeetFrameLayoutView.setPanelCardCenterImgVisible(false);
    }
}
