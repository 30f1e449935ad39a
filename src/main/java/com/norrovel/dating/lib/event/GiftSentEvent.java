/*
 * Carries one user id string, set only by the constructor and read through its getter; it has no
 * setter.
 */
package com.norrovel.dating.lib.event;

public class GiftSentEvent {
    private String one_rose_user_id;

    public GiftSentEvent(String one_rose_user_id) {
        this.one_rose_user_id = one_rose_user_id;
    }

    public String getOne_rose_user_id() {
        return one_rose_user_id;
    }
}
