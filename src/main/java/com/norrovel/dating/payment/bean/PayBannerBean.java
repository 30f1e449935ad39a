/*
 * Carries three resource ids for one banner page, each set and read through its own getter and
 * setter. An id never set stays 0, which is not a valid resource id.
 */
package com.norrovel.dating.payment.bean;

/**
 * One page of the payment banner: image, title and description resources.
 */
public class PayBannerBean {
    private int imageId;
    private int titleId;
    private int descId;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getDescId() {
        return descId;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }
}
