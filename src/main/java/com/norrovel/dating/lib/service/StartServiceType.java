package com.norrovel.dating.lib.service;

/**
 * How the background log in (RestClient.login(String)) is started.
 */
public class StartServiceType {
    public enum TYPE {
        /** Log the stored member in again, e.g. on the next launch or after the session expired. */
        RESTART
    }
}
