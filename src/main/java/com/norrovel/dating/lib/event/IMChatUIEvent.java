/*
 * Has public fields with defaults: chatUserID starts null and isNewMessage starts false until a
 * sender sets them.
 */
package com.norrovel.dating.lib.event;

public class IMChatUIEvent {
    public Integer chatUserID;
    public boolean isNewMessage;
}
