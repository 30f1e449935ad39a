/*
 * Loads one named backend member list, page by page, into a list that ConnectionAdapter shows.
 * Pull to refresh reloads page 0 and replaces the list, and load more asks for page + 1 and
 * appends. Each success updates page, the load-more switch and the empty text.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * One of the user's member lists (the backend list named by the "list" argument) in
 * ConnectionAdapter rows, with pull to refresh and load more.
 */
public class ConnectionListFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    public static final int PAGE_SIZE = 20;

    @BindViewById
    private XRecyclerView rvConnections;
    @BindViewById
    private TextView tvEmpty;

    private final List<UserProfileItemBean> mList = new ArrayList<>();
    private ConnectionAdapter mAdapter;
    /**
     * Index of the last page that loaded successfully. A failed load leaves it unchanged, so the
     * next load more asks for the same page again.
     */
    private int page;

    protected String list() {
        // Needs a "list" argument; subclasses that override this need none.
        return getArguments().getString("list");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        rvConnections.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ConnectionAdapter(mContext, mList);
        mAdapter.setContentView(view);
        rvConnections.setAdapter(mAdapter);
        rvConnections.setLoadingListener(this);
        load(0);
    }

    @Override
    public void onRefresh() {
        load(0);
    }

    @Override
    public void onLoadMore() {
        load(page + 1);
    }

    private void load(final int from) {
        HttpApiClient.getConnections(list(), from, PAGE_SIZE).enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean response) {
                // Only a first-page load clears, so a refresh replaces the list while load more
                // appends.
                if (from == 0) {
                    mList.clear();
                }
                page = from;
                // A missing res counts as an empty page.
                List<UserProfileItemBean> res = response.getRes() == null ? new ArrayList<>() : response.getRes();
                mList.addAll(res);
                mAdapter.notifyDataSetChanged();
                // More is offered only after a full page: 20 results allow another load, while 13
                // end it.
                rvConnections.setLoadingMoreEnabled(res.size() == PAGE_SIZE);
                tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            // Errors leave the list and page as they were.
            @Override
            public void onError(BaseBean bean) {
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                // Both indicators are stopped because the same callback serves refresh and load
                // more.
                rvConnections.refreshComplete();
                rvConnections.loadMoreComplete();
            }
        });
    }
}
