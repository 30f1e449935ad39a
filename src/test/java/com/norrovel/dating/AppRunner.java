/*
 * Drives Robolectric activities the way a launcher would. launcherIntent builds the MAIN/LAUNCHER
 * intent for TransferActivity and gives the package a signature if it has none. start builds, sets
 * up and idles the activity an intent names, and follow chains start with nextStarted so that each
 * page the previous one opened is started in turn. visibleTexts and screenshot read a shown
 * activity's view tree. All of these share Robolectric's application and main looper, so follow
 * takes intents off the same started-activity queue that nextStarted reads.
 */
package com.norrovel.dating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.splash.activity.TransferActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part: starts activities the way Android would, from the launcher intent on,
 * and follows each page that the app opens.
 */
public final class AppRunner {
    private AppRunner() {
    }

    /** The launcher intent of the installed app; as on a device, the package carries a signature. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The signature is set only when the package has none, so an existing one is kept, and
        // code that reads it finds one entry instead of null.
        if (info.signatures == null) {
            info.signatures = new Signature[]{new Signature("30820100a003020102")};
        }
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), TransferActivity.class.getName());
    }

    /** Starts the activity of the intent, lets its timers run, and returns it. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so an intent without a component fails
            // here with a NullPointerException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, so it is on
            // screen when idle() runs.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // The checked exception is wrapped, so callers such as follow and the tests don't have
            // to declare it.
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        // This advances the paused main looper by two seconds and runs each task due in that
        // window; tasks posted with a longer delay stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The next page the app opened, or null. */
    public static Intent nextStarted() {
        // Reading removes the intent from the queue. Each started intent is returned once, oldest
        // first.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Follows the pages that open one after the other, from the intent on; returns the last. */
    public static Activity follow(Intent intent, int maxPages, Page onPage) {
        Activity last = null;
        // The loop stops at maxPages or when a page opened nothing. For example, with maxPages 4
        // and a chain of three pages, the third is returned after nextStarted gives null.
        for (int i = 0; i < maxPages && intent != null; i++) {
            last = start(intent);
            if (onPage != null) {
                onPage.shown(last);
            }
            intent = nextStarted();
        }
        return last;
    }

    public interface Page {
        void shown(Activity activity);
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view cuts off its whole subtree, because the recursion never reaches
        // its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, which a decor view has before
        // layout, so each side is at least 1 pixel.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory of the JVM.
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
