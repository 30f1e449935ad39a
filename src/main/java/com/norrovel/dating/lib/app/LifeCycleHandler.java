package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norrovel.dating.lib.event.IMStateEvent;
import com.norrovel.dating.lib.utils.EventUtils;

/**
 * Keeps App.activityStack in step with the activities that are alive, so appExit can close them,
 * and tells (IMStateEvent) when the app goes to the background or comes back.
 */
public class LifeCycleHandler implements Application.ActivityLifecycleCallbacks {
    /** True while none of the app's activities is started (the app is in the background). */
    public static volatile boolean isBackground = true;
    private int started;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        App.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            isBackground = false;
            EventUtils.post(new IMStateEvent(true));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            isBackground = true;
            EventUtils.post(new IMStateEvent(false));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        App.activityStack.remove(activity);
    }
}
