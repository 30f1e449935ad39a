package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * One photo: the address of the picture and of its icon (thumbnail). active is 1 for an active
 * photo; isPrivate marks a photo of the private album.
 */
public class PictureBean implements Serializable {
    private String picture;
    private String icon;
    private int active;
    private boolean isPrivate;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
