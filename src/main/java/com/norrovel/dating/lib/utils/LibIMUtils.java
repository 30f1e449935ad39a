package com.norrovel.dating.lib.utils;

import com.norrovel.dating.lib.constant.im.UserType;

/**
 * Chat helpers shared by the parts.
 */
public class LibIMUtils {
    public static final String SUPPORT = "Support";
    public static final String LIVE_SUPPORT = "LiveSupport";
    public static final String MM_COUNSELOR = "MMCounselor";

    /**
     * The kind of service account a chat user name belongs to, or null for a member. The counselor
     * account counts as one only in apps that show it (R.bool.is_show_MMCounselor).
     */
    public static UserType getImUserType(String username, boolean isShowMMCounselor) {
        if (SUPPORT.equalsIgnoreCase(username)) {
            return UserType.SUPPORT;
        }
        if (LIVE_SUPPORT.equalsIgnoreCase(username)) {
            return UserType.LIVESUPPORT;
        }
        if (isShowMMCounselor && MM_COUNSELOR.equalsIgnoreCase(username)) {
            return UserType.MMCOUNSELOR;
        }
        return null;
    }
}
