/*
 * Extends the response envelope with a chat partner's picture and three flags kept as text. Each
 * accessor reads or writes one field with no conversion, so testing a flag means comparing its
 * String, and a flag that was never set is null rather than a false value.
 */
package com.norrovel.dating.lib.bean.message;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;

/**
 * What the IM layer needs to know about a chat partner. Flags are "1" when set.
 */
public class UserInfoXMPPBean extends BaseBean {
    private PictureBean picture;
    private String isGuest;
    private String isOpenProfile;
    private String block_by_me;

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getIsOpenProfile() {
        return isOpenProfile;
    }

    public void setIsOpenProfile(String isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }
}
