package com.norrovel.dating.connection.model;

/**
 * One entry of the meet hub: its label, its icon and the count on its red point.
 */
public class MeetItemBean {
    private String content;
    private int icon;
    private int redPointCount;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getRedPointCount() {
        return redPointCount;
    }

    public void setRedPointCount(int redPointCount) {
        this.redPointCount = redPointCount;
    }
}
