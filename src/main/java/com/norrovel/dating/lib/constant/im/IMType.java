package com.norrovel.dating.lib.constant.im;

public class IMType {
    /**
     * States of the IM login. Their toString values are what CacheUtils stores as the login state.
     */
    public enum IMLOGINTYPE {
        SUCCESS,
        FAIL,
        CONNECTION,
        LOADING
    }
}
