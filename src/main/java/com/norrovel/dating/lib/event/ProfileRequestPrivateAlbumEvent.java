/*
 * Carries a user id and an isUnBlock flag; both are public and both are set by the constructor.
 */
package com.norrovel.dating.lib.event;

public class ProfileRequestPrivateAlbumEvent {
    public String userId;
    public boolean isUnBlock;

    public ProfileRequestPrivateAlbumEvent(String userId, boolean isUnBlock) {
        this.userId = userId;
        this.isUnBlock = isUnBlock;
    }
}
