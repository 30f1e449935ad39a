/*
 * Carries a user id and a block state, both strings and both set by the constructor.
 */
package com.norrovel.dating.lib.event;

public class UserBlockEvent {
    public String userId;
    public String blockState;

    public UserBlockEvent(String userId, String blockState) {
        this.userId = userId;
        this.blockState = blockState;
    }
}
