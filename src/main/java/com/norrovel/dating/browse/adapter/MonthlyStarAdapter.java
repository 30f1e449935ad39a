/*
 * Binds a list of user profile items to rows showing a rank, an avatar and a "name, age" label,
 * and opens the member's profile on tap. The list is held by reference, so callers change it and
 * notify the adapter themselves.
 */
package com.norrovel.dating.browse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.List;

/**
 * One row per monthly star: rank (when showRank), photo, name and age. A tap opens the profile.
 */
public class MonthlyStarAdapter extends RecyclerView.Adapter<MonthlyStarAdapter.StarViewHolder> {
    private final Activity mActivity;
    private final List<UserProfileItemBean> mData;
    private final boolean showRank;

    public MonthlyStarAdapter(Activity activity, List<UserProfileItemBean> data, boolean showRank) {
        this.mActivity = activity;
        this.mData = data;
        this.showRank = showRank;
    }

    @Override
    public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StarViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_monthly_star, parent, false));
    }

    @Override
    public void onBindViewHolder(StarViewHolder holder, int position) {
        final UserProfileItemBean bean = mData.get(position);
        // The rank text is set even when it is hidden. It is the one-based position, so the first
        // row reads "1".
        holder.tvRank.setVisibility(showRank ? View.VISIBLE : View.GONE);
        holder.tvRank.setText(String.valueOf(position + 1));
        // The gender is passed to the avatar loader along with the picture.
        PhotoLoader.setUserAvatar(holder.sdvAvatar, bean.getGender(), bean.getPicture());
        // Example: username "Ann" with age 30 shows "Ann, 30".
        holder.tvName.setText(bean.getUsername() + ", " + bean.getAge());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ViewUtils.isFastClick reports are ignored.
                if (!ViewUtils.isFastClick()) {
                    IntentUtils.toUserProfile(mActivity, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The annotated fields are filled by view injection, which matches their names to ids in the
     * row layout.
     */
    public static class StarViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        TextView tvRank;
        @BindViewById
        SimpleDraweeView sdvAvatar;
        @BindViewById
        TextView tvName;

        public StarViewHolder(View view) {
            super(view);
        }
    }
}
