/*
 * Decides whether a question may be shown after a profile visit, and shows it. Questions come from
 * R.array.profile_question_actions, whose entries are split on "|". canAskQuestion compares a
 * count stored through SpUtils with MAX_ASK_TIMES. The caller raises that count with
 * increaseAskTimes, which this class never calls itself. isMatched and showDialog share find, so
 * an action that isMatched accepts is one showDialog will show.
 */
package com.norrovel.dating.basic.profile.manager;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.ActivityUtils;

/**
 * The question a profile visit may bring up (RestClient.question() names it by its action): at
 * most MAX_ASK_TIMES a day, and only for the actions R.array.profile_question_actions knows, each
 * entry "action|question|page to open".
 */
public class QuestionManager {
    public static final int MAX_ASK_TIMES = 2;
    /**
     * SpUtils key of the stored count, kept as a decimal string.
     */
    private static final String ASK_TIMES = "profile_question_ask_times";
    private final Context mContext;

    public QuestionManager(Context context) {
        mContext = context;
    }

    public boolean canAskQuestion(Context context) {
        // For example, counts of 0 and 1 allow a question, and 2 stops it. The context argument is
        // not read.
        return askTimes() < MAX_ASK_TIMES;
    }

    public boolean isMatched(String action) {
        return find(action) != null;
    }

    public void showDialog(QuestionBean bean) {
        // find returns {action, question, page}, so question[1] is the message and question[2] the
        // page the yes button opens.
        final String[] question = find(bean.getAction());
        if (question == null) {
            return;
        }
        new CustomAlertDialog(mContext).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(question[1])
                .setPositiveButton(R.string.btn_yes_please, v -> ActivityUtils.getInstance().openPage(mContext, question[2]))
                .setNegativeButton(R.string.btn_no_thanks, v -> {
                })
                .show();
    }

    public void increaseAskTimes() {
        // Reads, adds one and writes back. The third argument is a day in seconds (24*60*60 =
        // 86400).
        SpUtils.getInstance().setString(ASK_TIMES, String.valueOf(askTimes() + 1), 24 * 60 * 60);
    }

    private int askTimes() {
        String times = SpUtils.getInstance().getString(ASK_TIMES);
        // A missing or empty value counts as 0.
        return TextUtils.isEmpty(times) ? 0 : Integer.parseInt(times);
    }

    private String[] find(String action) {
        for (String entry : mContext.getResources().getStringArray(R.array.profile_question_actions)) {
            // The pipe is escaped because split takes a regex. "a|b|c" gives {"a", "b", "c"}, and
            // only the first part is compared with the action.
            String[] parts = entry.split("\\|");
            if (parts[0].equals(action)) {
                return parts;
            }
        }
        return null;
    }
}
