/*
 * Carries each criterion the browse pages filter by in one object. Most criteria are text and six
 * are ints; unset text is null, unset ints are 0, and each plain setter stores its value as given.
 * The only method with logic is setPhotoOnlyTrue, which turns a boolean into the 1/0 int that
 * getPhotoOnly and setPhotoOnly also read and write, so whichever of the two setters runs last
 * decides the value.
 */
package com.norrovel.dating.lib.bean;

/**
 * Search filter of the browse pages. Cached as JSON by CacheUtils, so every value has a getter
 * and a setter.
 */
public class FilterBean {
    private String lookingfor;
    /**
     * Age bounds are text, so comparing them needs parsing; nothing here checks that minage is at
     * most maxage, and either may be null.
     */
    private String minage;
    private String maxage;
    /**
     * locationType is an int that starts at 0; the class gives no meaning to its values.
     */
    private int locationType;
    private String location;
    /**
     * country, state and their Item partners are separate fields, and cityItem has no plain
     * partner; setting one never changes another, so callers keep each pair in step.
     */
    private String country;
    private String countryItem;
    private String state;
    private String stateItem;
    private String cityItem;
    /**
     * sort_by is an int key that starts at 0.
     */
    private int sort_by;
    /**
     * Height bounds are text, like the age bounds, with no check on their order.
     */
    private String match_height_min_all;
    private String match_height_max_all;
    private String lastOnline;
    private String hobby;
    /**
     * photoOnly takes any int through setPhotoOnly but only 1 or 0 through setPhotoOnlyTrue; e.g.
     * after setPhotoOnly(5) getPhotoOnly() returns 5, while after setPhotoOnlyTrue(false) it
     * returns 0.
     */
    private int photoOnly;
    /**
     * iscm is an int and certified_millionaires is text; the two are separate fields and neither
     * setter touches the other.
     */
    private int iscm;
    private String certified_millionaires;
    private String ethnicity;
    private String bodyType;
    private String religion;
    private String smoking;
    private String income;
    private String personality;
    private String role;
    private String m_type;
    /**
     * The selected and excluded living-with values are ints starting at 0, each stored as given
     * with no check that they differ.
     */
    private int livingWithSelectedValue;
    private int livingWithExcludedValue;

    /**
     * Photo-only switch: stored as 1 (on) or 0 (off).
     */
    public void setPhotoOnlyTrue(boolean photoOnly) {
        // Replaces whatever setPhotoOnly stored; e.g. true gives 1.
        this.photoOnly = photoOnly ? 1 : 0;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getMinage() {
        return minage;
    }

    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryItem() {
        return countryItem;
    }

    public void setCountryItem(String countryItem) {
        this.countryItem = countryItem;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateItem() {
        return stateItem;
    }

    public void setStateItem(String stateItem) {
        this.stateItem = stateItem;
    }

    public String getCityItem() {
        return cityItem;
    }

    public void setCityItem(String cityItem) {
        this.cityItem = cityItem;
    }

    public int getSort_by() {
        return sort_by;
    }

    public void setSort_by(int sort_by) {
        this.sort_by = sort_by;
    }

    public String getMatch_height_min_all() {
        return match_height_min_all;
    }

    public void setMatch_height_min_all(String match_height_min_all) {
        this.match_height_min_all = match_height_min_all;
    }

    public String getMatch_height_max_all() {
        return match_height_max_all;
    }

    public void setMatch_height_max_all(String match_height_max_all) {
        this.match_height_max_all = match_height_max_all;
    }

    public String getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(String lastOnline) {
        this.lastOnline = lastOnline;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public int getPhotoOnly() {
        return photoOnly;
    }

    public void setPhotoOnly(int photoOnly) {
        this.photoOnly = photoOnly;
    }

    public int getIscm() {
        return iscm;
    }

    public void setIscm(int iscm) {
        this.iscm = iscm;
    }

    public String getCertified_millionaires() {
        return certified_millionaires;
    }

    public void setCertified_millionaires(String certified_millionaires) {
        this.certified_millionaires = certified_millionaires;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public int getLivingWithSelectedValue() {
        return livingWithSelectedValue;
    }

    public void setLivingWithSelectedValue(int livingWithSelectedValue) {
        this.livingWithSelectedValue = livingWithSelectedValue;
    }

    public int getLivingWithExcludedValue() {
        return livingWithExcludedValue;
    }

    public void setLivingWithExcludedValue(int livingWithExcludedValue) {
        this.livingWithExcludedValue = livingWithExcludedValue;
    }
}
