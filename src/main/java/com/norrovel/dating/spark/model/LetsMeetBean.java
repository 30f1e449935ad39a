package com.norrovel.dating.spark.model;

/**
 * Let's Meet flags kept by LetsMeetPreference.
 */
public class LetsMeetBean {
    private String isNewComer;

    public String getIsNewComer() {
        return isNewComer;
    }

    public void setIsNewComer(String isNewComer) {
        this.isNewComer = isNewComer;
    }
}
