/*
 * Each instance keeps its strings in one private SharedPreferences file, fetched again through
 * App.getContext on every call. The default instance uses "sp_cache" and subclasses pass their own
 * name. A lifetime is stored beside the value as an absolute time in milliseconds, and an expired
 * value is removed the first time it is read.
 */
package com.norrovel.dating.lib.spcache;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovel.dating.lib.app.App;

/**
 * String cache in SharedPreferences. A value may carry a lifetime in seconds; once it has passed,
 * the value reads as missing. A missing value reads as null.
 */
public class SpUtils {
    private static final String EXPIRE_SUFFIX = "#expire_at";
    private static SpUtils sInstance;
    private final String fileName;

    protected SpUtils(String fileName) {
        this.fileName = fileName;
    }

    public static synchronized SpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SpUtils("sp_cache");
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        SharedPreferences sp = sp();
        // A default of 0 means that no lifetime was set, and such a value never expires.
        long expireAt = sp.getLong(key + EXPIRE_SUFFIX, 0L);
        // Example: setString(k, v, 60) at 1,000,000 ms stores 1,060,000, so a read at or after
        // that time returns null and clears both entries.
        if (expireAt > 0 && System.currentTimeMillis() >= expireAt) {
            remove(key);
            return null;
        }
        return sp.getString(key, null);
    }

    public void setString(String key, String value) {
        // Clearing the expiry keeps an older lifetime from expiring the new value.
        sp().edit().putString(key, value).remove(key + EXPIRE_SUFFIX).apply();
    }

    public void setString(String key, String value, long lifeSeconds) {
        // A lifeSeconds of 0 stores the current time, so the next read already sees it as expired;
        // a negative value does the same.
        sp().edit().putString(key, value)
                .putLong(key + EXPIRE_SUFFIX, System.currentTimeMillis() + lifeSeconds * 1000L).apply();
    }

    public void setInt(String key, int value) {
        // The number is kept as text and read back through getString.
        setString(key, String.valueOf(value));
    }

    public void remove(String key) {
        sp().edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
    }
}
