/*
 * Has only a public int, userSuspended; RestClient posts it without setting that field, so it
 * arrives as zero.
 */
package com.norrovel.dating.lib.event;

public class UserSuspendedEvent {
    public int userSuspended;
}
