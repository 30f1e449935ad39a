package com.norrovel.dating;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app as Android does, and for each screen that comes up saves
 * a screenshot under target/screenshots and prints its visible text. Not a test (surefire's
 * patterns skip it); RunApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {
    private int count;

    @Test
    public void run() {
        AppRunner.follow(AppRunner.launcherIntent(), 10, this::show);
    }

    private void show(Activity activity) {
        try {
            String name = (++count) + "-" + activity.getClass().getSimpleName();
            System.out.println("== " + name + " -> " + AppRunner.screenshot(activity, name).getAbsolutePath());
            System.out.println("   " + AppRunner.visibleTexts(activity.getWindow().getDecorView()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
