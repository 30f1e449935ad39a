/*
 * Adds bottom spacing to every row except the adapter's last by comparing the row's adapter
 * position with the item count. Nothing is drawn, so the gap shows the parent's background.
 */
package com.norrovel.dating.lib.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given height (px) below every row but the last.
 */
public class RecyclerViewVerticalDivider extends RecyclerView.ItemDecoration {
    private final int verticalSpaceHeight;

    public RecyclerViewVerticalDivider(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter, no space is added; with 5 items, positions 0 to 3 get the gap and
        // position 4 does not.
        if (adapter != null && parent.getChildAdapterPosition(view) != adapter.getItemCount() - 1) {
            outRect.bottom = verticalSpaceHeight;
        }
    }
}
