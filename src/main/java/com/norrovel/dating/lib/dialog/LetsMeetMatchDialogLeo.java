package com.norrovel.dating.lib.dialog;

import android.content.Context;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.spark.R;

/**
 * Leo's match popup: the photos side by side over a full-width pair of buttons.
 */
public class LetsMeetMatchDialogLeo extends LetsMeetMatchDialog {
    public LetsMeetMatchDialogLeo(Context context, LetsMeetGameBean bean) {
        super(context, bean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_letsmeet_match_leo;
    }
}
