/*
 * Drives one round of card choosing. Button taps go through slide to the CardSlidePanel, which
 * calls onCardVanish for each card. That method stores the remaining cards and sends real members
 * to the backend, and after the last card it clears the store and posts a loading event. Passes
 * are kept in pre so that undo can restore the card and revoke the pass. Saved LetsMeetStatus
 * flags control the first-pass notice and the open-profile check.
 */
package com.norrovel.dating.spark.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.event.LeetsmeetChooseMatchEvent;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.event.LetsMeetCanUndoEvent;
import com.norrovel.dating.spark.event.LetsMeetMatchDialogEvent;
import com.norrovel.dating.spark.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.view.card.CardSlidePanel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The choosing state of Let's Meet: the card stack with pass and like buttons. Each card that
 * leaves is sent as a like or a pass; a like that makes a match brings up the match dialog. The
 * cards left are kept (LetsMeetGamesPreferences) so an unfinished round resumes. After the last
 * card the finished round is reported (a loading event without cards), and a view made with no
 * cards ends the choosing state.
 */
public class LetsMeetFrameLayoutView extends FrameLayout implements CardSlidePanel.CardSwitchListener {
    protected final Activity mActivity;
    protected CardSlidePanel mPanel;
    protected View mBottomView, mAnimationIcon, mCardCenterImg;
    protected TextView mRedNotice;
    /** The card last passed, which undo puts back. */
    private LetsMeetGameBean pre;
    /**
     * Starts from the caller's saved flag and becomes false after the first pass, so the status is
     * saved and the event posted only once for this view.
     */
    private boolean isFirstDislike;

    public LetsMeetFrameLayoutView(Activity activity, List<LetsMeetGameBean> list, boolean isFirstDislike) {
        super(activity);
        mActivity = activity;
        this.isFirstDislike = isFirstDislike;
        LayoutInflater.from(activity).inflate(getLayoutId(), this, true);
        mPanel = findViewById(R.id.card_slide_panel);
        mBottomView = findViewById(R.id.ll_bottom);
        mAnimationIcon = findViewById(R.id.iv_animation_icon);
        mCardCenterImg = findViewById(R.id.iv_card_center);
        mRedNotice = findViewById(R.id.tv_red_notice);
        findViewById(R.id.btn_pass).setOnClickListener(v -> slide(CardSlidePanel.VANISH_TYPE_LEFT));
        findViewById(R.id.btn_like).setOnClickListener(v -> slide(CardSlidePanel.VANISH_TYPE_RIGHT));
        mPanel.setCardSwitchListener(this);
        // The event is posted from the main-thread queue, so it runs after the constructor returns
        // rather than inside it.
        if (list == null || list.isEmpty()) {
            // The round is over: the state moves on once the view is in place.
            new Handler(Looper.getMainLooper()).post(() -> EventUtils.post(new LeetsmeetChooseMatchEvent()));
        } else {
            // The panel gets its own copy, so later changes to the caller's list do not reach it.
            mPanel.fillData(new ArrayList<>(list));
        }
        // The layout may have no red notice view; updateRedNotice checks for that.
        updateRedNotice();
    }

    protected int getLayoutId() {
        return R.layout.view_letsmeet_frame;
    }

    @Override
    public void onShow(int index) {
    }

    @Override
    public void onCardVanish(int index, int type) {
        LetsMeetGameBean bean = mPanel.getData().get(index);
        // The cards from the panel's current index to the end are stored, so a round left midway
        // resumes with those cards.
        List<LetsMeetGameBean> left = new ArrayList<>(mPanel.getData().subList(mPanel.getIndex(), mPanel.getData().size()));
        LetsMeetGamesPreferences.store(mActivity, left);
        // Prompt cards "-1" and "-2" are local only, so they are never sent as a like or a pass.
        if (!"-1".equals(bean.getUsr_id()) && !"-2".equals(bean.getUsr_id())) {
            send(bean, type == CardSlidePanel.VANISH_TYPE_RIGHT);
        }
        // An empty remainder ends the round: nothing is stored, there is nothing to undo, and the
        // event carries a null bean to report the finish.
        if (left.isEmpty()) {
            LetsMeetGamesPreferences.clear(mActivity);
            pre = null;
            EventUtils.post(new LeetsmeetLoadingEvent());
        }
    }

