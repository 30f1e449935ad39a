package com.norrovel.dating.spark.view.leo;

import android.app.Activity;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;

import java.util.List;

/**
 * Leo's card stack: the same game, with the pass and like buttons laid over the card's foot.
 */
public class LetsMeetFrameLayoutViewLeo extends LetsMeetFrameLayoutView {
    public LetsMeetFrameLayoutViewLeo(Activity activity, List<LetsMeetGameBean> list, boolean isFirstDislike) {
        super(activity, list, isFirstDislike);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_letsmeet_frame_leo;
    }
}
