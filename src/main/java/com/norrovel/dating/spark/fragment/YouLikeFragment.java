/*
 * Shows a paged list of member profiles fetched with HttpApiClient.meetYouLike, where a
 * pull-to-refresh rebuilds the list from the first page and each load-more appends the next page
 * of 25. A long-press asks to unlike a member through HttpApiClient.unMatch and drops that row on
 * success. Event-bus subscribers keep rows in step with wink, remove, block, chat, gift and like
 * events. mListBean is the backing list the adapter reads, and from holds the next page start.
 * createView registers the bus, viewCreated builds the adapter, and the first refresh is then
 * posted to run once the view is attached.
 */
package com.norrovel.dating.spark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.LetsmeetLastRoundAdapter;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class YouLikeFragment extends BaseFragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private BaseAdapter mAdapter;
    @BindViewById(id = "listview")
    private XRecyclerView mListView;
    @BindViewById(id = "no_item_tips")
    private LinearLayout mTips;
    @BindViewById(id = "textview_no_visitor_yet_title")
    private TextView mTipTitle;
    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * Backing list passed to the adapter in getAdapter; every change to it is followed by
     * notifyDataSetChanged so the rows match.
     */
    protected List<UserProfileItemBean> mListBean = new ArrayList<>();

    /**
     * Start index of the next page; only sendRefreshHttp (via reSetParams) and the load-more
     * callbacks change it.
     */
    private int from = 0;
    private int pageSize = 25;

    /**
     * Undoes the registration made in createView, so the subscribers below stop receiving events
     * once the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels pending requests so their callbacks do not update views of a destroyed fragment;
        // a cancelled load-more then skips its page rollback in onFailure.
        if (refreshCall != null) {
            refreshCall.cancel();
        }
        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view exists, so events that arrive during the first load already
        // reach the subscribers.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_you_like, container, false);
    }

    /**
     * Latest refresh and load-more requests, kept so a successful refresh and onDestroy can cancel
     * them.
     */
    Call refreshCall, loadMoreCall;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();

        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });
        // Posted so it runs after the view is attached, showing the list area and starting the
        // first refresh once the list is on screen.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                mListView.refresh();

            }
        });

    }

    /**
     * Builds the row adapter over mListBean. showUpgrade is true only for a non-golden user whose
     * cached like-me count is not zero; for example, a count of 3 gives true, while a golden user
     * always gets false.
     */
    protected BaseAdapter getAdapter() {
        Boolean hasNotice = true;
        Boolean showUpgrade = !getUser().isGolden() && App.getInstance().cache_noticeBean.getMeet_like_me_count() != 0;
        return new LetsmeetLastRoundAdapter(getActivity(), mListBean, showUpgrade, hasNotice, 1);
    }

    private void initView() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setArrowImageView(R.drawable.iconfont_downgrey);

        View headViewForDeleteTips = LayoutInflater.from(mContext).inflate(R.layout.header_view_message_tips, (ViewGroup) mListView.getParent(), false);
        TextView tvHeadTips = ViewUtils.findViewById(headViewForDeleteTips, R.id.tvHeadTips);
        tvHeadTips.setText(R.string.tips_head_view_you_like);

        mAdapter = getAdapter();
        mAdapter.setContentView(mContentView);
        mAdapter.setOnRecyclerViewListener(new BaseAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // Drops a tap that follows another too quickly, so one press cannot open the
                // profile twice.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                // Marks the row seen and redraws before opening the profile, so the list already
                // shows it read on return.
                mListBean.get(position).setSeen(true);
                mAdapter.notifyDataSetChanged();
                IntentUtils.toUserProfile(mContext, mListBean.get(position));
            }

            @Override
            public boolean onItemLongClick(int position) {
                // The row is taken when it is long-pressed, so a list that changes while the
                // dialog is up or the request is pending still unlikes and drops this member.
                final UserProfileItemBean data = mListBean.get(position);
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder().setCanceledOnTouchOutside(true)
                        .setMsg(mContext.getResources().getString(R.string.unlike_this_memeber_))
                        .setNegativeButton(mContext.getResources().getString(R.string.No), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).setPositiveButton(mContext.getResources().getString(R.string.Yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // On success the member is removed by object rather than by index, so the
                        // removal still works if rows shifted while the request was pending.
                        HttpApiClient.unMatch(data.getUsr_id(), true).enqueue(new CustomCallBack<BaseBean>() {
                          @Override
                          public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                              mListBean.remove(data);
                              dealDivideLine(mListBean);
                              mAdapter.notifyDataSetChanged();
                              showView();
                              // Tells other screens the member is gone; this fragment's own
                              // removeUser also receives it but finds no match, since the row was
                              // removed above.
                              EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                          }

                          @Override
                          public void onError(BaseBean baseBean) {
                              ToastUtils.textToast(mContext, mContext.getString(R.string.Something_went_wrong_please_try_again));
                          }

                          @Override
                          public void onFailure(Call<BaseBean> call, Throwable t) {
                              // A transport failure is reported as a lost network through the bus
                              // instead of a toast.
                              EventBus.getDefault().post(new NetworkChangeEvent(false));
                          }
                        });
                    }
                }).show();
                return false;
            }
        });
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mProgressCombineView.showLoading();
    }

    @Override
    @OnClickEvent(ids = {"button_find_people"})
    public void onClick(View v) {
        int id = v.getId();
        // Closes the host activity and asks the main menu, through the bus, to switch to the
        // LET_MEET item.
        if (id == R.id.button_find_people) {
            getActivity().finish();
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
            EventUtils.post(new LeetsmeetCoolingEvent(1));
        }
    }

    private void reSetParams() {
        from = 0;
    }

    private void sendRefreshHttp() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        // Every refresh starts from the first page, so a refresh from any scroll depth asks for
        // items 0 to 24.
        reSetParams();
        refreshCall = HttpApiClient.meetYouLike(from, pageSize);
        refreshCall.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean letsMeetLikesBean) {
                // Resets the start again because a load-more that ran while this refresh was in
                // flight may have moved it past the first page; that load-more is cancelled, as its
                // page belongs to the list this one replaces.
                reSetParams();
                if (loadMoreCall != null) {
                    loadMoreCall.cancel();
                }
                mListBean.clear();
                // Copies each item's UTC sent date into its added date before display; every item
                // of the response is appended in order.
                for (int i = 0; i < letsMeetLikesBean.getRes().size(); i++) {
                    List<UserProfileItemBean> likes = letsMeetLikesBean.getRes();
                    likes.get(i).setAdded_date(likes.get(i).getSent_date_utc());
                    mListBean.add(likes.get(i));
                }
                // Recomputes divider flags only after all rows are added, so the last row of the
                // new list is the one without a line.
                dealDivideLine(mListBean);
                mAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onError(BaseBean baseBean) {
                // On a server error the list is left as it was, and showView picks the list or the
                // empty tips from its current contents.
                showView();
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failed refresh keeps existing rows visible; with no rows it shows the network
                // error view, whose retry shows loading and runs the refresh again.
                if (mListBean != null && mListBean.size() > 0) {
                    mProgressCombineView.showContent();
                } else
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            sendRefreshHttp();
                        }
                    });
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                // Ends the pull-to-refresh indicator started by the list.
                mListView.refreshComplete();
            }
        });
    }

    /**
     * Gives every row a divider except the last; for three rows the flags become true, true,
     * false, and an empty list is left untouched.
     */
    private void dealDivideLine(List<UserProfileItemBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                list.get(i).setHasDivideLine(false);
            } else {
                list.get(i).setHasDivideLine(true);
            }
        }
    }

    private void pushLoadMore() {
        // Advances the page start before the request, so a refresh from 0 with a size of 25 asks
        // for items 25 onward; the error and failure callbacks subtract it back so the next pull
        // retries the same page. A refresh that succeeds meanwhile cancels it and leaves the start
        // at 0.
        from += pageSize;
        loadMoreCall = HttpApiClient.meetYouLike(from, pageSize);
        loadMoreCall.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean letsMeetLikesBean) {
                // Appends the page to the existing rows; showView is not needed, since the list
                // only grows here.
                for (int i = 0; i < letsMeetLikesBean.getRes().size(); i++) {
                    List<UserProfileItemBean> likes = letsMeetLikesBean.getRes();
                    likes.get(i).setAdded_date(likes.get(i).getSent_date_utc());
                    mListBean.add(likes.get(i));
                }

                // The row that was last before this page now gets its divider back, and the new
                // last row loses its divider.
                dealDivideLine(mListBean);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean baseBean) {
                // A server error rolls the start back one page so the next pull asks for the same
                // items again.
                from -= pageSize;
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                // When the request was cancelled by a successful refresh or by onDestroy, the
                // start is not rolled back; otherwise the refresh's reset to 0 would drop to -25.
                if (!call.isCanceled()) {
                    from -= pageSize;
                }
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                // Clears both indicators, since a refresh may have been started while this page
                // was loading.
                mListView.refreshComplete();
                mListView.loadMoreComplete();
            }
        });
    }

    /**
     * A non-empty list shows the rows and content state; an empty one hides the list and shows the
     * tips with the no-likes title and the custom progress state.
     */
    private void showView() {
        if (mListBean != null && mListBean.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
            mProgressCombineView.showContent();
        } else {
            mListView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
            mTipTitle.setVisibility(View.VISIBLE);
            mTipTitle.setText(R.string.liked_anybody_yet);
            mProgressCombineView.showCustom();
        }
    }

    @Subscribe
    public void updateWinkState(final UserWinkEvent userWinkEvent) {
        for (int i = 0; i < mListBean.size(); i++) {
            // Updates only the first row with this member id, and only when its wink state
            // differs, so an unchanged state causes no redraw.
            if (mListBean.get(i).getUsr_id().equals(userWinkEvent.userId) && userWinkEvent.winkState.intValue() != mListBean.get(i).getIsWinked()) {
                mListBean.get(i).setIsWinked(userWinkEvent.winkState.intValue());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent letMeetRemoveEvent) {
        // Removes the first row with the given id; showView runs only when the list becomes empty,
        // because otherwise only the rows change.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(letMeetRemoveEvent.user_id)) {
                mListBean.remove(i);
                dealDivideLine(mListBean);
                mAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void userBlock(UserBlockEvent userBlockEvent) {
        // Drops a blocked member's row in the same way as removeUser, switching to the empty tips
        // when it was the last row.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(userBlockEvent.userId)) {
                mListBean.remove(i);
                dealDivideLine(mListBean);
                mAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent updateMessageIconEvent) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(updateMessageIconEvent.userId)) {
                // A new message sets the chatted flag to 1 only if it is not 1 already; a deletion
                // always resets it to 0 and redraws.
                if (!(updateMessageIconEvent.isDelete)) {
                    if (mListBean.get(i).getIs_chatted() != 1) {
                        mListBean.get(i).setIs_chatted(1);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListBean.get(i).setIs_chatted(0);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void giftSent(GiftSentEvent giftSentEvent) {
        // Golden users are skipped; for others the first matching row is marked as unable to send
        // a free gift.
        if (App.getCurrentUser().isGolden()) {
            return;
        }
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(giftSentEvent.getOne_rose_user_id())) {
                mListBean.get(i).setCan_send_free_gift(0);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent userLikeEvent) {
        // Any like event reloads from the first page; if the refresh succeeds, it also cancels a
        // load-more still in flight.
        sendRefreshHttp();
    }

}
