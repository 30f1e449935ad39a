/*
 * Wraps the default EventBus, so that every part posts to and subscribes on one shared bus.
 */
package com.norrovel.dating.lib.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus.
 */
public class EventUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void registerEventBus(Object subscriber) {
        // EventBus throws when a subscriber registers twice, so repeated calls become no-ops.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
