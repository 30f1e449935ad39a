package com.norrovel.dating.message.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The server's times (UTC) as Dates. */
public class DateFormatUtils {
    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String DELAY_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /** "yyyy-MM-dd HH:mm:ss.SSS", or an XEP-0082 stamp, in UTC; null when it doesn't parse. */
    public static Date stringToDateLocal(String utc) {
        if (utc == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(utc.contains("T") ? DELAY_PATTERN : SERVER_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utc.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
