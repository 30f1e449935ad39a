package com.norrovel.dating.lib.bean;

/**
 * Plain result of an action.
 */
public class ResultBean extends BaseBean {
    /** The backend's message (or the address it answers with, e.g. of a captcha image). */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
