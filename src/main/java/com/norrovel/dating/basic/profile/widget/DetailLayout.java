/*
 * Fills the "details" section of a profile header from the account and about parts of a profile.
 * MustacheManager turns the gender and relationship codes into labels. A missing part adds none of
 * its rows.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;

/** The profile's details: gender, age, region, relationship status, hobbies and first idea. */
public class DetailLayout extends InfoRowsLayout {

    public DetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserProfileBean(UserProfileBean bean) {
        startRows(R.string.profile_label_details);
        MustacheManager mustache = MustacheManager.getInstance();
        UserProfileBean.AccountBean account = bean.getAccount();
        if (account != null) {
            // Unmatched codes fall back to "", and addRow then skips the row.
            addRow(R.string.profile_label_gender, mustache.getGender().getSourceData(account.getGender(), ""));
            addRow(R.string.profile_label_age, account.getAge());
            // Country, state and city are joined by StringUtils.getAddressString.
            addRow(R.string.profile_label_region, StringUtils.getAddressString(account.getCountry_name(), account.getState_name(), account.getCity()));
        }
        UserProfileAboutBean about = bean.getAbout();
        if (about != null) {
            addRow(R.string.profile_label_relationship, mustache.getRelationshipStatus().getData(about.getRelationship_status(), ""));
            addRow(R.string.profile_label_hobby, about.getMy_hobby());
            addRow(R.string.profile_label_first_idea, about.getFirstidea());
        }
    }
}
