/*
 * Binds a caller-owned list of MeetItemBean to grid cells and reports taps by adapter position to
 * an optional listener. The list is kept by reference, so the caller changes it and then notifies
 * the adapter.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.model.MeetItemBean;

import java.util.List;

/**
 * The meet hub's grid: each cell shows its icon, its label and its red-point count.
 */
public class MeetItemAdapter extends RecyclerView.Adapter<MeetItemAdapter.ViewHolder> {
    private final Context mContext;
    private final List<MeetItemBean> mList;
    /**
     * Optional; when none is set, taps are ignored.
     */
    private onItemClickListener mListener;

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public MeetItemAdapter(Context context, List<MeetItemBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meet, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MeetItemBean bean = mList.get(position);
        holder.ivIcon.setImageResource(bean.getIcon());
        holder.tvContent.setText(bean.getContent());
        // The count text is set every time, but the badge shows only for a count above zero, so 0
        // or a negative count hides it.
        holder.tvRedPoint.setText(String.valueOf(bean.getRedPointCount()));
        holder.tvRedPoint.setVisibility(bean.getRedPointCount() > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at tap time rather than captured at bind time, so it
                // follows later moves. It is RecyclerView.NO_POSITION if the holder was removed in
                // the meantime.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as it is at this moment.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvContent, tvRedPoint;

        ViewHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.ivIcon);
            tvContent = view.findViewById(R.id.tvContent);
            tvRedPoint = view.findViewById(R.id.tvRedPoint);
        }
    }
}
