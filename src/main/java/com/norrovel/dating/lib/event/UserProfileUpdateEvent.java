/*
 * Carries a user id and a username, both public and both set by the constructor.
 */
package com.norrovel.dating.lib.event;

public class UserProfileUpdateEvent {
    public String userId;
    public String username;

    public UserProfileUpdateEvent(String userId, String username) {
        this.userId = userId;
        this.username = username;
    }
}
