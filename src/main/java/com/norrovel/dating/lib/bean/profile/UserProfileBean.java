/*
 * Models one member's profile as a tree of plain beans. The outer class holds references to nested
 * status, account, about, privacy, picture, location, verification and detail objects, plus a few
 * counters and flags. Each nested static class is itself a getter and setter holder. Nothing is
 * derived or validated, and every getter returns the stored object or collection itself, so a
 * caller that changes a returned list changes this profile. Each nested reference is null until
 * set, so reading a chain such as getDetail().getBasics().getKink_type() needs a null check at
 * each level.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A full profile as the server returns it: status towards the viewer, account, about texts,
 * photos, privacy, location and verification.
 */
public class UserProfileBean extends BaseBean {
    private StatusBean status;
    /**
     * account repeats identity fields also held on UserBean, such as usr_id and username. The two
     * are separate objects and nothing here keeps them in sync.
     */
    private AccountBean account;
    private UserProfileAboutBean about;
    private UserProfilePrivacyBean privacy;
    /**
     * pictures is declared as List while private_pictures is declared as LinkedList, so
     * setPrivate_pictures accepts only a LinkedList or a subclass of it.
     */
    private List<PictureBean> pictures;
    private LinkedList<PictureBean> private_pictures;
    /**
     * Maps a String key to a list of pictures. The key set is whatever was put in, and a missing
     * key reads as null through Map.get.
     */
    private Map<String, List<PictureBean>> extra_pictures;
    private GpsDataBean gps_data;
    private VerifyStatusBean verify_status;
    private DetailBean detail;
    /**
     * Elements are typed Object, so callers must check each element's type before casting.
     */
    private List<Object> received_gift;
    /**
     * rate_by_me and has_blog are ints that default to 0 when never set.
     */
    private int rate_by_me;
    private int has_blog;
    /**
     * A count held as a String, so arithmetic on it needs parsing first; Integer.parseInt throws
     * on null or non-numeric text.
     */
    private String answer_question_cnt;
    /**
     * Both suspension values are ints that default to 0 and are set independently; nothing here
     * ties the verify-process value to user_suspended.
     */
    private int user_suspended;
    private int user_suspended_verify_process;
    /**
     * These three are public with no accessors, so they are read and written directly.
     * friend_status and verified_email default to 0, and question defaults to null.
     */
    public int friend_status;
    public int verified_email;
    public QuestionResBean question;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public AccountBean getAccount() {
        return account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    public UserProfileAboutBean getAbout() {
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public UserProfilePrivacyBean getPrivacy() {
        return privacy;
    }

    public void setPrivacy(UserProfilePrivacyBean privacy) {
        this.privacy = privacy;
    }

    public List<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }

    /**
     * Returns the stored LinkedList itself, not a copy, so adding or removing through the result
     * changes this profile's private pictures.
     */
    public LinkedList<PictureBean> getPrivate_pictures() {
        return private_pictures;
    }

    public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
        this.private_pictures = private_pictures;
    }

    /**
     * Returns the live map, so edits to it or to its lists show in this bean.
     */
    public Map<String, List<PictureBean>> getExtra_pictures() {
        return extra_pictures;
    }

    public void setExtra_pictures(Map<String, List<PictureBean>> extra_pictures) {
        this.extra_pictures = extra_pictures;
    }

    public GpsDataBean getGps_data() {
        return gps_data;
    }

    public void setGps_data(GpsDataBean gps_data) {
        this.gps_data = gps_data;
    }

    public VerifyStatusBean getVerify_status() {
        return verify_status;
    }

