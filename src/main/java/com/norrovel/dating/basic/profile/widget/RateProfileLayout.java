package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;

/**
 * The rate-this-profile section. Rating is off in this app (R.bool.app_has_rate_profile): the
 * header hides the section and only hands it the profile.
 */
public class RateProfileLayout extends LinearLayout {
    private UserProfileBean userProfileBean;

    public RateProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }
}
