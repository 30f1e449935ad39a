package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.os.Bundle;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * Opens the pages that show another member.
 */
public class IntentUtils {

    /** Opens the member's profile (page "UserProfile"), which reads the bean under "user_profile". */
    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean) {
        if (context == null || userProfileItemBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileItemBean);
        ActivityUtils.getInstance().openPage(context, "UserProfile", bundle);
    }

    /** Opens the chat with the member (page "Chat"), which reads the bean under "messageUserProfile". */
    public static void toChat(Context context, UserProfileItemBean userProfileItemBean) {
        if (context == null || userProfileItemBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageUserProfile", userProfileItemBean);
        ActivityUtils.getInstance().openPage(context, "Chat", bundle);
    }
}
