package com.norrovel.dating;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The README's start command: Robolectric only starts inside JUnit, so main() drives it. */
public class RunApp {
    public static void main(String[] args) throws Exception {
        // The backend stand-in, at the app's default address (HttpConstant.BASE_URL)
        try {
            System.setProperty("java.awt.headless", "true");
            System.out.println("backend stand-in at " + new com.norrovel.dating.server.BackendServer(8080).start().baseUrl());
        } catch (java.net.BindException e) {
            System.out.println("using the backend already listening on 127.0.0.1:8080");
        }
        Result r = JUnitCore.runClasses(AppSession.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
