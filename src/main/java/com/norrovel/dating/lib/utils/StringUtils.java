package com.norrovel.dating.lib.utils;

public class StringUtils {

    /** True for null or an empty string. */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Drops the empty lines between lines of text: each run of line breaks becomes one. */
    public static String deleteUselessEnter(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("(\\r?\\n[ \\t]*){2,}", "\n");
    }

    /**
     * "city, state, country" from the parts that are given, each once; "" when none is.
     */
    public static String getAddressString(String country, String state, String city) {
        StringBuilder sb = new StringBuilder();
        String last = null;
        for (String part : new String[]{city, state, country}) {
            if (isEmpty(part) || part.trim().isEmpty() || part.equals(last)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(part.trim());
            last = part;
        }
        return sb.toString();
    }

    /** The text without its parenthesised notes, e.g. "Kids (part time);Alone" gives "Kids;Alone". */
    public static String liveWithNoParenthese(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("\\s*[(\uFF08][^)\uFF09]*[)\uFF09]", "");
    }

    /** The number in s; 0 when s is empty or not a number. */
    public static int toInt(String s) {
        if (isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