    private void send(final LetsMeetGameBean bean, final boolean like) {
        // A like cannot be undone, so any earlier pass loses its undo.
        if (like) {
            pre = null;
            EventUtils.post(new LetsMeetCanUndoEvent(false));
        } else {
            // Only the latest pass is kept; a new pass replaces the previous one.
            pre = bean;
            if (isFirstDislike) {
                isFirstDislike = false;
                LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(mActivity);
                // With no saved status, a fresh one is used, which keeps its other defaults.
                if (status == null) {
                    status = new LetsMeetStatus();
                }
                status.isFirstDislike = false;
                LetsMeetPreference.saveLetsMeetStatus(mActivity, status);
                LetsmeetIsfirstlikeEvent event = new LetsmeetIsfirstlikeEvent();
                event.isFirstDislike = false;
                EventUtils.post(event);
            }
            EventUtils.post(new LetsMeetCanUndoEvent(true));
        }
        // The card is already gone before this call; the outcome is used only to detect a match.
        HttpApiClient.like(bean.getUsr_id(), like).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean result) {
                // Content "1" means the like made a match: one event is posted for listeners
                // elsewhere and one for the dialog.
                if ("1".equals(result.getContent())) {
                    EventUtils.post(new LetsMeetMatchEvent(bean.getUsr_id()));
                    EventUtils.post(new LetsMeetMatchDialogEvent(bean));
                }
            }

            @Override
            public void onError(BaseBean bean) {
            }
        });
    }

    public boolean hasPretodo() {
        return pre != null;
    }

    /** Puts the card last passed back on top and takes the pass back on the backend. */
    public void undo() {
        if (pre == null) {
            return;
        }
        final LetsMeetGameBean bean = pre;
        // pre is cleared first, so a second undo call returns early and the pass is not revoked
        // twice.
        pre = null;
        mPanel.restore(bean);
        HttpApiClient.undo(bean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {
            }

            @Override
            public void onError(BaseBean result) {
            }
        });
    }

    public void setPreNull() {
        pre = null;
    }

    /** A like needs an open profile; with a hidden one the like button asks to open it first. */
    public void slide(int actionType) {
        // The dialog appears only for a like; passes and prompt cards are not checked.
        if (actionType == CardSlidePanel.VANISH_TYPE_RIGHT && needOpenProfile()) {
            CustomAlertDialogUtil.getOpenProfileDialog(mActivity, () -> {
                // Only after the member confirms in the dialog is the open-profile event posted
                // and the like carried out.
                EventUtils.post(new LetsMeetOpenProfileEvent(false));
                mPanel.vanishOnBtnClick(CardSlidePanel.VANISH_TYPE_RIGHT);
            }).setMsg(R.string.open_profile_to_like).show();
            return;
        }
        mPanel.vanishOnBtnClick(actionType);
    }

    private boolean needOpenProfile() {
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(mActivity);
        LetsMeetGameBean top = mPanel.getTopCard();
        // Prompt cards have ids starting with "-", so they never trigger the dialog.
        return status != null && status.isNeedOpenProfile && top != null && !top.getUsr_id().startsWith("-");
    }

    public void setOpenProfileOK() {
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(mActivity);
        // The status is saved only when the flag actually changes.
        if (status != null && status.isNeedOpenProfile) {
            status.isNeedOpenProfile = false;
            LetsMeetPreference.saveLetsMeetStatus(mActivity, status);
        }
    }

    public void blockNowOne(String usrId) {
        mPanel.remove(usrId);
    }

    /** A like made on the member's profile page: their card leaves as liked. */
    public void likeNowOne(String usrId) {
        LetsMeetGameBean top = mPanel.getTopCard();
        // If the member is the top card, it leaves through the panel's right-vanish path; a card
        // further down is simply removed.
        if (top != null && top.getUsr_id().equals(usrId)) {
            mPanel.vanishOnBtnClick(CardSlidePanel.VANISH_TYPE_RIGHT);
        } else {
            mPanel.remove(usrId);
        }
    }

    public void resetCardStatus() {
        mPanel.resetCard();
    }

    public void inBackground() {
        // Does the same as resetCardStatus.
        mPanel.resetCard();
    }

    /** The count of members who like you, on the bottom bar. */
    public void updateRedNotice() {
        // A subclass can change getLayoutId to a layout without this view.
        if (mRedNotice == null) {
            return;
        }
        // For example, a count of 0 hides the badge and 5 shows "5".
        int count = App.getInstance().cache_noticeBean.getMeet_like_me_count();
        mRedNotice.setText(String.valueOf(count));
        mRedNotice.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void setPanelBottomViewVisible(boolean visible) {
        mBottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPanelAnimationIconVisible(boolean visible) {
        mAnimationIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPanelCardCenterImgVisible(boolean visible) {
        mCardCenterImg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPanelBg(Drawable drawable) {
        mPanel.setBackground(drawable);
    }

    public void setPanelCanSlideVertical(boolean can) {
        mPanel.setCanSlideVertical(can);
    }
}
