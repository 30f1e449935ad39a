/*
 * Holds one MomentCommentBean in a public field, stored as the constructor receives it.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentCommentBean;

public class ActivityCommentEvent {
    public MomentCommentBean commentBean;

    public ActivityCommentEvent(MomentCommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
