package com.norrovel.dating;

import com.norrovel.dating.lib.app.App;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric calls Application.onTerminate after each test, where App ends the process
 * (System.exit) as no device ever does; this keeps the test JVM alive.
 */
@Implements(App.class)
public class ShadowApp extends org.robolectric.shadows.ShadowApplication {
    @Implementation
    protected void onTerminate() {
    }
}
