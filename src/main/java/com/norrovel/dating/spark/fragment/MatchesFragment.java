/*
 * Shows one list of members fetched from the Let's Meet likes endpoint, chosen by the fragment's
 * "type" argument. viewCreated reads the type, wires the adapter and the pull-to-refresh listener,
 * and loads at once. Each load replaces mListBean, which the adapter shares, with a single page of
 * up to 100 members, then refreshes the empty text. Unmatching removes the member locally only
 * after the backend call succeeds, and then broadcasts the removal.
 */
package com.norrovel.dating.spark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.LetsmeetLastRoundAdapter;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * A list of the Let's Meet page: the matches (argument "type" {@link HttpApiClient#MATCHES}, the
 * default) or who likes you ({@link HttpApiClient#LIKE_ME}). A tap opens the member's profile; a
 * long press on a match asks to unmatch.
 */
public class MatchesFragment extends BaseFragment {
    /**
     * Argument key; a missing bundle or key falls back to the matches list.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    protected final List<UserProfileItemBean> mListBean = new ArrayList<>();
    protected XRecyclerView listview;
    protected TextView tvEmpty;
    private BaseAdapter<?> mAdapter;
    private String type;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matches, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Fixed for the fragment's view; load, showEmpty and the long-press check all read it.
        type = getArguments() == null ? HttpApiClient.MATCHES : getArguments().getString(EXTRA_TYPE, HttpApiClient.MATCHES);
        listview = view.findViewById(R.id.listview);
        tvEmpty = view.findViewById(R.id.tv_empty);
        listview.setLayoutManager(new LinearLayoutManager(mContext));
        boolean likeMe = HttpApiClient.LIKE_ME.equals(type);
        // For the like-me list of a non-gold member the third argument is true; the last argument
        // is 2 for like-me and 0 for any other type.
        mAdapter = new LetsmeetLastRoundAdapter(getActivity(), mListBean, likeMe && !getUser().isGolden(), true, likeMe ? 2 : 0);
        mAdapter.setOnRecyclerViewListener(new BaseAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // The item is marked seen and redrawn before the profile opens, so the list
                // already shows it as seen on return.
                mListBean.get(position).setSeen(true);
                mAdapter.notifyDataSetChanged();
                IntentUtils.toUserProfile(mContext, mListBean.get(position));
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Only matches can be unmatched; returning false on the other lists leaves the
                // long press unhandled.
                if (!HttpApiClient.MATCHES.equals(type)) {
                    return false;
                }
                askUnmatch(mListBean.get(position));
                return true;
            }
        });
        listview.setAdapter(mAdapter);
        listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                load();
            }

            @Override
            public void onLoadMore() {
                // Paging is not used, because load always asks for the first 100 members, so a
                // load-more request ends at once.
                listview.loadMoreComplete();
            }
        });
        load();
    }

    private void askUnmatch(final UserProfileItemBean bean) {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.builder().setCanceledOnTouchOutside(true)
                .setMsg(getString(R.string.unmatch_this_member))
                .setNegativeButton(getString(R.string.No), v -> dialog.dismiss())
                .setPositiveButton(getString(R.string.Yes), v -> {
                    dialog.dismiss();
                    // true sends is_like=1, which HttpApiClient documents as taking back my like
                    // to them.
                    HttpApiClient.unMatch(bean.getUsr_id(), true).enqueue(new CustomCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean result) {
                            // The same bean object taken from the list is removed, so matching
                            // goes by reference even without an equals override.
                            mListBean.remove(bean);
                            mAdapter.notifyDataSetChanged();
                            showEmpty();
                            // Other screens learn that this member left the matches.
                            EventUtils.post(new LetMeetRemoveEvent(bean.getUsr_id()));
                        }

                        @Override
                        public void onError(BaseBean result) {
                            ToastUtils.textToast(mContext, getString(R.string.Something_went_wrong_please_try_again));
                        }
                    });
                }).show();
    }

    protected void load() {
        // from 0 and offset 100, the only page requested; a refresh calls this again and replaces
        // the whole list.
        HttpApiClient.getLikes(type, 0, 100).enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean bean) {
                // Cleared only on success, so a failed refresh leaves the old rows in place.
                mListBean.clear();
                if (bean.getRes() != null) {
                    for (UserProfileItemBean item : bean.getRes()) {
                        // The adapter's date field is filled from the send date of the like.
                        item.setAdded_date(item.getSent_date_utc());
                        item.setHasDivideLine(true);
                        mListBean.add(item);
                    }
                }
                mAdapter.notifyDataSetChanged();
                showEmpty();
            }

            @Override
            public void onError(BaseBean bean) {
                // The old list stays; only the empty text is shown or hidden to match it.
                showEmpty();
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                // Called in onFinish, so the refresh spinner stops on success and on error alike.
                listview.refreshComplete();
            }
        });
    }

    private void showEmpty() {
        // The message depends on the type, and it shows only while mListBean is empty.
        tvEmpty.setText(HttpApiClient.LIKE_ME.equals(type) ? R.string.letsmeet_no_likes_yet : R.string.letsmeet_no_matches_yet);
        tvEmpty.setVisibility(mListBean.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
