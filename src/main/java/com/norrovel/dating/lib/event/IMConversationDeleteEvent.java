/*
 * Carries one public userId string, given to the constructor.
 */
package com.norrovel.dating.lib.event;

public class IMConversationDeleteEvent {
    public String userId;

    public IMConversationDeleteEvent(String userId) {
        this.userId = userId;
    }
}
