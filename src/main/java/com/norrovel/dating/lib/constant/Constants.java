package com.norrovel.dating.lib.constant;

public class Constants {
    /**
     * Set by App at start-up: true when the screen's aspect ratio is below 1.7.
     */
    public static boolean hasBottomStatus = false;
}
