package com.norrovel.dating.lib.constant.im;

/**
 * Kinds of service accounts in the conversation list.
 */
public enum UserType {
    SUPPORT,
    LIVESUPPORT,
    MMCOUNSELOR
}
