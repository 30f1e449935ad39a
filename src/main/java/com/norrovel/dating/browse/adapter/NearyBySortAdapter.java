/*
 * Shows sort options as a single-choice list tracked by key, not position. The row whose key
 * equals selected_key gets a check-mark prefix, the selected color and the selected state. Tapping
 * a row selects its key and redraws the whole list; callers read the choice back through
 * getSelected_key.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The sort orders of the filter as a single-choice list; the chosen one is drawn selected.
 */
public class NearyBySortAdapter extends RecyclerView.Adapter<NearyBySortAdapter.SortViewHolder> {
    private final Context mContext;
    private final ArrayList<NearBySortItemBean> items;
    private int selected_key;

    public NearyBySortAdapter(Context context, ArrayList<NearBySortItemBean> items) {
        this.mContext = context;
        this.items = items;
        // The first item is selected by default; an empty list leaves selected_key at 0.
        if (!items.isEmpty()) {
            selected_key = items.get(0).getKey();
        }
    }

    public int getSelected_key() {
        return selected_key;
    }

    public void setSelected_key(int selected_key) {
        this.selected_key = selected_key;
        // A full refresh is needed because both the old and the new selected rows change their
        // look.
        notifyDataSetChanged();
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SortViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sort_by, parent, false));
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        final NearBySortItemBean item = items.get(position);
        boolean selected = item.getKey() == selected_key;
        // Only the selected row's label gets the check mark and a space in front.
        holder.tvSortName.setText(selected ? "\u2713 " + item.getValue() : item.getValue());
        holder.tvSortName.setTextColor(ViewUtils.getColor(selected ? R.color.sort_selected : R.color.theme_primary_text_color));
        holder.tvSortName.setSelected(selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected_key(item.getKey());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SortViewHolder extends RecyclerView.ViewHolder {
        final TextView tvSortName;

        SortViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must itself be the TextView, or this cast fails.
            tvSortName = (TextView) itemView;
        }
    }
}
