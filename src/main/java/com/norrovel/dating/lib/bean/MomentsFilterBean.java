/*
 * Keeps the moments list's filter: gender, age bounds and a photo-only flag, all as text. Unlike
 * FilterBean, whose photoOnly is an int, photoOnly here is a String, so callers compare text
 * rather than 1/0 numbers. Each accessor reads or writes one field.
 */
package com.norrovel.dating.lib.bean;

/**
 * Filter of the moments list. Cached as JSON by CacheUtils.
 */
public class MomentsFilterBean {
    private String gender;
    private String minAge;
    private String maxAge;
    private String photoOnly;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMinAge() {
        return minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public String getPhotoOnly() {
        return photoOnly;
    }

    public void setPhotoOnly(String photoOnly) {
        this.photoOnly = photoOnly;
    }
}
