/*
 * Copies an IMUser's identity, age and location into a new UserProfileItemBean. The numeric user
 * id becomes text, and the photo is wrapped in a PictureBean only when there is one. The result is
 * returned as Serializable, ready to be passed to the profile pages.
 */
package com.norrovel.dating.message.util;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.message.model.IMUser;

import java.io.Serializable;

public class IMTool {

    /** The conversation partner as the profile bean pages take ("messageUserProfile"). */
    public static Serializable iMUserToUserProfileItemBean(IMUser imUser) {
        UserProfileItemBean bean = new UserProfileItemBean();
        bean.setUsr_id(String.valueOf(imUser.getUserid()));
        bean.setUsername(imUser.getUsername());
        bean.setGender(imUser.getGender());
        bean.setAge(imUser.getAge());
        bean.setCountry(imUser.getCountry());
        bean.setState(imUser.getState());
        bean.setCity(imUser.getCity());
        // Without a photo, the bean's picture stays unset instead of holding an empty PictureBean.
        if (imUser.getPhoto() != null) {
            PictureBean picture = new PictureBean();
            picture.setPicture(imUser.getPhoto());
            bean.setPicture(picture);
        }
        return bean;
    }
}
