package com.norrovel.dating.message.sharedpreference;

import android.content.Context;

/** Which of the conversation list's header tips the user has closed (per tip key). */
public class ConversationTipsPreferences {
    private static final String NAME = "conversation_tips";

    public static boolean fetch(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void store(Context context, String key) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }
}
