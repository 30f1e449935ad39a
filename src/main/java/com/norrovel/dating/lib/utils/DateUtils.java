package com.norrovel.dating.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Today as yyyy-MM-dd in the device's time zone. */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static long getTimestampMillis(Date date) {
        return date.getTime();
    }

    /** Today as yyyyMMdd in the device's time zone. */
    public static String getCurrentYMD() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** True when at least 24 hours have passed since the time (milliseconds). */
    public static boolean isPassAtLeastADay(long timeMillis) {
        return System.currentTimeMillis() - timeMillis >= 24L * 60 * 60 * 1000;
    }
}
