package com.norrovel.dating.lib.bean;

/**
 * A comment written on an activity.
 */
public class MomentCommentBean {
    private String activity_id;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }
}
