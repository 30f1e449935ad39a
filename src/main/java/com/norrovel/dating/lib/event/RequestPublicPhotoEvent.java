/*
 * Has one public userId string, which stays null until a sender assigns it.
 */
package com.norrovel.dating.lib.event;

public class RequestPublicPhotoEvent {
    public String userId;
}
