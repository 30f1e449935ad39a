/*
 * Has one public isFave flag, which stays false until a sender sets it.
 */
package com.norrovel.dating.lib.event;

public class UserProfileDetailFaveEvent {
    public boolean isFave;
}
