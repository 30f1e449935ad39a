package com.norrovel.dating.lib.constant;

public class HttpConstant {
    /**
     * The backend's base address. Set it with the system property "norrovel.backend"; the
     * default is a backend on this machine.
     */
    public static String BASE_URL = System.getProperty("norrovel.backend", "http://127.0.0.1:8080/");

    /**
     * The app's release version sent to the backend. App sets it at start-up.
     */
    public static String RELEASE_VERSION = "";
}
