/*
 * Lays out the list with an optional first row: top returns 1 when showUpgrade is set and the list
 * is not empty, and every data position is shifted by that offset for view type, binding and click
 * index. Item rows are filled straight from their UserProfileItemBean. Taps and long presses reach
 * the listener with the index in the list, not the adapter position.
 */
package com.norrovel.dating.spark.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.spark.R;

import java.util.List;

/**
 * The rows of the Let's Meet lists (label 0 matches, 1 whom you like, 2 who likes you): avatar,
 * name, age and region, and when. With showUpgrade, a non-gold member gets an upgrade row on top
 * (tapping it opens the upgrade page); with hasNotice, rows not seen yet carry a dot.
 */
public class LetsmeetLastRoundAdapter extends BaseAdapter<RecyclerView.ViewHolder> {
    private static final int TYPE_UPGRADE = 1, TYPE_ITEM = 0;
    private final Activity mActivity;
    private final List<UserProfileItemBean> list;
    private final boolean showUpgrade, hasNotice;
    private final int label;

    public LetsmeetLastRoundAdapter(Activity activity, List<UserProfileItemBean> list, Boolean showUpgrade,
                                    Boolean hasNotice, int label) {
        mActivity = activity;
        this.list = list;
        // The Boolean arguments are unboxed into the fields, so neither may be null.
        this.showUpgrade = showUpgrade;
        this.hasNotice = hasNotice;
        this.label = label;
    }

    /**
     * An empty list gets no upgrade row, so the adapter then shows no rows at all.
     */
    private int top() {
        return showUpgrade && !list.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return list.size() + top();
    }

    @Override
    public int getItemViewType(int position) {
        // With the upgrade row, position 0 is TYPE_UPGRADE and position 1 shows list item 0;
        // without it, every position is an item.
        return position < top() ? TYPE_UPGRADE : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_UPGRADE ? R.layout.item_letsmeet_upgrade : R.layout.item_letsmeet_user;
        View v = LayoutInflater.from(mActivity).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (getItemViewType(position) == TYPE_UPGRADE) {
            // The upgrade row has no data; it only opens the "Upgrade" page and returns before the
            // item binding below.
            v.setOnClickListener(x -> ActivityUtils.getInstance().openPage(mActivity, "Upgrade"));
            return;
        }
        // For example, under the upgrade row, adapter position 3 binds list item 2, and that index
        // 2 is also what the listener later receives.
        int index = position - top();
        UserProfileItemBean bean = list.get(index);
        PhotoLoader.setUserAvatar((SimpleDraweeView) v.findViewById(R.id.sdv_avatar), bean.getGender(), bean.getPicture());
        ((TextView) v.findViewById(R.id.tv_username)).setText(bean.getUsername());
        ((TextView) v.findViewById(R.id.tv_age_region)).setText(bean.getAge() + ", "
                + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
        // Label 0 picks the matched text, label 1 the you-liked text, and any other value the
        // likes-you text. Each is formatted with the date, and a missing date is formatted as an
        // empty string.
        int what = label == 0 ? R.string.letsmeet_matched_on : label == 1 ? R.string.letsmeet_you_liked_on
                : R.string.letsmeet_likes_you_since;
        String date = bean.getAdded_date() == null ? "" : bean.getAdded_date();
        ((TextView) v.findViewById(R.id.tv_time)).setText(mActivity.getString(what, date));
        // The new-row dot shows only when hasNotice is on and the member has not been seen yet.
        v.findViewById(R.id.v_new).setVisibility(hasNotice && !bean.isSeen() ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.v_divider).setVisibility(bean.isHasDivideLine() ? View.VISIBLE : View.GONE);
        bindListener(v, index);
    }
}
