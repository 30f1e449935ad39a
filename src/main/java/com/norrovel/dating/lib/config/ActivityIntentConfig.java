package com.norrovel.dating.lib.config;

/**
 * Activity intent names. The implementing classes use their names as literals, so it declares none.
 */
public interface ActivityIntentConfig {
}
