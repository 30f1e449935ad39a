package com.norrovel.dating.lib.utils;

public class StringUtils {

    /** True for null or an empty string. */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
