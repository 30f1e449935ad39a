/*
 * Decides which page to open at launch. onCreate closes a duplicate launcher instance when the
 * app's task already exists. Otherwise onResume calls initParams, which sends the user to Splash
 * when there is no App instance, and to Splash when a stored logged-in user is marked conflict. A
 * logged-in user goes to the main page, directly or through StartPage. Anyone else goes to Splash
 * or Login, again directly or through StartPage. Each branch except the one with no App instance
 * finishes this activity.
 */
package com.norrovel.dating.basic.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * 过渡界面
 */
public class TransferActivity extends BaseActivity implements
        ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is not the task root and the intent is a launcher MAIN intent, the app is
        // already running. Finishing here returns to that task. Because finish is called inside
        // onCreate, onResume and the routing do not run.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing runs on every resume, not only on creation.
        initParams();
    }

    private void initParams() {
        // Splash is the default, and it becomes Login only when the stored flag string is exactly
        // "true".
        String target = "Splash";
        final App app = App.getInstance();
        if (app == null) {
            openPage("Splash");
        } else {
            String invalidPatternAchieveMaxTime = SpUtils.getInstance().getString("invalid_pattern_achieve_max_time");
            if (!TextUtils.isEmpty(invalidPatternAchieveMaxTime)
                    && invalidPatternAchieveMaxTime.equals("true")) {
                target = "Login";
            }
            // A user counts as logged in with either a username and password or a Facebook id and
            // token. In both cases a valid jid is also needed.
            if ((getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getPassword())
                    && !TextUtils.isEmpty(getCurrentUser().getUsername()) && !isJIDException(getCurrentUser()))
                    || (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getFacebookId())
                    && !TextUtils.isEmpty(getCurrentUser().getFacebookToken()) && !isJIDException(getCurrentUser()))) {
                // Returns early because finish has already been called in this branch.
                if (getCurrentUser().isConflict()) {
                    openPage("Splash");
                    finish();
                    return;
                } else {
                    //--动态重启服务，如果该用户存在的话。
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    // With a start page, "Main" is passed so StartPageActivity applies its golden
                    // and years-page checks after its delay. Without one, the main page opens
                    // directly with the pattern-lock flag.
                    if (ViewUtils.getBoolean(R.bool.has_start_page)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_target_open_page", "Main");
                        openPage("StartPage", bundle);
                    } else {
                        boolean isOpenPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                        ActivityUtils.getInstance().openPageMain(mContext, isOpenPatternLock);
                    }
                }
            } else {
                if (ViewUtils.getBoolean(R.bool.has_start_page)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("target_tab", 1);
                    bundle.putString("extra_target_open_page", target);
                    openPage("StartPage", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("target_tab", 1);
                    openPage(target);
                }
            }
            // Keeps this activity out of the back stack once the next page has been opened.
            finish();
        }
    }

    /**
     * Returns true for a null user, an empty jid or a jid without "@". For example, "abc" gives
     * true and "a@b" gives false.
     */
    private boolean isJIDException(UserBean user) {
        if (user == null) {
            return true;
        }
        String jid = user.getJid();
        return TextUtils.isEmpty(jid) || !jid.contains("@");
    }

    @Override
    public void initUI() {

    }
}
