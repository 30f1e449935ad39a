/*
 * Carries one public userId string, taken from the constructor.
 */
package com.norrovel.dating.lib.event;

public class LetsMeetMatchEvent {
    public String userId;

    public LetsMeetMatchEvent(String userId) {
        this.userId = userId;
    }
}
