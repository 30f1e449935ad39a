/*
 * Tells Fresco how large its decoded-bitmap memory cache may grow, recomputed from the app's
 * memory class each time get() is called.
 */
package com.norrovel.dating.lib.app;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Fresco's bitmap memory cache: a quarter of the app's memory class, at most 256 entries.
 */
public class MyBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 256;
    private final ActivityManager mActivityManager;

    public MyBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // The memory class is in megabytes: 256 gives 268,435,456 bytes, and a quarter of that is
        // 67,108,864, also used as the eviction-queue byte limit.
        int maxCacheSize = Math.min(mActivityManager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE) / 4;
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, maxCacheSize,
                Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
