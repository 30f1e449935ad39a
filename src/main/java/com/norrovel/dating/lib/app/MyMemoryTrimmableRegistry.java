/*
 * Collects the MemoryTrimmable objects that Fresco registers and drops them on unregister; nothing
 * here calls trim.
 */
package com.norrovel.dating.lib.app;

import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds Fresco's trimmable caches that register with it.
 */
public class MyMemoryTrimmableRegistry implements MemoryTrimmableRegistry {
    /**
     * A set, so an object registered twice is held once; both methods lock on this object because
     * HashSet is not thread-safe.
     */
    private final Set<MemoryTrimmable> trimmables = new HashSet<>();

    @Override
    public synchronized void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.add(trimmable);
    }

    @Override
    public synchronized void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.remove(trimmable);
    }
}
