package com.norrovel.dating.lib.bean;

/**
 * Common envelope of every backend response. errcode and errmsg describe a failed call;
 * result is 1 when the server carried out the request.
 */
public class BaseBean {
    private String errcode;
    public String errmsg;
    public int result;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
