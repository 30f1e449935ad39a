/*
 * Carries one public isNearBy flag, set from the constructor argument.
 */
package com.norrovel.dating.lib.event;

public class BrowseRefreshEvent {
    public boolean isNearBy;

    public BrowseRefreshEvent(boolean isNearBy) {
        this.isNearBy = isNearBy;
    }
}
