/*
 * Keeps one BackendServer for the whole test JVM, started on first use on the port in
 * HttpConstant.BASE_URL, and lets tests wait for answers that are handled on other threads.
 */
package com.norrovel.dating;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.server.BackendServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

/** The backend stand-in of the test JVM, at the address HttpConstant.BASE_URL names. */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    /**
     * Synchronized, so two first calls can't start two servers. If start throws, server stays null
     * and the next call tries again.
     */
    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = new BackendServer(URI.create(HttpConstant.BASE_URL).getPort()).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds (the answers arrive from OkHttp's threads). */
    public static void await(String what, BooleanSupplier condition) {
        // Polls every 10 ms for up to ten seconds. Each pass idles the main looper first, so
        // callbacks posted from OkHttp's threads run before the condition is checked. A timeout
        // fails the test with the given description.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
