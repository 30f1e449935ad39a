package com.norrovel.dating.lib.bean;

/**
 * When the banner was last shown, and to which user. Cached as JSON by CacheUtils.
 */
public class BannerShowBean {
    private String showLastTime;
    private String userId;

    public String getShowLastTime() {
        return showLastTime;
    }

    public void setShowLastTime(String showLastTime) {
        this.showLastTime = showLastTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
