/*
 * Fills the "about" section of a profile header with the headline, about me and about my match.
 * Rows with no text are left out by InfoRowsLayout.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

/** The profile's own words: headline, about me and about my match. */
public class BasicLayout extends InfoRowsLayout {

    public BasicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserProfileBean(UserProfileBean bean) {
        startRows(R.string.label_about);
        UserProfileAboutBean about = bean.getAbout();
        // With no about data, the section keeps only its title row.
        if (about != null) {
            addRow(R.string.profile_label_headline, about.getHeadline());
            addRow(R.string.profile_label_about_me, about.getAbout_me());
            addRow(R.string.profile_label_about_my_match, about.getAbout_my_match());
        }
    }
}
