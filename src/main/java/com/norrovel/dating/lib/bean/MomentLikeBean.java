/*
 * Pairs the activity that was liked with the user who liked it; both ids are text, null until set,
 * and each accessor just reads or writes its field.
 */
package com.norrovel.dating.lib.bean;

/**
 * A like given to an activity.
 */
public class MomentLikeBean {
    private String activity_id;
    private String usr_id;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }
}
