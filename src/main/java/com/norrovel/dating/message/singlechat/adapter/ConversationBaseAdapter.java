/*
 * Adds an optional header row and a page limit on top of BaseRealmAdapter; subclasses create the
 * item holders and bind the IMUser rows.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.model.IMUser;

import java.util.List;

/**
 * The conversation list: an optional header view (the tips) above the first allPageSize
 * conversations. Positions count the header, so getItem(position) skips it.
 */
public abstract class ConversationBaseAdapter extends BaseRealmAdapter<IMUser> {
    private static final int TYPE_HEADER = 1;
    /** How many conversations are shown (pages × page size). */
    public int allPageSize;
    private View headerView;

    public ConversationBaseAdapter(Context context, List<IMUser> list) {
        super(context, list);
    }

    public void setHeaderView(View headerView) {
        // The identity check avoids a full refresh when the same view is set again. A change
        // shifts every position by one, so the whole list is notified.
        if (this.headerView != headerView) {
            this.headerView = headerView;
            notifyDataSetChanged();
        }
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // allPageSize starts at 0, so only the header shows until it is set. With a header,
        // allPageSize 20 and 35 conversations, the count is 21.
        return headerCount() + (mData == null ? 0 : Math.min(allPageSize, mData.size()));
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : 0;
    }

    @Override
    public IMUser getItem(int position) {
        // With a header, position 5 reads mData index 4.
        return mData.get(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can have only one parent, so a header still attached from an earlier layout
            // would make the RecyclerView throw when it adds it.
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return onCreateItemViewHolder(parent);
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The header row is already complete; only item rows go to the base class's binding.
        if (getItemViewType(i) != TYPE_HEADER) {
            super.onBindViewHolder(viewHolder, i);
        }
    }
}
