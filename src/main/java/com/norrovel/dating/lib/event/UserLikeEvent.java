/*
 * Carries a user id and a like flag, both fixed at construction and exposed through getters only,
 * so receivers cannot change them.
 */
package com.norrovel.dating.lib.event;

public class UserLikeEvent {
    private String user_id;
    private boolean like;

    public UserLikeEvent(String user_id, boolean like) {
        this.user_id = user_id;
        this.like = like;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isLike() {
        return like;
    }
}
