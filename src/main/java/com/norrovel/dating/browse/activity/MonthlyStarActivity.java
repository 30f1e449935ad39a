/*
 * Shows a paged vertical list of monthly stars, fetched 15 at a time through
 * HttpApiClient.getStarList and drawn by MonthlyStarAdapter over the shared mData list. initUI
 * wires up the list and then starts a pull-to-refresh, which lands in onRefresh. That fetches page
 * 0, replaces mData and sets pageNum, while onLoadMore asks for the page pageNum names and appends
 * it. Both paths store their request in getMonthStarCall, so onRefresh and onDestroy can cancel
 * whichever request was made last. pageNum moves on only after a response carrying a list, so a
 * failed load-more asks for the same page again.
 */
package com.norrovel.dating.browse.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.MonthlyStarAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_monthly_star")
public class MonthlyStarActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {
    @BindViewById(id = "recycler_view")
    private XRecyclerView mRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * Holds the most recent request from either onRefresh or onLoadMore; cancelling it reaches
     * only that one.
     */
    private Call getMonthStarCall;

    private MonthlyStarAdapter mAdapter;
    /**
     * Handed to the adapter by reference, so each change here needs a notify call before it is
     * drawn.
     */
    private List mData;

    /**
     * Next page to request: after a refresh that returns data it is 1, so the first load-more asks
     * for page 1 of size 15.
     */
    private int pageNum;
    /**
     * Page size sent with every request, and the size a load-more page must reach for more loading
     * to stay enabled.
     */
    private int offset = 15;

    @Override
    protected void initTopBar() {
        setCenterTitle(ViewUtils.getString(R.string.label_monthly_star));
    }

    @Override
    protected void initUI() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mData = new ArrayList();
        mAdapter = new MonthlyStarAdapter(this, mData, true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(this);
        // refresh() starts the first fetch through the listener registered just above, so that
        // listener must be set first.
        mRecyclerView.refresh();
        mProgressCombineView.showLoading();
    }

    @Override
    public void onRefresh() {
        // Re-enables load-more, which a short page may have switched off on an earlier pass.
        mRecyclerView.setLoadingMoreEnabled(true);
        // Starts again from the first page: the request below always asks for page 0, and a
        // non-empty response moves pageNum to 1.
        pageNum = 0;
        // A pending load-more is cancelled, so that its page is not added after this one.
        if (getMonthStarCall != null)
            getMonthStarCall.cancel();
        getMonthStarCall = HttpApiClient.getStarList(0, offset);
        CustomCallBack<MonthlyStartListBean> callBack = new CustomCallBack<MonthlyStartListBean>() {
            @Override
            public void onError(BaseBean bean) {
                // Error code "100" is passed over silently; any other code shows its message and a
                // retry view that re-runs onRefresh through refresh().
                if (!bean.getErrcode().equals("100")) {
                    ToastUtils.textToast(mActivity,bean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            mRecyclerView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean bean) {
                // Returns without touching any view when mActivity is null.
                if (mActivity == null) {
                    return;
                }
                // A missing or empty result clears the old rows and shows the custom empty view,
                // leaving pageNum at 0.
                if (bean.getRes() == null || bean.getRes().size() == 0) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mProgressCombineView.showCustom();
                } else {
                    pageNum++;
                    mProgressCombineView.showContent();
                    // Replaces rather than appends, because a refresh always returns page 0.
                    mData.clear();
                    mData.addAll(bean.getRes());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<MonthlyStartListBean> call, Throwable e) {
                super.onFailure(call, e);
                // A failed refresh keeps rows already on screen; only an empty list falls back to
                // the retry view.
                if(mData != null && mData.size()>0){
                    mProgressCombineView.showContent();
                }else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            mRecyclerView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onFinish(Call<MonthlyStartListBean> call) {
                super.onFinish(call);
                mRecyclerView.refreshComplete();
            }
        };
        getMonthStarCall.enqueue(callBack);
    }

    @Override
    public void onLoadMore() {
        getMonthStarCall = HttpApiClient.getStarList(pageNum, offset);
        getMonthStarCall.enqueue(new CustomCallBack<MonthlyStartListBean>() {
            @Override
            public void onError(BaseBean bean) {

            }

            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean bean) {
                // For example, with offset 15 a page of 9 items turns load-more off. A full page
                // of 15 leaves it on; a null page also turns it off and adds nothing.
                if (bean.getRes() == null || bean.getRes().size() != offset) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
                if (bean.getRes() == null) {
                    return;
                }
                // Counts the page only when it carried a list, so pageNum stays equal to the
                // number of pages added.
                pageNum++;
                mData.addAll(bean.getRes());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<MonthlyStartListBean> call, Throwable e) {
                super.onFailure(call, e);
            }

            @Override
            public void onFinish(Call<MonthlyStartListBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the request held in getMonthStarCall is cancelled here.
        if (getMonthStarCall != null)
            getMonthStarCall.cancel();
    }
}
