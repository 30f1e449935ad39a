/*
 * Holds one member shown as a game card: identity, location, photos and picture counts, message
 * and like state, about texts and verification codes. Every member is a plain accessor except
 * isGolden, which turns the String isGuest into a boolean. Its fields overlap UserProfileItemBean,
 * but neither type extends the other, so a card cannot be passed where a list item is expected.
 */
package com.norrovel.dating.lib.bean.spark;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;

import java.io.Serializable;
import java.util.List;

/**
 * One card of the Let's Meet game. A member is gold when isGuest is "0".
 */
public class LetsMeetGameBean implements Serializable {
    private String usr_id;
    private String username;
    private String gender;
    private String age;
    private String country;
    private String state;
    private String city;
    private String astrological_sign;
    /**
     * picture is one image kept apart from the pictures list; setting either leaves the other
     * unchanged.
     */
    private PictureBean picture;
    private List<PictureBean> pictures;
    /**
     * The three picture counts are Strings and are not derived from the pictures list. They need
     * parsing before use as numbers, and Integer.parseInt throws on null.
     */
    private String numberofpictures;
    private String number_of_private_pictures;
    private String number_of_luxury_pictures;
    /**
     * messaged_me and latest_message_status are ints that default to 0 when never set; no range is
     * checked.
     */
    private int messaged_me;
    private int latest_message_status;
    /**
     * like_me is a boolean here, while UserProfileItemBean keeps like_me as an int, so the same
     * name carries different types across the two beans.
     */
    private boolean like_me;
    /**
     * Height is a String with no unit or format enforced here.
     */
    private String height;
    private String disability;
    private UserProfileAboutBean about;
    /**
     * Null or any text other than "0" makes isGolden return false.
     */
    private String isGuest;
    private String income_verify;
    private String photo_verify;

    /**
     * Uses "0".equals, so a null isGuest gives false rather than a NullPointerException. For
     * example, "0" gives true and "1" gives false.
     */
    public boolean isGolden() {
        return "0".equals(isGuest);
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

    public String getAstrological_sign() {
        return astrological_sign;
    }

    public void setAstrological_sign(String astrological_sign) {
        this.astrological_sign = astrological_sign;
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

    public String getNumberofpictures() {
        return numberofpictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public String getNumber_of_private_pictures() {
        return number_of_private_pictures;
    }

    public void setNumber_of_private_pictures(String number_of_private_pictures) {
        this.number_of_private_pictures = number_of_private_pictures;
    }

    public String getNumber_of_luxury_pictures() {
        return number_of_luxury_pictures;
    }

    public void setNumber_of_luxury_pictures(String number_of_luxury_pictures) {
        this.number_of_luxury_pictures = number_of_luxury_pictures;
    }

    public int getMessaged_me() {
        return messaged_me;
    }

    public void setMessaged_me(int messaged_me) {
        this.messaged_me = messaged_me;
    }

    public int getLatest_message_status() {
        return latest_message_status;
    }

    public void setLatest_message_status(int latest_message_status) {
        this.latest_message_status = latest_message_status;
    }

    /**
     * Boolean reader with a get prefix, paired with setLike_me(boolean).
     */
    public boolean getLike_me() {
        return like_me;
    }

    public void setLike_me(boolean like_me) {
        this.like_me = like_me;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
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
}
