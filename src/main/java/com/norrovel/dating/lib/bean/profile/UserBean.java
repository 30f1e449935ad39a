/*
 * Holds the signed-in user's account, login credentials, match preferences, location, notification
 * settings and consent flags as plain mutable fields, each read and written through a getter and
 * setter. The one derived value is isGolden, which reads the isGuest field alone. Because isGuest
 * starts at 1, a bean built by the no-argument constructor is not gold until something writes 0.
 * The nested complete_profile_info links this bean to a full UserProfileBean.
 */
package com.norrovel.dating.lib.bean.profile;

/**
 * The signed-in user, kept by App and stored as JSON by UniversalDao. A user is gold when
 * isGuest is 0; a new, unknown user counts as a guest.
 */
public class UserBean extends com.norrovel.dating.lib.bean.BaseBean {
    private String usr_id;
    private String username;
    private String password;
    private String jid;
    /** The backend session token of this log in; RestClient.pathWithSession() sends it. */
    private String session;
    private String email;
    private String facebookId;
    private String facebookToken;
    private String gender;
    private String match_gender;
    /**
     * Both age bounds default to 0 when never set. Neither setter checks that min stays at or
     * below max, so a pair such as 30 and 25 is stored as given.
     */
    private int match_age_min;
    private int match_age_max;
    private String country;
    private String country_name;
    private String state;
    private String state_name;
    private String state_short_name;
    private String city_name;
    private String zip;
    /**
     * Any value other than exactly 0 keeps isGolden false, so 1, 2 or -1 all read as not gold.
     * setIsGuest writes the number through without checking its range.
     */
    private int isGuest = 1;
    /**
     * Defaults to 0. It is a separate field from the user_suspended inside complete_profile_info,
     * and setting one leaves the other unchanged.
     */
    private int user_suspended;
    /**
     * Null until set, so code that reaches the nested status, account or about data through
     * getComplete_profile_info must check for null first.
     */
    private UserProfileBean complete_profile_info;
    /**
     * The three notification settings are Strings holding whatever value was set, not booleans;
     * nothing here turns them into on or off.
     */
    private String message_notice_on;
    private String connection_notice_on;
    private String private_album_req_notice_on;
    /**
     * The three flags start false, so a new bean counts as having agreed to nothing until the
     * setters run.
     */
    private boolean conflict;
    private boolean agreeServiceAndPrivacy;
    private boolean agreeGuideLine;

    /**
     * Reads isGuest alone: after setIsGuest(0) it returns true, and after setIsGuest(1) it returns
     * false. No other field takes part.
     */
    public boolean isGolden() {
        return isGuest == 0;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public int getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(int match_age_min) {
        this.match_age_min = match_age_min;
    }

    public int getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(int match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState_short_name() {
        return state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.state_short_name = state_short_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public int getUser_suspended() {
        return user_suspended;
    }

    public void setUser_suspended(int user_suspended) {
        this.user_suspended = user_suspended;
    }

    public UserProfileBean getComplete_profile_info() {
        return complete_profile_info;
    }

    public void setComplete_profile_info(UserProfileBean complete_profile_info) {
        this.complete_profile_info = complete_profile_info;
    }

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public String getConnection_notice_on() {
        return connection_notice_on;
    }

    public void setConnection_notice_on(String connection_notice_on) {
        this.connection_notice_on = connection_notice_on;
    }

    public String getPrivate_album_req_notice_on() {
        return private_album_req_notice_on;
    }

    public void setPrivate_album_req_notice_on(String private_album_req_notice_on) {
        this.private_album_req_notice_on = private_album_req_notice_on;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public boolean isAgreeServiceAndPrivacy() {
        return agreeServiceAndPrivacy;
    }

    public void setAgreeServiceAndPrivacy(boolean agreeServiceAndPrivacy) {
        this.agreeServiceAndPrivacy = agreeServiceAndPrivacy;
    }

    /**
     * Reader for agreeGuideLine, paired with setAgreeGuideLine. It uses a has prefix where the
     * other boolean readers in this class use is.
     */
    public boolean hasAgreeGuideLine() {
        return agreeGuideLine;
    }

    public void setAgreeGuideLine(boolean agreeGuideLine) {
        this.agreeGuideLine = agreeGuideLine;
    }

    /**
     * Returns null until setSession has been called on this bean.
     */
    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
