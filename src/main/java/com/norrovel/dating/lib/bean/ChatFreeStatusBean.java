package com.norrovel.dating.lib.bean;

/**
 * Whether free chat is open; res is "1" when it is.
 */
public class ChatFreeStatusBean extends BaseBean {
    private String res;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
