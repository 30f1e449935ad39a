package com.norrovel.dating.basic.model;

/**
 * Sign-up data kept in memory while the user goes through the register pages. clear() drops
 * it, so the next getInstance() starts empty.
 */
public class RegisterBean {
    private static RegisterBean instance;

    public static synchronized RegisterBean getInstance() {
        if (instance == null) {
            instance = new RegisterBean();
        }
        return instance;
    }

    public void clear() {
        synchronized (RegisterBean.class) {
            instance = null;
        }
    }
}
