/*
 * Represents one member entry: identity, location, photos, about texts, verification and online
 * flags, and per-viewer relations such as winked, favorited, chatted, liked and blocked. Most
 * members are plain accessors. The few with logic turn int or String codes into booleans: isGolden
 * tests isGuest against "0", isWinked and isFavorited test their int against 1, and the paired
 * no-argument setters write 1 or 0. Fields such as seen, timeStr and hasDivideLine are set and
 * read only through their accessors; nothing in the class fills them from other fields.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.List;

/**
 * One member as the lists and the profile page show it. Passed between screens as a
 * Serializable. A member is gold when isGuest is "0".
 */
public class UserProfileItemBean implements Serializable {
    private String usr_id;
    private String username;
    private String gender;
    private String age;
    private String country;
    private String state;
    private String city;
    private String disability;
    /**
     * picture is a single image kept apart from the pictures list; setting one does not update the
     * other.
     */
    private PictureBean picture;
    private List<PictureBean> pictures;
    private UserProfileAboutBean about;
    /**
     * A String code. isGolden uses "0".equals(isGuest), which returns false for null or any other
     * text, so an unset member counts as not gold.
     */
    private String isGuest;
    private String income_verify;
    private String photo_verify;
    private String online;
    private String online_recently;
    private String not_accepting_flirting;
    /**
     * A count held as a String, independent of the size of pictures; nothing here compares the
     * two.
     */
    private String numberofpictures;
    private boolean profileHidden;
    private boolean photoHidden;
    /**
     * Unlike profileHidden and photoHidden, this hidden flag is an int that defaults to 0.
     */
    private int isProfileHiddenInProfileComments;
    private boolean seen;
    private boolean blocked;
    /**
     * isWinked and isFavorited are ints read through boolean helpers that test for exactly 1. A
     * value such as 2, written through setIsWinked(int) or setIsFavorited(int), makes the helper
     * return false.
     */
    private int isWinked;
    private int isFavorited;
    /**
     * is_favorite is a separate field from isFavorited. isFavorited(), setFavorite and the
     * no-argument favorite setters read or change only isFavorited and leave is_favorite as it
     * was.
     */
    private int is_favorite;
    private int is_chatted;
    private int messaged_me;
    private int mutually_like;
    /**
     * Public and also reachable through getLike_me and setLike_me, so it can change without
     * passing through the setter.
     */
    public int like_me;
    private String sent_date_utc;
    private String added_date;
    /**
     * timeStr is stored as given. Nothing here computes it from sent_date_utc or added_date, so
     * the three can disagree until a caller updates them together.
     */
    private String timeStr;
    private boolean hasDivideLine;
    /**
     * An int flag that defaults to 0 when never set.
     */
    private int can_send_free_gift;

    /**
     * Example: isGuest "0" gives true, while "1", "" or null gives false.
     */
    public boolean isGolden() {
        return "0".equals(isGuest);
    }

    public boolean isWinked() {
        return isWinked == 1;
    }

    /**
     * Overloads setIsWinked(int). This no-argument form always writes 1, and setUnWinked writes 0.
     */
    public void setIsWinked() {
        isWinked = 1;
    }

    public void setUnWinked() {
        isWinked = 0;
    }

    public boolean isFavorited() {
        return isFavorited == 1;
    }

    public void setIsFavorited() {
        isFavorited = 1;
    }

    public void setIsUnFavorited() {
        isFavorited = 0;
    }

    /**
     * Boolean form of the setters above: true writes 1 and false writes 0, so isFavorited()
     * afterwards returns exactly the value passed.
     */
    public void setFavorite(boolean favorite) {
        isFavorited = favorite ? 1 : 0;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public List<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public UserProfileAboutBean getAbout() {
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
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

    public String getNot_accepting_flirting() {
        return not_accepting_flirting;
    }

    public void setNot_accepting_flirting(String not_accepting_flirting) {
        this.not_accepting_flirting = not_accepting_flirting;
    }

    public String getNumberofpictures() {
        return numberofpictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    /**
     * This reader for profileHidden uses a get prefix, while the other boolean readers here use
     * is.
     */
    public boolean getProfileHidden() {
        return profileHidden;
    }

    public void setProfileHidden(boolean profileHidden) {
        this.profileHidden = profileHidden;
    }

    public boolean isPhotoHidden() {
        return photoHidden;
    }

    public void setPhotoHidden(boolean photoHidden) {
        this.photoHidden = photoHidden;
    }

    public int getIsProfileHiddenInProfileComments() {
        return isProfileHiddenInProfileComments;
    }

    public void setIsProfileHiddenInProfileComments(int isProfileHiddenInProfileComments) {
        this.isProfileHiddenInProfileComments = isProfileHiddenInProfileComments;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public int getIsWinked() {
        return isWinked;
    }

    /**
     * Writes any int as given; only 1 later reads as winked through isWinked().
     */
    public void setIsWinked(int isWinked) {
        this.isWinked = isWinked;
    }

    public int getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(int isFavorited) {
        this.isFavorited = isFavorited;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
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

    public int getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(int mutually_like) {
        this.mutually_like = mutually_like;
    }

    public int getLike_me() {
        return like_me;
    }

    public void setLike_me(int like_me) {
        this.like_me = like_me;
    }

    public String getSent_date_utc() {
        return sent_date_utc;
    }

    public void setSent_date_utc(String sent_date_utc) {
        this.sent_date_utc = sent_date_utc;
    }

    public String getAdded_date() {
        return added_date;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public boolean isHasDivideLine() {
        return hasDivideLine;
    }

    public void setHasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    public int getCan_send_free_gift() {
        return can_send_free_gift;
    }

    public void setCan_send_free_gift(int can_send_free_gift) {
        this.can_send_free_gift = can_send_free_gift;
    }
}
