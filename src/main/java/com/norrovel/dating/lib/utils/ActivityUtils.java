/*
 * Every openPage overload passes its defaults down to the four-argument form, which hands the call
 * to CorePageManager: a null bundle and flags 0. openPageMain builds the bundle of boolean flags
 * that the Main page reads. switchActivity builds an explicit Intent and copes with contexts that
 * are not activities.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrovel.dating.lib.corepage.CorePageManager;

/**
 * Opens pages by name (CorePageManager) and activities by class.
 */
public class ActivityUtils {
    private static final ActivityUtils INSTANCE = new ActivityUtils();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    public void openPage(Context context, String pageName) {
        openPage(context, pageName, null);
    }

    public void openPage(Context context, String pageName, Bundle bundle) {
        openPage(context, pageName, bundle, 0);
    }

    public void openPage(Context context, String pageName, Bundle bundle, int flags) {
        CorePageManager.getInstance().openPage(context, pageName, bundle, flags);
    }

    /**
     * This overload passes isFromLogin as false.
     */
    public void openPageMain(Context context, boolean isOpenPatternLock) {
        openPageMain(context, false, isOpenPatternLock);
    }

    /**
     * Opens the Main page; the flags tell it whether it follows a log in and whether the pattern
     * lock is asked for first.
     */
    public void openPageMain(Context context, boolean isFromLogin, boolean isOpenPatternLock) {
        Bundle bundle = new Bundle();
        // These keys are the names the Main page looks up, so changing them here breaks that link.
        bundle.putBoolean("is_from_login", isFromLogin);
        bundle.putBoolean("open_pattern_lock", isOpenPatternLock);
        openPage(context, "Main", bundle);
    }

    public void switchActivity(Context context, Class<?> target, Bundle bundle, int flags) {
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from an application or service context needs NEW_TASK, or Android
        // throws at startActivity.
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
