package com.norrovel.dating.basic.model;

/**
 * Privacy towards one gender; profile_hidden is 1 when the profile is hidden from it.
 */
public class PrivacyGenderBean {
    private int profile_hidden;

    public int getProfile_hidden() {
        return profile_hidden;
    }

    public void setProfile_hidden(int profile_hidden) {
        this.profile_hidden = profile_hidden;
    }
}
