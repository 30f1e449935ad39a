package com.norrovel.dating.lib.bean;

/**
 * Service agreement and privacy policy that the user must accept; empty content means nothing
 * new to accept.
 */
public class PpSaBean extends BaseBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
