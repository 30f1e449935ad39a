package com.norrovel.dating.lib.config;

/**
 * Cache key names. The implementing classes use their keys as literals, so it declares none.
 */
public interface ACacheKeyConfig {
}
