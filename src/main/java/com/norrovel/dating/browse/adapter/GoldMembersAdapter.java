/*
 * Shows one avatar per profile and opens that profile when tapped, with one list item per entry
 * and no footer, upgrade or rate rows. The list passed to the constructor is used directly, so
 * getItemCount and onBindViewHolder follow its current contents.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class GoldMembersAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;

    public GoldMembersAdapter(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position gets the same item layout, since getItemViewType is not overridden here.
        View v = mLayoutInflater.inflate(R.layout.item_gold_members, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Adapter position maps directly to the list index.
        final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        PhotoLoader.setUserAvatar(itemViewHolder.sd_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture());
        // A new listener is set on each bind so a recycled view opens the profile it now shows,
        // not the one it showed before.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that ViewUtils.isFastClick reports as coming too quickly after the
                // last one.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                IntentUtils.toUserProfile(mContext,userProfileItemBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Item count is the list size itself, with no extra rows added.
        return userProfileItemList.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public SimpleDraweeView sd_header;

        public ItemViewHolder(View view) {
            super(view);
        }

    }
}
