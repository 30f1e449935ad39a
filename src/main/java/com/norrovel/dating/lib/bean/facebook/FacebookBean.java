package com.norrovel.dating.lib.bean.facebook;

/**
 * Facebook sign-in data kept in memory while the user signs up. clear() drops it, so the
 * next getInstance() starts empty.
 */
public class FacebookBean {
    private static FacebookBean instance;

    public static synchronized FacebookBean getInstance() {
        if (instance == null) {
            instance = new FacebookBean();
        }
        return instance;
    }

    public void clear() {
        synchronized (FacebookBean.class) {
            instance = null;
        }
    }
}
