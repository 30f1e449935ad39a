package com.norrovel.dating.lib.utils;

import java.util.Date;

/**
 * Times of chat messages.
 */
public class TimeUtils {

    /** The time a message sent or received now is stored with. */
    public static Date getMessageSendDate() {
        return new Date();
    }
}
