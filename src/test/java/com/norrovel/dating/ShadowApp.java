package com.norrovel.dating;

import com.norrovel.dating.lib.app.App;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric calls Application.onTerminate after each test, where App ends the process
 * (System.exit) as no device ever does; this keeps the test JVM alive. It first waits for the
 * backend calls the test left in flight (OkHttp names its thread after the call's address while
 * it runs): their answers then go with this test's main looper instead of landing in the next
 * test, where they would change that test's stored preferences (a hidden profile, say).
 */
@Implements(App.class)
public class ShadowApp extends org.robolectric.shadows.ShadowApplication {
    @Implementation
    protected void onTerminate() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            quiet = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")) ? 0 : quiet + 1;
        }
    }
}
