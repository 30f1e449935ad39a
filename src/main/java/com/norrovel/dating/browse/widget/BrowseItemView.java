/*
 * Fills one grid cell from a UserProfileItemBean and opens that member's profile on tap. bindView
 * stores the bean that the click listener reads, so taps do nothing until a member is bound.
 */
package com.norrovel.dating.browse.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * One member cell of the browse grid: photo, name, age and region, and whether they are online.
 * A tap opens the member's profile.
 */
public class BrowseItemView extends LinearLayout {
    private final SimpleDraweeView sdvAvatar;
    private final TextView tvUsername;
    private final TextView tvAgeAndRegion;
    private final TextView tvOnline;
    /**
     * Null until the first bindView; the click handler checks for that.
     */
    private UserProfileItemBean mBean;

    public BrowseItemView(Context context) {
        this(context, null);
    }

    public BrowseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(ViewUtils.getColor(R.color.white));
        // Attaching to this view with true makes the layout's children this view's own, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_browse_item_view, this, true);
        sdvAvatar = findViewById(R.id.sdvAvatar);
        tvUsername = findViewById(R.id.tvUsername);
        tvAgeAndRegion = findViewById(R.id.tvAgeAndRegion);
        tvOnline = findViewById(R.id.tvOnline);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops a tap that follows the previous one too quickly.
                if (mBean == null || ViewUtils.isFastClick()) {
                    return;
                }
                IntentUtils.toUserProfile(getContext(), mBean);
            }
        });
    }

    /**
     * Shows the member. sibling is the other cell of the same row.
     */
    public void bindView(UserProfileItemBean bean, BrowseItemView sibling) {
        mBean = bean;
        PhotoLoader.setUserAvatar(sdvAvatar, bean.getGender(), bean.getProfileHidden(), bean.getPicture());
        tvUsername.setText(bean.getUsername());
        String region = StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity());
        // With no region the line is just the age; otherwise, for example, age 28 and region Lyon
        // give "28, Lyon".
        tvAgeAndRegion.setText(TextUtils.isEmpty(region) ? bean.getAge() : bean.getAge() + ", " + region);
        // Only the exact string "1" shows the online badge; null or any other value hides it.
        tvOnline.setVisibility("1".equals(bean.getOnline()) ? VISIBLE : GONE);
    }

    public UserProfileItemBean getBean() {
        return mBean;
    }
}
