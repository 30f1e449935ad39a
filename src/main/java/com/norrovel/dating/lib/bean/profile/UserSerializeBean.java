package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.app.App;

/**
 * Gives the id of the signed-in user to the IM code.
 */
public class UserSerializeBean {
    public static final UserSerializeBean userBean = new UserSerializeBean();

    public String getUserID() {
        return App.getCurrentUser().getUsr_id();
    }
}
