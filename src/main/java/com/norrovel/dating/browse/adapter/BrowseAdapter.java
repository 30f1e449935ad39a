/*
 * Lays out browse profiles two to a row and mixes in extra rows. For users who are not golden, an
 * upgrade row sits at position 3 and then every 28 positions after it. A rate-us row sits at
 * position 5 while needRateUs is set, and a footer is the last row when hasBottom is set.
 * getItemCount and getItemViewType decide where each row sits, and onBindViewHolder undoes that
 * placement to find which pair of profiles a normal row shows, so a placement rule changed in one
 * must change in all three. setNeedRateUs and the rate row's own buttons turn the rate row off and
 * redraw the list.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.widget.BrowseItemView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Collections;
import java.util.List;

public class BrowseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this with the caller's own list reference, so entries added there
     * show after a notify call.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();

    /**
     * When true a rate-us row takes position 5; it changes only through setNeedRateUs, which also
     * redraws.
     */
    private boolean needRateUs = false;

    public BrowseAdapter(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Full-width params for the upgrade, rate and footer rows; the profile row keeps the
        // params it was inflated with.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (viewType == ITEM_TYPE_NORMAL) {
            View v = mLayoutInflater.inflate(R.layout.item_browse, parent, false);
            return new ItemViewHolder(v);
        } else if (viewType == ITEM_TYPE_UPGRADE) {
            View v = mLayoutInflater.inflate(R.layout.item_browse_upgrade, parent, false);
            v.setLayoutParams(layoutParams);
            return new UpgradeViewHolder(v);
        } else if (viewType == ITEM_TYPE_RATE) {
            View v = mLayoutInflater.inflate(R.layout.item_browse_rate, parent, false);
            v.setLayoutParams(layoutParams);
            return new RateViewHolder(v);
        } else {
            // Any other view type, which from getItemViewType can only be ITEM_TYPE_FOOT, gets the
            // footer layout.
            View v = mLayoutInflater.inflate(R.layout.item_foot_view, parent, false);
            v.setLayoutParams(layoutParams);
            return new FooterViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and upgrade rows need no data; the rate row has its title reset to the first
        // question on every bind, which also undoes a half-finished prompt.
        if (holder instanceof FooterViewHolder) {

        } else if (holder instanceof UpgradeViewHolder) {


        } else if (holder instanceof RateViewHolder) {

            ((RateViewHolder) holder).tv_title.setText(ViewUtils.getString(R.string.do_you_like_app, ViewUtils.getString(R.string.mason_app_name)));

        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            int rawPosition = position;

            // Works back from the adapter position to a profile row, first subtracting the upgrade
            // rows at positions 3, 31, 59 and so on above it.
            int upgradeCount = 0;
            //如果不是金牌用户，减去之前插入的升级行数
            if (!App.getCurrentUser().isGolden() && position > LINES_COUNT_TO_SHOW_UPGRADE) {
                // For position 10, (10 - 3) / 28 + 1 = 1 upgrade row lies above, giving 9; with
                // the rate row on, 9 becomes 8, so the row shows profiles 16 and 17.
                upgradeCount = (position - LINES_COUNT_TO_SHOW_UPGRADE) / POSITION_FOR_SHOW_UPGRADE + 1;
            }
            if (upgradeCount > 0)
                position = position - upgradeCount;

            // Then removes the rate-us row, which sits at a list position.
            if (needRateUs && rawPosition > POSITION_FOR_RATE_US) {
                position = position -1;
            }

            // Leaves the holder as it was when the subtractions go below zero.
            if(position < 0)
                return;

            UserProfileItemBean data_left, data_right;
            // The left card takes the even index and the right card the odd one; with an odd
            // profile count the last row's right index is out of range.
            int data_left_position = position * ITEM_COLUMNS;
            data_left = data_left_position < userProfileItemList.size() ? userProfileItemList.get(data_left_position) : null;
            int data_right_position = position * ITEM_COLUMNS + 1;
            data_right = data_right_position < userProfileItemList.size() ? userProfileItemList.get(data_right_position) : null;

            if (data_left != null) {
                // Each card is bound with the opposite card as its second argument.
                itemViewHolder.upiLeft.bindView(data_left, itemViewHolder.upiRight);
            }

            if (data_right != null) {
                itemViewHolder.upiRight.setVisibility(View.VISIBLE);
                itemViewHolder.upiRight.bindView(data_right, itemViewHolder.upiLeft);
            } else {
                // INVISIBLE, unlike GONE, keeps the empty slot's space in the row.
                itemViewHolder.upiRight.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null or empty list gives no rows at all, not even a footer or rate row.
        if (userProfileItemList == null || userProfileItemList.size() <= 0) {
            return 0;
        } else {
            // For 20 profiles, a non-golden user, a footer and the rate row on: 10 rows, plus 1
            // upgrade row, plus the footer, plus the rate row makes 13; the last profile row is
            // then at 11, not an upgrade slot, so 13 is returned.
            int count = userProfileItemList.size();

            // Rounds up, so 7 profiles make 4 rows.
            int rowCount = count / ITEM_COLUMNS;
            if (count % ITEM_COLUMNS != 0) {
                rowCount = rowCount + 1;
            }

            // 如果不是金牌用户
            if (!App.getCurrentUser().isGolden() && rowCount > LINES_COUNT_TO_SHOW_UPGRADE) {
                // 算出正常显示的行数
                int currentNormalRawCount = rowCount - LINES_COUNT_TO_SHOW_UPGRADE;
                // Each upgrade row is followed by up to 27 data rows.
                rowCount += (currentNormalRawCount - 1) / (POSITION_FOR_SHOW_UPGRADE - 1) + 1;
            }

            // The footer is counted before the rate-us check, so it helps the total get past
            // POSITION_FOR_RATE_US.
            if (isHasBottom()) {
                rowCount++;
            }

            if (needRateUs && rowCount > POSITION_FOR_RATE_US) {
                rowCount += 1;
                // The rate-us row can push the last profile row onto the next upgrade position.
                int last = rowCount - 1 - (isHasBottom() ? 1 : 0);
                if (!App.getCurrentUser().isGolden() && last > LINES_COUNT_TO_SHOW_UPGRADE
                        && (last - LINES_COUNT_TO_SHOW_UPGRADE) % POSITION_FOR_SHOW_UPGRADE == 0) {
                    rowCount += 1;
                }
            }

            return rowCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so the footer wins over an upgrade slot at the last
        // position; upgrade positions 3, 31, 59 never meet the rate position 5.
        if (isHasBottom() && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOT;
        } else if (!App.getCurrentUser().isGolden() && (position - LINES_COUNT_TO_SHOW_UPGRADE >= 0) && (position - LINES_COUNT_TO_SHOW_UPGRADE) % POSITION_FOR_SHOW_UPGRADE == 0) {
            return ITEM_TYPE_UPGRADE;
        } else if (needRateUs && position == POSITION_FOR_RATE_US) {
            return ITEM_TYPE_RATE;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }


    /**
     * Profile row holder with a left and a right card; its upgrade taps choose the page from the
     * cached web-pay setting.
     */
    public class ItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        private CardView cvUpgrade;

        @BindViewById
        public BrowseItemView upiLeft;

        @BindViewById
        public BrowseItemView upiRight;

        public ItemViewHolder(View view) {
            super(view);
        }

        @OnClickEvent(ids = {"cvUpgrade", "btnUpgrade"})
        public void onClickEvent(View view) {

            if (ViewUtils.isFastClick()) {
                return;
            }

            int id = view.getId();

            if (id == R.id.cvUpgrade || id == R.id.btnUpgrade) {
                // A webPay value of 0 opens the Upgrade page; any other value opens UpgradeWeb.
                if (CacheUtils.getInstance().getWebPay() == 0) {
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade");
                } else {
                    ActivityUtils.getInstance().openPage(mContext, "UpgradeWeb");
                }
            }
        }
    }

    public class UpgradeViewHolder extends RecycleBaseViewHolder {

        public UpgradeViewHolder(View view) {
            super(view);
        }

        /**
         * Casts mContext, so upgrade taps here need the adapter built with a BaseActivity; this
         * opens Upgrade whatever the web-pay setting and does no fast-click check.
         */
        @OnClickEvent(ids = {"cvUpgrade", "btnUpgrade"})
        public void onClickEvent(View view) {
            ((BaseActivity) mContext).openPage("Upgrade");
        }

    }

    /**
     * Two-step rate prompt: the first yes tap rewords the card, the second opens the store, and no
     * opens feedback.
     */
    public class RateViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private Button bt_no;

        @BindViewById
        private FrameLayout fl_yes;

        @BindViewById
        private CardView rate_us;

        @BindViewById
        private TextView tv_title;

        @BindViewById
        private TextView tv_yes_bottom;

        @BindViewById
        private TextView tv_yes_up;


        public RateViewHolder(View view) {
            super(view);
        }

        @OnClickEvent(ids = {"bt_no", "fl_yes"})
        public void onClickEvent(View v) {
            if (ViewUtils.isFastClick()) {
                return;
            }

            int id = v.getId();
            if (id == R.id.bt_no) {
                //跳转到意见反馈界面
                Bundle data = new Bundle();
                // Opens Feedback with isbelong_advice set to true, then hides the row, calls
                // RateUsPreferences.store and turns the rate row off.
                data.putBoolean("isbelong_advice", true);
                ActivityUtils.getInstance().openPage(mContext, "Feedback", data);

                itemView.setVisibility(View.GONE);

                RateUsPreferences.store(mContext);

                setNeedRateUs(false);
            } else if (id == R.id.fl_yes) {

                // The title text shows which step the prompt is on: any title other than
                // would_you_mind_rating_us means this is the first yes tap, which only rewords the
                // card.
                if (!tv_title.getText().toString().equals(ViewUtils.getString(R.string.would_you_mind_rating_us))) {
                    tv_title.setText(R.string.would_you_mind_rating_us);
                    bt_no.setText(R.string.no__thank);
                    tv_yes_bottom.setText(R.string.no__thank);
                    tv_yes_up.setText(R.string.OK);
                } else {
                    //打开google市场界面
                    String url = "market://details?id=" + mContext.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                    itemView.setVisibility(View.GONE);
                    RateUsPreferences.store(mContext);
                    setNeedRateUs(false);
                }
            }
        }
    }

    /**
     * Redraws everything because the rate row shifts the count, the view types and the profile
     * index of every later row.
     */
    public void setNeedRateUs(boolean needRateUs) {
        this.needRateUs = needRateUs;
        notifyDataSetChanged();
    }
}
