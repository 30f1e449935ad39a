/*
 * A plain bean whose snake_case field names match the keys of the reply; the getters and setters
 * pass values through unchanged.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The user's privacy settings. The int switches are 1 when on, the text ones "1" when on.
 * privacy holds a JSON object that maps each gender key to a PrivacyGenderBean.
 */
public class PrivacyBean extends BaseBean {
    /**
     * 1 hides the profile from everyone; compare it as an int.
     */
    private int hidden_from_all;
    /**
     * A text switch, so compare with "1" and not 1: "1".equals(getOnly_favorite_cansee()) is true
     * when the switch is on and false when the key was missing and the field is null.
     */
    private String only_favorite_cansee;
    private String hide_from_same_city;
    private int only_same_country_can_see;
    private int hidden_account_from_guest;
    private int only_same_state_can_see;
    /**
     * Kept as raw text that this bean never parses, so each reader must decode it itself.
     */
    private String privacy;

    public int getHidden_from_all() {
        return hidden_from_all;
    }

    public void setHidden_from_all(int hidden_from_all) {
        this.hidden_from_all = hidden_from_all;
    }

    public String getOnly_favorite_cansee() {
        return only_favorite_cansee;
    }

    public void setOnly_favorite_cansee(String only_favorite_cansee) {
        this.only_favorite_cansee = only_favorite_cansee;
    }

    public String getHide_from_same_city() {
        return hide_from_same_city;
    }

    public void setHide_from_same_city(String hide_from_same_city) {
        this.hide_from_same_city = hide_from_same_city;
    }

    public int getOnly_same_country_can_see() {
        return only_same_country_can_see;
    }

    public void setOnly_same_country_can_see(int only_same_country_can_see) {
        this.only_same_country_can_see = only_same_country_can_see;
    }

    public int getHidden_account_from_guest() {
        return hidden_account_from_guest;
    }

    public void setHidden_account_from_guest(int hidden_account_from_guest) {
        this.hidden_account_from_guest = hidden_account_from_guest;
    }

    public int getOnly_same_state_can_see() {
        return only_same_state_can_see;
    }

    public void setOnly_same_state_can_see(int only_same_state_can_see) {
        this.only_same_state_can_see = only_same_state_can_see;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }
}
