/*
 * Carries one public networkAvailable flag, set from its constructor.
 */
package com.norrovel.dating.lib.event;

public class NetworkChangeEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
