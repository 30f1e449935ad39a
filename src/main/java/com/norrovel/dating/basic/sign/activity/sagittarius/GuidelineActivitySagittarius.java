package com.norrovel.dating.basic.sign.activity.sagittarius;

import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * The community guideline the member agrees to once (R.bool.need_agree_guideline); "is_from_random"
 * tells where it was opened from. Agreeing is kept on the stored user.
 */
@BindLayoutById(layoutId = "activity_guideline")
public class GuidelineActivitySagittarius extends BaseActivity {

    @Override
    protected void initUI() {
    }

    @OnClickEvent(ids = "btnGuidelineAgree")
    public void onAgreeClick(View v) {
        App.getCurrentUser().setAgreeGuideLine(true);
        App.saveUser();
        finish();
    }
}
