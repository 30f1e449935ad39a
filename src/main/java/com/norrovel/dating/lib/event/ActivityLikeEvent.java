/*
 * Holds one MomentLikeBean in a public field, set from the constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentLikeBean;

public class ActivityLikeEvent {
    public MomentLikeBean likeBean;

    public ActivityLikeEvent(MomentLikeBean likeBean) {
        this.likeBean = likeBean;
    }
}
