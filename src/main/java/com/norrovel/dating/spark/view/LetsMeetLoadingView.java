/*
 * Loads the next round when it is built and again on each retry. Until the response arrives the
 * loading panel shows; an empty list, an error or a failure switches to the empty panel. A
 * non-empty list gets prompt cards, is saved to LetsMeetGamesPreferences, and is posted for the
 * choosing view. isRequest and hasData report progress to the owner, and closeHttp cancels the
 * request in flight.
 */
package com.norrovel.dating.spark.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.cache.LetsMeetViewWhoLikeYouPreferences;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The loading state of Let's Meet: asks the backend for the next round's cards and hands them on
 * in a LeetsmeetLoadingEvent. A member without a photo gets the upload-photo card ("-1") first; a
 * non-gold member whom someone likes gets the see-who-likes-you card ("-2") once a day. With no
 * cards left it offers the meet page and the filter.
 */
public class LetsMeetLoadingView extends FrameLayout {
    public interface LetsMeetLoadingViewListener {
        void onMeetClick();

        void onFilterClick();
    }

    private final Activity mActivity;
    private final View mLoading, mEmpty;
    private LetsMeetLoadingViewListener listener;
    /**
     * Holds the latest request so that closeHttp can cancel it; each load replaces it.
     */
    private Call<LetsMeetGameListBean> call;
    /**
     * Set when a load starts and cleared in onFinish, whatever the outcome.
     */
    private boolean requesting;
    /**
     * Set on the first non-empty response and never reset, even if a later load comes back empty.
     */
    private boolean hasData;

    public LetsMeetLoadingView(Activity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(activity).inflate(R.layout.view_letsmeet_loading, this, true);
        mLoading = findViewById(R.id.ll_loading);
        mEmpty = findViewById(R.id.ll_empty);
        findViewById(R.id.btn_meet).setOnClickListener(v -> {
            if (listener != null) listener.onMeetClick();
        });
        findViewById(R.id.btn_filter).setOnClickListener(v -> {
            if (listener != null) listener.onFilterClick();
        });
        findViewById(R.id.btn_retry).setOnClickListener(v -> load());
        load();
    }

    public void setLetsMeetLoadingViewListener(LetsMeetLoadingViewListener listener) {
        this.listener = listener;
    }

    public boolean isRequest() {
        return requesting;
    }

    public boolean hasData() {
        return hasData;
    }

    public void closeHttp() {
        if (call != null) {
            call.cancel();
        }
    }

    private void load() {
        requesting = true;
        mLoading.setVisibility(VISIBLE);
        mEmpty.setVisibility(GONE);
        call = HttpApiClient.getGames();
        call.enqueue(new CustomCallBack<LetsMeetGameListBean>() {
            @Override
            public void onSuccess(Call<LetsMeetGameListBean> c, LetsMeetGameListBean bean) {
                // A copy is taken so that prompt cards can be inserted even if res is null or
                // cannot be changed.
                List<LetsMeetGameBean> cards = bean.getRes() == null ? new ArrayList<>() : new ArrayList<>(bean.getRes());
                if (cards.isEmpty()) {
                    showEmpty();
                    return;
                }
                hasData = true;
                addPromptCards(cards);
                bean.setRes(cards);
                // The stored list includes the prompt cards, so a resumed round shows them too.
                LetsMeetGamesPreferences.store(mActivity, cards);
                LeetsmeetLoadingEvent event = new LeetsmeetLoadingEvent();
                event.bean = bean;
                EventUtils.post(event);
            }

            @Override
            public void onError(BaseBean bean) {
                showEmpty();
            }

            @Override
            public void onFailure(Call<LetsMeetGameListBean> c, Throwable t) {
                // The base handling runs first, and then the empty panel gives the member the
                // retry button.
                super.onFailure(c, t);
                showEmpty();
            }

            @Override
            public void onFinish(Call<LetsMeetGameListBean> c) {
                super.onFinish(c);
                requesting = false;
            }
        });
    }

    private void addPromptCards(List<LetsMeetGameBean> cards) {
        UserBean user = App.getCurrentUser();
        // Someone likes the member if the cached notice count is above 0 or if any card has
        // like_me set.
        boolean likedBySomeone = App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0;
        for (LetsMeetGameBean card : cards) {
            likedBySomeone |= card.getLike_me();
        }
        // The stored preference is checked first and then written, so the card is not added again
        // while it reports that it was already shown.
        if (!user.isGolden() && likedBySomeone && !LetsMeetViewWhoLikeYouPreferences.fetch(mActivity)) {
            LetsMeetViewWhoLikeYouPreferences.store(mActivity);
            // The card goes at index min(3, size): with 2 cards it goes last, and with 10 it is
            // fourth. The "-1" card added at the front afterwards shifts it back by one.
            cards.add(Math.min(3, cards.size()), prompt("-2"));
        }
        if (user.getComplete_profile_info() == null || user.getComplete_profile_info().getPictures() == null
                || user.getComplete_profile_info().getPictures().isEmpty()) {
            // With no profile info, no picture list or an empty one, the upload-photo card comes
            // first.
            cards.add(0, prompt("-1"));
        }
    }

    private static LetsMeetGameBean prompt(String id) {
        // A prompt card has only its id set; onCardVanish checks the id to keep these cards from
        // being sent.
        LetsMeetGameBean bean = new LetsMeetGameBean();
        bean.setUsr_id(id);
        return bean;
    }

    private void showEmpty() {
        mLoading.setVisibility(GONE);
        mEmpty.setVisibility(VISIBLE);
    }
}
