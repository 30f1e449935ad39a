/*
 * Carries one public user_id string, passed to the constructor.
 */
package com.norrovel.dating.lib.event;

public class LetMeetRemoveEvent {
    public String user_id;

    public LetMeetRemoveEvent(String user_id) {
        this.user_id = user_id;
    }
}
