package com.norrovel.dating.lib.config;

/**
 * Settings page numbers. The implementing classes use the numbers as literals, so it declares none.
 */
public interface PageConfig {
}
