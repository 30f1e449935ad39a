/*
 * Lists a profile's moments in a RecyclerView, with an optional header view at position 0 followed
 * by one row per ActivityItemBean. headerCount() decides whether positions are shifted by one, and
 * getItemViewType, getItemCount and onBindViewHolder all go through it, so a change to mHeaderView
 * should be followed by notifyDataSetChanged. Each moment row is a padded TextView showing the
 * like and comment counts, and a tap on any row calls the current-user listener.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.ActivityItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The moments (activities) list of a profile: the header view (mHeaderView) first, then one row
 * per activity with its like and comment counts. Screens set it up through the public fields and
 * setters. A tap on a moment of this profile's member tells the current-user listener; the
 * block-user listener is for rows that offer blocking (a variant's).
 * It is created by name ("ActivityAdapter" in the page config), so it keeps a public no-argument
 * constructor; a variant's adapter may extend it with richer rows.
 */
public class BaseMomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header type is used only at position 0 and only while mHeaderView is set; every other
     * position is a moment.
     */
    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_MOMENT = 1;

    /**
     * Null means no header. The same view object serves every header holder, which is why
     * onCreateViewHolder detaches it from any earlier parent.
     */
    public View mHeaderView;
    public boolean isUserProfile;
    public boolean isPreviewMyProfile;
    public boolean isAvatar;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected Toolbar mToolbar;
    /**
     * Never null, because setActivityList replaces null with an empty list, so getItemCount and
     * onBindViewHolder read it directly.
     */
    protected List<ActivityItemBean> activityList = new ArrayList<>();
    protected String profileID;
    protected int limitCommentCnt;
    protected boolean ifNeedTitle = true;
    protected boolean profileNeedShowTime;
    protected int pageTag;
    protected boolean showRegion;
    protected onClickBlockUserListener mOnClickBlockUserListener;
    protected onClickCurrentUserListener mOnClickCurrentUserListener;

    public interface onClickBlockUserListener {
        void onClickBlockUser();
    }

    public interface onClickCurrentUserListener {
        void onClickCurrentUser();
    }

    public BaseMomentsAdapter() {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** The list is kept by reference: the screen adds to it and calls notifyDataSetChanged. */
    public void setActivityList(List<ActivityItemBean> activityList) {
        this.activityList = activityList == null ? new ArrayList<>() : activityList;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public void setLimitCommentCnt(int limitCommentCnt) {
        this.limitCommentCnt = limitCommentCnt;
    }

    public void setIfNeedTitle(boolean ifNeedTitle) {
        this.ifNeedTitle = ifNeedTitle;
    }

    public void setProfileneedshowTime(boolean profileNeedShowTime) {
        this.profileNeedShowTime = profileNeedShowTime;
    }

    public void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
    }

    public void setLayoutInflater(LayoutInflater layoutInflater) {
        mLayoutInflater = layoutInflater;
    }

    public void setPageTag(int pageTag) {
        this.pageTag = pageTag;
    }

    public void setShowRegion(boolean showRegion) {
        this.showRegion = showRegion;
    }

    public void setOnclickBlockUserListener(onClickBlockUserListener listener) {
        mOnClickBlockUserListener = listener;
    }

    public void setmOnClickCurrentUserListener(onClickCurrentUserListener listener) {
        mOnClickCurrentUserListener = listener;
    }

    /**
     * Always 0 or 1, and it is the offset between adapter positions and indexes in activityList.
     */
    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_MOMENT;
    }

    @Override
    public int getItemCount() {
        return headerCount() + activityList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can have only one parent, and adding one that already has a parent throws, so
            // the header is taken out of its earlier holder, for example one created before a
            // data-set change.
            if (mHeaderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
            }
            // Sets RecyclerView layout params so the header takes the full width and its own
            // content height.
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        TextView row = new TextView(parent.getContext());
        // 16dp in pixels: at density 2.0 this is 32px, at 3.0 it is 48px.
        int pad = Math.round(16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener is read at tap time, so setting it after rows exist still works; with none
        // set, the tap is ignored. The tapped item is not passed on.
        row.setOnClickListener(v -> {
            if (mOnClickCurrentUserListener != null) {
                mOnClickCurrentUserListener.onClickCurrentUser();
            }
        });
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The screen fills the header itself, so there is nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, adapter position 1 is list index 0; without one, positions and indexes
        // match. Missing counts show as "0".
        ActivityItemBean item = activityList.get(position - headerCount());
        ((TextView) holder.itemView).setText(holder.itemView.getContext().getString(R.string.moment_counts,
                item.getLike_cnt() == null ? "0" : item.getLike_cnt(),
                item.getComment_cnt() == null ? "0" : item.getComment_cnt()));
    }
}
