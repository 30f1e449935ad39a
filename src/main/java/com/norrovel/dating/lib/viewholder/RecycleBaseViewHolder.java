package com.norrovel.dating.lib.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * A list row whose @BindViewById fields and @OnClickEvent methods are bound from the item view.
 */
public class RecycleBaseViewHolder extends RecyclerView.ViewHolder {

    public RecycleBaseViewHolder(View itemView) {
        super(itemView);
        MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
    }
}
