package com.norrovel.dating.connection.adapter;

import android.view.View;

import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Adds a content view for anchoring popups, plus unseen-badge clearing, on top of BaseAdapter.
 */
public abstract class ConnectionBaseAdapter<T> extends BaseAdapter<T> {
    protected View mContentView;

    public ConnectionBaseAdapter(List<T> data) {
        super(data);
    }


    public void setContentView(View contentView) {
        this.mContentView = contentView;
    }

    /**
     * Only UserProfileItemBean items are marked seen; other types are left as they are, yet the
     * list is still redrawn.
     */
    public void hidePoint(int position) {
        T t = getData().get(position);
        if (t instanceof UserProfileItemBean) {
            ((UserProfileItemBean) t).setSeen(true);
        }
        notifyDataSetChanged();
    }


    public RoundingParams getRoundingParams(SimpleDraweeView sdvAvatar) {
        RoundingParams roundingParams = sdvAvatar.getHierarchy().getRoundingParams();
        // 23 dp converted to pixels for this device's density.
        int radius = ScreenUtils.dip2px(App.getInstance(), 23);
        roundingParams.setCornersRadius(radius);
        return roundingParams;
    }
}
