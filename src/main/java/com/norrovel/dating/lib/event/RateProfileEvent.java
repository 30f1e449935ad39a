/*
 * Has one public userId string, which stays null until the sender assigns it.
 */
package com.norrovel.dating.lib.event;

public class RateProfileEvent {
    public String userId;
}
