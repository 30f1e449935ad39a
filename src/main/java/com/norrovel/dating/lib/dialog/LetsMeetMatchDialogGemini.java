/*
 * Same layout and buttons as LetsMeetMatchDialog; only the title string differs, supplied through
 * the getTitleId hook that the parent constructor calls.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.spark.R;

/**
 * Gemini's match popup, titled as its "Match" page.
 */
public class LetsMeetMatchDialogGemini extends LetsMeetMatchDialog {
    public LetsMeetMatchDialogGemini(Context context, LetsMeetGameBean bean) {
        super(context, bean);
    }

    @Override
    protected int getTitleId() {
        return R.string.letsmeet_match_title_gemini;
    }
}
