package com.norrovel.dating.spark.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the Let's Meet lists: a row tap or long press goes to the listener with the row's
 * position in the data.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    protected OnRecyclerViewListener onRecyclerViewListener;
    /** The page's view, for what a row shows over the page. */
    protected View contentView;

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.onRecyclerViewListener = listener;
    }

    /** Sends the item view's taps and long presses for the row at position. */
    protected void bindListener(View itemView, final int position) {
        itemView.setOnClickListener(v -> {
            if (onRecyclerViewListener != null) onRecyclerViewListener.onItemClick(position);
        });
        itemView.setOnLongClickListener(v -> onRecyclerViewListener != null && onRecyclerViewListener.onItemLongClick(position));
    }
}
