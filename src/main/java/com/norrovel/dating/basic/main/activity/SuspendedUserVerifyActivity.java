/*
 * Stand-in for the phone verification step of a suspended account: the SMS verification service
 * behind it is a sign-in service and is not rebuilt here. The page tells the member so and goes
 * back; the Facebook step stays on the suspended page (FacebookConnectUtils).
 */
package com.norrovel.dating.basic.main.activity;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_suspended_user_verify")
public class SuspendedUserVerifyActivity extends BaseActivity {

    @Override
    protected void initUI() {
    }

    @OnClickEvent(ids = "btnVerifyBack")
    public void onBackClick(View v) {
        finish();
    }
}
