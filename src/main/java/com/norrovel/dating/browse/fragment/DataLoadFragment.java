/*
 * Loads one backend member list page by page into the list behind BrowseAdapter, driven by the
 * XRecyclerView's refresh and load-more callbacks. Refresh asks for page 0 and replaces the data.
 * Load more asks for pageNum, which each success advances, and a page shorter than PAGE_SIZE turns
 * load more off until the next refresh. A new load or leaving the view cancels the request in
 * flight. ProgressCombineView switches between loading, content, empty and network-error states,
 * and a filter save event scrolls to the top and refreshes tabs whose getFilter is not null.
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BrowseAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.model.BrowseListBean;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * A browse tab: the members grid (BrowseAdapter) of one backend list, with pull to refresh and
 * load more by pages of PAGE_SIZE. Tabs that use the saved filter reload when it is saved
 * (BrowseRefreshEvent).
 */
public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * The number of items asked for per request; a page with fewer items is taken as the last one.
     */
    public static final int PAGE_SIZE = 20;

    /** Lets a tab send the user to another tab of Browse. */
    public interface OnSwitchPage {
        void onSwitchPage(int index);
    }

    @BindViewById(id = "recycler_view")
    protected XRecyclerView mRecyclerView;
    @BindViewById
    protected ProgressCombineView mProgressCombineView;
    protected BrowseAdapter mAdapter;
    protected final List<UserProfileItemBean> mData = new ArrayList<>();
    protected OnSwitchPage onSwitchPage;
    /** The next page to ask for. */
    private int pageNum;
    /**
     * The request in flight, kept so that it can be cancelled.
     */
    private Call<BrowseListBean> call;

    public void setOnSwitchPage(OnSwitchPage onSwitchPage) {
        this.onSwitchPage = onSwitchPage;
    }

    /** The backend's name of the list (HttpApiClient.TYPE_*). */
    protected abstract String getType();

    /** The filter the list is narrowed by, or null for none. */
    protected FilterBean getFilter() {
        return CacheUtils.getInstance().getFilterBean();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new BrowseAdapter(mActivity, mData);
        // Whether the adapter shows a rate-us entry is decided once, when the view is created.
        mAdapter.setNeedRateUs(RateUsPreferences.shouldShow(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(this);
        // Registered here and unregistered in onDestroyView, so events only reach a fragment that
        // has a view.
        EventUtils.registerEventBus(this);
        mProgressCombineView.showLoading();
        // The first load goes through the view's refresh, which triggers onRefresh and so load(0).
        mRecyclerView.refresh();
    }

    @Override
    public void onDestroyView() {
        EventUtils.unregisterEventBus(this);
        if (call != null) {
            call.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Re-enabled on each refresh, because an earlier short page may have turned it off.
        mRecyclerView.setLoadingMoreEnabled(true);
        load(0);
    }

    @Override
    public void onLoadMore() {
        load(pageNum);
    }

    private void load(final int page) {
        // Cancelling the older call keeps a stale page from being merged after a newer request;
        // its onFailure sees isCanceled and shows nothing.
        if (call != null) {
            call.cancel();
        }
        call = HttpApiClient.browse(getType(), getFilter(), page, PAGE_SIZE);
        call.enqueue(new CustomCallBack<BrowseListBean>() {
            @Override
            public void onSuccess(Call<BrowseListBean> call, BrowseListBean bean) {
                // A null result list is treated as empty.
                List<UserProfileItemBean> res = bean.getRes() == null ? new ArrayList<>() : bean.getRes();
                if (page == 0) {
                    mData.clear();
                }
                mData.addAll(res);
                // Example: page 0 returning 20 items sets pageNum to 1 and keeps load more on; a
                // later page with 7 items appends them and turns load more off.
                pageNum = page + 1;
                if (res.size() < PAGE_SIZE) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
                mAdapter.notifyDataSetChanged();
                if (mData.isEmpty()) {
                    showEmpty();
                } else {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // showError keeps existing content visible and shows the retry screen only when
                // nothing is loaded.
                ToastUtils.textToast(bean.getErrmsg());
                showError();
            }

            @Override
            public void onFailure(Call<BrowseListBean> call, Throwable t) {
                super.onFailure(call, t);
                // Calls cancelled by a newer load or by onDestroyView are not shown as errors.
                if (!call.isCanceled()) {
                    showError();
                }
            }

            @Override
            public void onFinish(Call<BrowseListBean> call) {
                super.onFinish(call);
                // The spinner that matches the request is stopped: the refresh header for page 0,
                // the load-more footer otherwise.
                if (page == 0) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    /** Nothing to show. */
    protected void showEmpty() {
        // The default empty state has no tap action; tabs can override this, for example with
        // showEmptyLeadingToFirstTab.
        mProgressCombineView.showCustom();
    }

    /** The empty message, a tap on which goes to the first tab. */
    protected void showEmptyLeadingToFirstTab() {
        mProgressCombineView.showCustom(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setOnSwitchPage has been called.
                if (onSwitchPage != null) {
                    onSwitchPage.onSwitchPage(0);
                }
            }
        });
    }

    private void showError() {
        if (!mData.isEmpty()) {
            mProgressCombineView.showContent();
            return;
        }
        mProgressCombineView.showNetworkError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state and refreshes from page 0.
                mProgressCombineView.showLoading();
                mRecyclerView.refresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBrowseRefresh(BrowseRefreshEvent event) {
        // Only tabs that return a filter reload on a filter save, and they scroll back to the top
        // first.
        if (getFilter() != null && mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }
}
