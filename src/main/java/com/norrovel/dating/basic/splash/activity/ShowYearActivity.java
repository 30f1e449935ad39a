/*
 * Shows a layout for 1.5 seconds, then opens the main page and finishes with a fade. The runnable
 * posted in initUI passes the "is_from_login" extra and the app's pattern-lock flag to
 * openPageMain. onDestroy removes the runnable, so leaving early does not open the main page.
 */
package com.norrovel.dating.basic.splash.activity;

import android.os.Handler;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_show_year")
public class ShowYearActivity extends BaseActivity {

    private boolean isFromLogin = false;

    private Handler handler;
    private Runnable runnable;

    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            isFromLogin = getIntent().getBooleanExtra("is_from_login", false);
        }
    }

    @Override
    protected void initUI() {

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                boolean support = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(mContext,isFromLogin,support);
                finish();
            }
        };
        handler.postDelayed(runnable,1500);

    }

    @Override
    protected void onDestroy() {
        if (null != handler && null != runnable) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade runs on every finish, including the one made by the delayed runnable.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
