/*
 * Carries an online flag that is fixed at construction and can only be read through isOnline.
 */
package com.norrovel.dating.lib.event;

public class IMStateEvent {
    private boolean online;

    public IMStateEvent(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }
}
