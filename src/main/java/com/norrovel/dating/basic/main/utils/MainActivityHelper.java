package com.norrovel.dating.basic.main.utils;

import com.norrovel.dating.lib.app.App;

public class MainActivityHelper {

    /**
     * The suspension the backend set on the signed-in user (1); push type 24 lifts it by setting 0.
     */
    public static boolean isUserSuspended() {
        return App.getCurrentUser().getUser_suspended() == 1;
    }
}
