/*
 * Shows a start screen for 1.5 seconds and then opens the page named in the launching intent. The
 * target is read from the extras in getExtraData, and initUI posts a delayed Runnable that does
 * the routing. onDestroy cancels that Runnable, and finish adds a fade transition.
 */
package com.norrovel.dating.basic.splash.activity;

import android.os.Handler;
import android.text.TextUtils;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_start_page")
public class StartPageActivity extends BaseActivity implements ActivityIntentConfig {

    private String targetOpenPage;
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void getExtraData() {
        // The key matches the one TransferActivity fills, with "Main" when a stored user is logged
        // in or its chosen target otherwise.
        targetOpenPage = getIntent().getExtras().getString("extra_target_open_page");
    }

    @Override
    protected void initUI() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(targetOpenPage)) {
                    if (targetOpenPage.equals("Main")) {
                        // With no user or a non-golden user, the years page is opened when the
                        // resource flag is set, and the main page otherwise. Golden users always
                        // go straight to the main page.
                        if (getCurrentUser() == null || !getCurrentUser().isGolden()) {
                            if (ViewUtils.getBoolean(R.bool.app_show_years_page)) {
                                openPage("ShowYear");
                            } else {
                                boolean isOpenPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                                ActivityUtils.getInstance().openPageMain(mContext, isOpenPatternLock);
                            }
                        } else {
                            boolean isOpenPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                            ActivityUtils.getInstance().openPageMain(mContext, isOpenPatternLock);
                        }
                    } else {
                        openPage(targetOpenPage);
                    }
                }
                // Runs even when the target is empty, so an empty target just closes this screen.
                finish();
            }
        };
        handler.postDelayed(runnable, 1500L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending Runnable stops it from opening pages and calling finish after the
        // activity is gone, for example when the user leaves within the 1500 ms.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
