/*
 * Shows blocked users in a RecyclerView, one item_block_list row for each UserProfileItemBean in
 * the list given at construction. For every profile, onBindViewHolder fills the avatar and
 * username. For profiles that are not hidden, it also builds an age, gender and region line and a
 * living-with line from MustacheManager data. Each holder keeps the position it was last bound to,
 * and its click handlers pass that position to the OnRecyclerViewListener given to setListener, so
 * the listener has to be set before rows are tapped.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnLongClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter {

    private List<UserProfileItemBean> blockList;
    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewListener onRecyclerViewListener;

    public BlockListAdapter(Context context, List<UserProfileItemBean> blockList) {
        this.blockList = new ArrayList<UserProfileItemBean>();
        // The caller's list is held by reference, so later changes to it appear once the adapter
        // is notified.
        this.blockList = blockList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }


    /**
     * Each callback gets the adapter position stored in the holder at its last bind.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);

        void onButtonClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_block_list, parent, false);
        return new BlockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final BlockViewHolder viewHolder = (BlockViewHolder) holder;
        // Stored so the holder's click handlers can report which row was tapped; a recycled holder
        // gets its value overwritten here on each rebind.
        viewHolder.position = position;

        final UserProfileItemBean profile = blockList.get(position);

        // PhotoLoader gets the gender and the hidden flag together with the picture, so the avatar
        // depends on all three.
        PhotoLoader.setUserAvatar(viewHolder.sdvPhoto, profile.getGender(), profile.getProfileHidden(), profile.getPicture());
        viewHolder.tvUsername.setText(profile.getUsername());

        // Hidden profiles show only avatar and username; both detail lines are set GONE so a
        // recycled row does not keep another profile's text visible.
        if (profile.getProfileHidden()) {
            viewHolder.tvAgeAndRegion.setVisibility(View.GONE);
            viewHolder.tvLivingWith.setVisibility(View.GONE);
        } else {
            viewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            String disability = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(profile.getDisability(), ",", "");
            viewHolder.tvLivingWith.setText(disability);
            // The living-with line appears only when the comma-joined disability abbreviations are
            // non-empty and the profile_living_with boolean resource is true.
            if (TextUtils.isEmpty(disability)) {
                viewHolder.tvLivingWith.setVisibility(View.GONE);
            } else {
                boolean showLivingWith = ViewUtils.getBoolean(R.bool.profile_living_with);
                viewHolder.tvLivingWith.setVisibility(showLivingWith ? View.VISIBLE : View.GONE);
            }

            String ageAndRegion = "";
            String ageStr = "";
            // Age and the gender label form e.g. "28, Male"; the region follows the separator only
            // when getAddressString returns text, so an address of "Lyon, France" gives "28, Male
            // · Lyon, France", and no address leaves "28, Male".
            if (!TextUtils.isEmpty(profile.getAge())) {
                ageStr += profile.getAge();
            }
            String genderData = MustacheManager.getInstance().getGender().getData(profile.getGender(), "");

            if (!TextUtils.isEmpty(genderData)) {
                ageStr += (", " + genderData);
            }

            String addressStr = StringUtils.getAddressString(profile.getCountry(), profile.getState(), profile.getCity());

            if (!TextUtils.isEmpty(addressStr)) {
                ageAndRegion = ageStr + " \u00b7 " + addressStr;
            }else {
                ageAndRegion = ageStr;
            }

            viewHolder.tvAgeAndRegion.setText(ageAndRegion);
        }

    }


    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so the adapter can be attached before data
        // exists.
        if (blockList == null || blockList.size() <= 0) {
            return 0;
        }
        return blockList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when items move or are removed.
        return position;
    }


    class BlockViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;

        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvLivingWith;

        public int position;

        public BlockViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"lnlRootView", "btUnblock"})
        public void onClick(View v) {
            // Taps that ViewUtils.isFastClick flags are ignored.
            if (ViewUtils.isFastClick()) {
                return;
            }

            int id = v.getId();
            // The root row reports onItemClick and btUnblock reports onButtonClick; both call the
            // listener without a null check.
            if (id == R.id.lnlRootView) {
                onRecyclerViewListener.onItemClick(position);
            } else if (id == R.id.btUnblock) {
                onRecyclerViewListener.onButtonClick(position);
            }
        }

        @OnLongClickEvent(ids = "flQuestion")
        public boolean onLongClick(View v) {
            // Without a listener the long press returns false, leaving the event unconsumed.
            if (onRecyclerViewListener != null) {
                return onRecyclerViewListener.onItemLongClick(position);
            }
            return false;
        }


    }

}
