/*
 * Carries one public isDelete flag, set from its constructor argument.
 */
package com.norrovel.dating.lib.event;

public class AvatarUpdatedEvent {
    public boolean isDelete;

    public AvatarUpdatedEvent(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
