/*
 * Spark variant with its own layout, whose fl_content frame becomes the card container. Its left
 * toolbar text is re-applied each time the fragment is shown. Three tab views open
 * MatchActivityLeo with index 0, 1 or 2 in an extra, and the matches and like-me tabs carry red
 * points fed from the cached notice bean. It swaps in LetsMeetFrameLayoutViewLeo with a flat
 * background and no vertical sliding, styles badges as small top-right circles, and shows one
 * LetsMeetMatchDialogLeo at a time.
 */
package com.norrovel.dating.spark.fragment.leo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogLeo;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.activity.leo.MatchActivityLeo;
import com.norrovel.dating.spark.fragment.SparkFragment;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.leo.LetsMeetFrameLayoutViewLeo;

public class SparkFragmentLeo extends SparkFragment {

    @BindViewById
    private View tv_matches, tv_like_me, tv_i_like;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment with the event bus each time the view is created.
        EventUtils.registerEventBus(this);
        // Inflated without attaching to container, because a fragment returns its view for the
        // framework to attach.
        View view = inflater.inflate(R.layout.fragment_spark_leo, container, false);
        mContainer = view.findViewById(R.id.fl_content);
        setToolbar();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the left text whenever the fragment becomes visible, after the base handling
        // runs.
        if (!hidden) setToolbar();
    }

    private void setToolbar() {
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        toolbarActivity.setLeftToolText(ViewUtils.getString(R.string.Seeking));
        toolbarActivity.setLeftTextVisible(View.VISIBLE);
    }

    @Override
    protected void initLetsMeetFrameLayoutViewConfig() {
        letsMeetFrameLayoutView.setPanelBg(new ColorDrawable(ViewUtils.getColor(R.color.activity_bg)));
        letsMeetFrameLayoutView.setPanelBottomViewVisible(false);
        letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
        letsMeetFrameLayoutView.setPanelCanSlideVertical(false);
    }

    @Override
    protected LetsMeetFrameLayoutView getLetsMeetFrameLayoutView() {
        // Reads getRes from letsmeetGameListBean, so the game list must be loaded before this view
        // is requested, or the call throws.
        return new LetsMeetFrameLayoutViewLeo(getActivity(), letsmeetGameListBean.getRes(), isFirstDislike);
    }


    @Override
    protected void initLeftTopMenu() {
        if (isHidden) {
            return;
        }
        refreshReddot();
    }

    @Override
    protected void refreshReddot() {
        int likeMeCount = App.getInstance().cache_noticeBean.getMeet_like_me_count();
        int newMeetCount = App.getInstance().cache_noticeBean.getNew_meet_count();

        // tv_i_like never gets a badge. Example: new_meet_count 3 and meet_like_me_count 0 give
        // matches a badge of 3 and pass 0 for like-me.
        showRedPoint(tv_matches, newMeetCount);
        showRedPoint(tv_like_me, likeMeCount);
    }

    @OnClickEvent(ids = {"tv_matches", "tv_like_me", "tv_i_like"})
    public void onMatchTabClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == tv_matches.getId()) {
            Intent intent = new Intent(mContext, MatchActivityLeo.class);
            intent.putExtra("Lets_meet_match_activity_lABEL", 0);
            startActivity(intent);
        } else if (id == tv_like_me.getId()) {
            Intent intent = new Intent(mContext, MatchActivityLeo.class);
            intent.putExtra("Lets_meet_match_activity_lABEL", 1);
            startActivity(intent);
        } else if (id == tv_i_like.getId()) {
            Intent intent = new Intent(mContext, MatchActivityLeo.class);
            intent.putExtra("Lets_meet_match_activity_lABEL", 2);
            startActivity(intent);
        }
    }

    @Override
    protected BadgeView createBadgeView(Context context, View view) {
        BadgeView badgeView = new BadgeView(context, view);
        // The badge becomes the anchor view's tag, replacing any earlier tag. Sizes go through
        // dip2px: 12 dp height and margins of 10 dp and 5 dp. Empty text with setHasCircle(true)
        // gives a plain small circle.
        view.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setHeight(ScreenUtils.dip2px(mContext, 12));
        badgeView.setTextSize(8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        badgeView.setBadgeMargin(ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, 5));
        badgeView.setHasCircle(true);
        return badgeView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_letsmeet into the given menu without calling super or clearing the menu
        // first.
        inflater.inflate(R.menu.menu_letsmeet, menu);
    }

    @Override
    protected void showMatchDialog(LetsMeetGameBean bean) {
        // A match that arrives while a dialog is open is ignored. The dismiss listener resets the
        // field so a later match can open a new dialog.
        if (mMatchDialog != null) {
            return;
        }
        mMatchDialog = new LetsMeetMatchDialogLeo(mContext, bean);
        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMatchDialog = null;
            }
        });
        mMatchDialog.show();
    }

}
