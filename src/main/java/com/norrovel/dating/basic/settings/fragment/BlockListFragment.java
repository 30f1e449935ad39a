/*
 * Shows the current user's blocked users in a paged pull-to-refresh list and lets each one be
 * unblocked. A refresh loads page 0 and replaces the shared list, load-more appends later pages,
 * and the unblock button calls the server, updates the local block status, posts an event and
 * drops the row. EventBus events, registered in onCreate and released in onDestroy, also keep the
 * list in step: some remove users by id and others add the profile last stored by
 * storeUserProfile. After a change the adapter is notified and hideOrShowListView chooses between
 * the list area and the empty view.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.settings.adapter.BlockListAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.BlockedStateCallBack;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BlockListFragment extends BaseFragment implements BlockedStateCallBack, XRecyclerView.LoadingListener {
    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private BlockListAdapter mAdapter;
    private final int VERTICAL_ITEM_SPACE = 2;
    /**
     * The adapter is built on this list, so rows added or removed here appear once
     * notifyDataSetChanged is called.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    /**
     * Page index for load-more. A refresh puts it back to 0, so the first load-more after a
     * refresh asks for page 1.
     */
    private int pageNum = 0;
    /**
     * Set only by onRefresh and cleared by every hideOrShowListView call. While it is set, an
     * empty list keeps the progress view instead of the empty view.
     */
    private boolean isRefresh = false;
    /**
     * Profile from the last UserProfileItemBeanEvent that carried a non-null bean, inserted by
     * updateBlock when a block arrives. It stays null until such an event arrives.
     */
    private UserProfileItemBean blockUserProfileItemBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists and unregistered in onDestroy, so events are delivered
        // for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_block_list, container, false);
    }

    @Override
    protected void viewCreated(View root, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mRecyclerView.setLoadingListener(this);
        // An empty listener still makes the empty view clickable, so taps on it are consumed
        // there.
        lnlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mAdapter = new BlockListAdapter(mContext, mListBean);
        mAdapter.setListener(new BlockListAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                IntentUtils.toUserProfile(mContext, mListBean.get(position));
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Returning true marks the long press as handled, with no further action.
                return true;
            }
            @Override
            public void onButtonClick(int position) {
                // A new dialog is made on each tap. Each callback closes it only if it is still
                // showing, so the first callback to run dismisses it and the later ones do
                // nothing.
                final CustomProgressDialog dialog = new CustomProgressDialog(mContext);
                dialog.show();
                // The user is kept by reference, not by position, so the removal on success
                // targets this user even if the list changed during the request.
                final UserProfileItemBean userProfileItemBean = mListBean.get(position);
                RestClient.block("un_block", mListBean.get(position).getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean model) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        hideOrShowListView();
                        // The user id must parse as an int here, or NumberFormatException is
                        // thrown before the event is posted and the row is removed.
                        Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                        EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));

                        // Removes the first element equal to the captured bean. If none is equal,
                        // the list is unchanged.
                        mListBean.remove(userProfileItemBean);
                        mAdapter.notifyDataSetChanged();
                        hideOrShowListView();

                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A failed request is reported as a NetworkChangeEvent with false to
                        // whatever subscribes to it.
                        EventBus.getDefault().post(new NetworkChangeEvent(false));
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(BaseBean errorResponseBean) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Only a non-null error body with a message is shown. Otherwise the only
                        // visible result is the closed dialog.
                        if (errorResponseBean != null && errorResponseBean.getErrmsg() != null) {
                            ToastUtils.textToast(errorResponseBean.getErrmsg());
                        }
                    }
                });

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        // The loading state is shown before the first request, and sendRefreshHttp's success swaps
        // in the content view.
        mProgressCombineView.showLoading();
        sendRefreshHttp();

    }
    /**
     * Removes the row whose usr_id equals event.userId; TextUtils.equals treats two nulls as
     * equal. Once the adapter exists it stops after the first match. While the adapter is still
     * null, iteration continues and every match is removed without a notify.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void unBlockEvent(ProfileRequestPrivateAlbumEvent event) {
        if (event != null){
            String userId = event.userId;
            if (mListBean != null){
                // An Iterator is used so rows can be removed while walking the list without a
                // ConcurrentModificationException.
                for (Iterator<UserProfileItemBean> iterator = mListBean.iterator(); iterator.hasNext();){
                    UserProfileItemBean bean = iterator.next();
                    if (bean != null && TextUtils.equals(userId, bean.getUsr_id())){
                        iterator.remove();
                        if (mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }
    /**
     * Reloads from the start. On success page 0 replaces the whole list. A failure or error shows
     * a network-error state whose retry calls this method again.
     */
    private void sendRefreshHttp() {
        pageNum = 0;
        HttpApiClient.getBlockList(0).enqueue(new CustomCallBack<BlockBean>() {

            @Override
            public void onSuccess(Call<BlockBean> call, BlockBean model) {
                mProgressCombineView.showContent();
                // The list is cleared before adding, so a refresh keeps no rows from later pages.
                // A null or empty result leaves the list empty.
                mListBean.clear();
                if (model.getRes() != null && model.getRes().size() > 0) {
                    mListBean.addAll(model.getRes());
                }
                mAdapter.notifyDataSetChanged();
                hideOrShowListView();
            }

            @Override
            public void onFailure(Call<BlockBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }
            @Override
            public void onFinish(Call<BlockBean> call) {
                super.onFinish(call);
                // Ends both the pull-to-refresh and the load-more indicators of the list.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorResponseBean) {
                ToastUtils.textToast(mContext, errorResponseBean.getErrmsg());
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }
        });
    }

    /**
     * Chooses visibility from the adapter's item count. With items, or with none during a refresh,
     * the progress view is visible and the empty view hidden. With none otherwise, the empty view
     * replaces it. Example: onRefresh on an empty list sets the flag, so this call keeps the
     * progress view and then clears the flag; the later success with zero rows then shows the
     * empty view.
     */
    private void hideOrShowListView() {
        if (mAdapter.getItemCount() == 0) {
            if (isRefresh) {
                mProgressCombineView.setVisibility(View.VISIBLE);
                lnlEmpty.setVisibility(View.GONE);
            } else {
                mProgressCombineView.setVisibility(View.GONE);
                lnlEmpty.setVisibility(View.VISIBLE);
            }

        } else {
            mProgressCombineView.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        }
        isRefresh = false;
    }
    @Override
    public void toKnowBlockedState(boolean isBlocked) {
        // The reported state is not used; any call reloads the list from page 0.
        sendRefreshHttp();
    }
    @Override
    public void onRefresh() {
        // The immediate hideOrShowListView call below consumes this flag before the request is
        // sent.
        isRefresh = true;
        hideOrShowListView();
        sendRefreshHttp();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request is sent, so the next load-more asks for
        // the following page. A failed request steps it back, so that page is asked for again.
        pageNum++;
        HttpApiClient.getBlockList(pageNum).enqueue(new CustomCallBack<BlockBean>() {

            @Override
            public void onSuccess(Call<BlockBean> call, BlockBean model) {
                    // A null page leaves the list as it is, but the adapter is still notified.
                    if (model.getRes() != null) {
                        mListBean.addAll(model.getRes());
                    }
                    // Marks every row in the list as blocked, including rows from earlier pages,
                    // not only the new ones.
                    for (UserProfileItemBean item: mListBean
                         ) {
                        item.setBlocked(true);
                    }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BlockBean> call, Throwable t) {
                pageNum--;
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<BlockBean> call) {
                super.onFinish(call);
                // Only the load-more indicator is ended here, and the empty state is not
                // rechecked.
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorResponseBean) {
                pageNum--;
                ToastUtils.textToast(mContext, errorResponseBean.getErrmsg());
            }
        });
    }

    /**
     * Default EventBus thread mode: this runs on the posting thread and touches the adapter, so
     * the event must be posted from the main thread. A blockState of "0" removes the first
     * matching user. Any other value puts the bean last stored by storeUserProfile at the top of the
     * list.
     */
    @Subscribe
    public void updateBlock(UserBlockEvent event) {

        // equals is called on blockState and, in the loop, on event.userId, so both must be
        // non-null.
        if (event.blockState.equals("0")) {
            for (int i = 0; i < mListBean.size(); i++) {
                if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                    mListBean.remove(i);
                    break;
                }
            }
        } else {
            // Index 0 places the newly blocked profile at the top of the list.
            mListBean.add(0, blockUserProfileItemBean);
        }
        mAdapter.notifyDataSetChanged();
        hideOrShowListView();
    }

    @Subscribe
    public void storeUserProfile(UserProfileItemBeanEvent event) {

        // A null bean is ignored, so the previously stored profile stays in place.
        if (event.userProfileItemBean != null) {
            blockUserProfileItemBean = event.userProfileItemBean;
        }
    }
    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