    public void setVerify_status(VerifyStatusBean verify_status) {
        this.verify_status = verify_status;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public List<Object> getReceived_gift() {
        return received_gift;
    }

    public void setReceived_gift(List<Object> received_gift) {
        this.received_gift = received_gift;
    }

    public int getRate_by_me() {
        return rate_by_me;
    }

    public void setRate_by_me(int rate_by_me) {
        this.rate_by_me = rate_by_me;
    }

    public int getHas_blog() {
        return has_blog;
    }

    public void setHas_blog(int has_blog) {
        this.has_blog = has_blog;
    }

    public String getAnswer_question_cnt() {
        return answer_question_cnt;
    }

    public void setAnswer_question_cnt(String answer_question_cnt) {
        this.answer_question_cnt = answer_question_cnt;
    }

    public int getUser_suspended() {
        return user_suspended;
    }

    public void setUser_suspended(int user_suspended) {
        this.user_suspended = user_suspended;
    }

    public int getUser_suspended_verify_process() {
        return user_suspended_verify_process;
    }

    public void setUser_suspended_verify_process(int user_suspended_verify_process) {
        this.user_suspended_verify_process = user_suspended_verify_process;
    }

    /**
     * How the viewer and the member stand to each other. Flags are "1" when set.
     */
    public static class StatusBean {
        /**
         * isGuest is a String here, unlike the int isGuest on UserBean. A check must compare text,
         * as in "0".equals(isGuest), rather than a number.
         */
        private String isGuest;
        /**
         * Unlike the String flags around it, need_complete_profile is an int that defaults to 0,
         * so it is tested numerically.
         */
        private int need_complete_profile;
        private String mutually_like;
        private String like;
        private String like_me;
        private String less_like;
        private String isBlocked;
        private String block_by_user;
        private String isFavorite;
        private String isWinked;
        /**
         * is_chatted and messaged_me are ints that default to 0, so they are compared as numbers
         * while the neighboring String flags are compared as text.
         */
        private int is_chatted;
        private int messaged_me;
        private String income_verify;
        private String online;
        private String online_recently;
        /**
         * These three album flags are Strings and, like the others, stay null when never set. A
         * "1".equals(...) test therefore treats null as not set.
         */
        private String user_can_access_my_private_ablum;
        private String requested_private_album_approved;
        private String requsted_private_album;

        public String getIsGuest() {
            return isGuest;
        }

        public void setIsGuest(String isGuest) {
            this.isGuest = isGuest;
        }

        public int getNeed_complete_profile() {
            return need_complete_profile;
        }

        public void setNeed_complete_profile(int need_complete_profile) {
            this.need_complete_profile = need_complete_profile;
        }

        public String getMutually_like() {
            return mutually_like;
        }

        public void setMutually_like(String mutually_like) {
            this.mutually_like = mutually_like;
        }

        public String getLike() {
            return like;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public String getLike_me() {
            return like_me;
        }

        public void setLike_me(String like_me) {
            this.like_me = like_me;
        }

        public String getLess_like() {
            return less_like;
        }

        public void setLess_like(String less_like) {
            this.less_like = less_like;
        }

        public String getIsBlocked() {
            return isBlocked;
        }

        public void setIsBlocked(String isBlocked) {
            this.isBlocked = isBlocked;
        }

        public String getBlock_by_user() {
            return block_by_user;
        }

        public void setBlock_by_user(String block_by_user) {
            this.block_by_user = block_by_user;
        }

        public String getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(String isFavorite) {
            this.isFavorite = isFavorite;
        }

        public String getIsWinked() {
            return isWinked;
        }

        public void setIsWinked(String isWinked) {
            this.isWinked = isWinked;
        }

        public int getIs_chatted() {
            return is_chatted;
        }

        public void setIs_chatted(int is_chatted) {
            this.is_chatted = is_chatted;
        }

        public int getMessaged_me() {
            return messaged_me;
        }

        public void setMessaged_me(int messaged_me) {
            this.messaged_me = messaged_me;
        }

        public String getIncome_verify() {
            return income_verify;
        }

        public void setIncome_verify(String income_verify) {
            this.income_verify = income_verify;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getOnline_recently() {
            return online_recently;
        }

        public void setOnline_recently(String online_recently) {
            this.online_recently = online_recently;
        }

        public String getUser_can_access_my_private_ablum() {
            return user_can_access_my_private_ablum;
        }

        public void setUser_can_access_my_private_ablum(String user_can_access_my_private_ablum) {
            this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
        }

        public String getRequested_private_album_approved() {
            return requested_private_album_approved;
        }

        public void setRequested_private_album_approved(String requested_private_album_approved) {
            this.requested_private_album_approved = requested_private_album_approved;
        }

        public String getRequsted_private_album() {
            return requsted_private_album;
        }

        public void setRequsted_private_album(String requsted_private_album) {
            this.requsted_private_album = requsted_private_album;
        }
    }

    /**
     * Account data of the member.
     */
    public static class AccountBean {
        /**
         * usr_id is a String, as on UserBean, so ids are compared with equals rather than ==.
         */
        private String usr_id;
        private String username;
        private String gender;
        /**
         * Age is a String, so ordering or range checks need it parsed to a number first; it is
         * null when never set.
         */
        private String age;
        private String country;
        private String country_name;
        private String state;
        private String state_name;
        /**
         * The account keeps city, while UserBean keeps city_name, so the two beans use different
         * field names for the city.
         */
        private String city;
        private String zip;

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

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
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

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }
    }

    /**
     * Where the member was last seen.
     */
    public static class GpsDataBean {
        /**
         * Both coordinates default to 0.0. A bean whose values were never set therefore reads as
         * latitude 0.0, longitude 0.0, the same as a real position there.
         */
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * Verification state; photo_verify is "1" once the photo is verified.
     */
    public static class VerifyStatusBean {
        /**
         * Null until set. "1".equals(photo_verify) is false for null, so an absent value reads as
         * not verified.
         */
        private String photo_verify;

        public String getPhoto_verify() {
            return photo_verify;
        }

        public void setPhoto_verify(String photo_verify) {
            this.photo_verify = photo_verify;
        }
    }

    /**
     * Profile details.
     */
    public static class DetailBean {
        /**
         * Null until set, so reaching kink_type means checking both detail and basics first.
         */
        private BasicsBean basics;

        public BasicsBean getBasics() {
            return basics;
        }

        public void setBasics(BasicsBean basics) {
            this.basics = basics;
        }
    }

    /**
     * Basic details.
     */
    public static class BasicsBean {
        /**
         * Null when never set; no default or allowed set of values is enforced here.
         */
        private String kink_type;

        public String getKink_type() {
            return kink_type;
        }

        public void setKink_type(String kink_type) {
            this.kink_type = kink_type;
        }
    }
}
