/*
 * Has one public int, messagePoint, which stays zero until the sender assigns it.
 */
package com.norrovel.dating.lib.event;

public class NoticeEvent {
    public int messagePoint;
}
