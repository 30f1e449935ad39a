/*
 * Has public userId and isDelete fields, which stay null and false until assigned.
 */
package com.norrovel.dating.lib.event;

public class UpdateMessageIconEvent {
    public String userId;
    public boolean isDelete;
}
