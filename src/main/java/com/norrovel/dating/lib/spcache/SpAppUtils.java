package com.norrovel.dating.lib.spcache;

/**
 * App-wide values that outlive a user's session, such as the remembered log-in name.
 */
public class SpAppUtils extends SpUtils {
    private static SpAppUtils sInstance;

    private SpAppUtils() {
        super("sp_app");
    }

    public static synchronized SpAppUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SpAppUtils();
        }
        return sInstance;
    }
}
