/*
 * Generic RecyclerView adapter base that keeps a list of items and turns row clicks and long
 * clicks into item callbacks. Binding stores each row's position as its view tag, and the click
 * handlers read that tag back to find the item. Subclasses supply the item count and the per-item
 * binding.
 */
package com.norrovel.dating.message.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

public abstract class BaseRealmAdapter<E> extends RecyclerView.Adapter implements View.OnLongClickListener, View.OnClickListener {
    protected Context mContext;
    protected List<E> mData;
    protected OnItemLongClickListener<E> mLongClickListener;
    protected OnItemClickListener<E> mListener;

    public BaseRealmAdapter(Context context, List<E> list) {
        mData = list;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<E> listener) {
        mListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<E> longClickListener) {
        mLongClickListener = longClickListener;
    }

    /**
     * The constructor passes the holder and its root view to MasonViewUtils' inject, so subclasses
     * can rely on whatever that sets up once super returns.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View rootView) {
            super(rootView);
            MasonViewUtils.getInstance(rootView.getContext()).inject(this, rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Handlers are attached only if a listener exists at bind time, so rows bound before a
        // listener is set get none until they are rebound.
        if (null != mListener || null != mLongClickListener) {
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.itemView.setOnLongClickListener(this);
        }
        // Resolves the item through getItem, so the position must be within mData.
        onBindViewHolder(viewHolder, getItem(position), position);
    }

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder, E object, int position);

    public E getItem(int position) {
        return mData.get(position);
    }

    @Override
    public boolean onLongClick(View v) {
        // A tag that fails to parse leaves -1, which the range check below rejects.
        int tag = -1;
        Object object = v.getTag();
        if (object == null) return false;
        try {
            tag = Integer.parseInt(object.toString());
        } catch (Exception e) {
        }
        if (tag != -1 && tag < getItemCount()) {
            E data = getItem(tag);
            if (null != mLongClickListener) {
                mLongClickListener.onItemLongClick(v, data, tag);
                // Returning true consumes the long press; it is consumed only when a long-click
                // listener handled a valid position.
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        int tag = -1;
        Object object = v.getTag();
        if (object == null) return;
        try {
            tag = Integer.parseInt(object.toString());
        } catch (Exception e) {
        }
        // A tag of 5 with 3 items is a stale position and is ignored.
        if (tag != -1 && tag < getItemCount()) {
            E data = getItem(tag);
            if (null != mListener) {
                mListener.onItemClick(v, data, tag);
            }
        }
    }


    public interface OnItemClickListener<E> {
        public void onItemClick(View view, E e, int position);
    }

    public interface OnItemLongClickListener<E> {
        public void onItemLongClick(View view, E e, int position);
    }

    /**
     * Only swaps the list reference; no change notification is sent here.
     */
    public void setData(List<E> list) {
        mData = list;
    }

}
