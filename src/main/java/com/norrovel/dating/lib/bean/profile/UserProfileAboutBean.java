/*
 * Holds a profile's free-text sections together with relationship status and wanted match gender,
 * each a String that stays null until its setter runs. The same type is nested in UserProfileBean,
 * UserProfileItemBean and LetsMeetGameBean, so one shape serves the full profile, the list items
 * and the game cards.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The "about" texts of a profile. Passed to the profile completion page as a Serializable.
 */
public class UserProfileAboutBean implements Serializable {
    private String headline;
    private String about_me;
    private String about_my_match;
    private String firstidea;
    private String my_hobby;
    private String relationship_status;
    /**
     * Independent of the match_gender kept on UserBean; changing one does not update the other.
     */
    private String match_gender;

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getAbout_my_match() {
        return about_my_match;
    }

    public void setAbout_my_match(String about_my_match) {
        this.about_my_match = about_my_match;
    }

    public String getFirstidea() {
        return firstidea;
    }

    public void setFirstidea(String firstidea) {
        this.firstidea = firstidea;
    }

    public String getMy_hobby() {
        return my_hobby;
    }

    public void setMy_hobby(String my_hobby) {
        this.my_hobby = my_hobby;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }
}
