/*
 * Gives the browse adapters shared row-type codes, two-column grid and placement constants, and
 * footer and filter flags. Subclasses such as BrowseAdapter choose row types from these constants
 * in getItemViewType and build FooterViewHolder for the footer row.
 */
package com.norrovel.dating.browse.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public abstract class BaseAdapter extends RecyclerView.Adapter {
    /**
     * 正常的项
     */
    protected static final int ITEM_TYPE_NORMAL = 0;

    /**
     * 升级界面
     */
    protected static final int ITEM_TYPE_UPGRADE = 1;

    /**
     * 底部界面
     */
    protected static final int ITEM_TYPE_FOOT = 2;

    /**
     * 搜索界面
     */
    protected static final int ITEM_TYPE_Filter = 3;

    /**
     * rate us界面
     */
    protected static final int ITEM_TYPE_RATE = 4;

    /**
     * Item列数
     */
    protected static final int ITEM_COLUMNS = 2;

    /**
     * 第几行开始显示升级按钮
     */
    protected static final int LINES_COUNT_TO_SHOW_UPGRADE = 3;

    /**
     * 第几个位置添加rate us
     */
    protected static final int POSITION_FOR_RATE_US = 5;

    /**
     * 每隔几行显示一个升级按钮
     */
    protected static final int POSITION_FOR_SHOW_UPGRADE = 28;


    /**
     * 底部，加载更多
     */
    protected boolean hasBottom;

    /**
     * Set through setCanFilter but read only through isCanFilter, which also needs a resource
     * flag.
     */
    protected boolean canFilter;

    public void setHasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
    }

    public boolean isHasBottom() {
        return hasBottom;
    }

    public void setCanFilter(boolean canFilter) {
        this.canFilter = canFilter;
    }

    /**
     * True only when canFilter is set and the R.bool.can_click_seek resource is also true.
     */
    public boolean isCanFilter() {
        return canFilter && ViewUtils.getBoolean(R.bool.can_click_seek);
    }

    /**
     * Footer row holder for subclasses; BrowseAdapter builds it for any view type that is not
     * normal, upgrade or rate.
     */
    protected class FooterViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public TextView tv_footer;

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
