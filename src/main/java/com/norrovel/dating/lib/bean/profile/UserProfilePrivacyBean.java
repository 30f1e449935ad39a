/*
 * Holds a profile's privacy switches as String values that stay null until set; the class only
 * stores and returns them.
 */
package com.norrovel.dating.lib.bean.profile;

/**
 * Privacy switches of a profile, each "1" when on.
 */
public class UserProfilePrivacyBean {
    /**
     * These are Strings, not booleans, so a test such as "1".equals(isPhotoHidden) reads null as
     * off.
     */
    private String isOpenProfile;
    private String isPhotoHidden;
    /**
     * Uses the same name as not_accepting_flirting on UserProfileItemBean, but the two beans are
     * separate and nothing copies one to the other.
     */
    private String not_accepting_flirting;
    private String profile_any_hidden;

    public String getIsOpenProfile() {
        return isOpenProfile;
    }

    public void setIsOpenProfile(String isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    public String getIsPhotoHidden() {
        return isPhotoHidden;
    }

    public void setIsPhotoHidden(String isPhotoHidden) {
        this.isPhotoHidden = isPhotoHidden;
    }

    public String getNot_accepting_flirting() {
        return not_accepting_flirting;
    }

    public void setNot_accepting_flirting(String not_accepting_flirting) {
        this.not_accepting_flirting = not_accepting_flirting;
    }

    public String getProfile_any_hidden() {
        return profile_any_hidden;
    }

    public void setProfile_any_hidden(String profile_any_hidden) {
        this.profile_any_hidden = profile_any_hidden;
    }
}
