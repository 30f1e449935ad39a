package com.norrovel.dating.lib.config;

/**
 * Font types of the themed text views. The implementing classes use the type numbers as literals, so it declares none.
 */
public interface TypefaceConfig {
}
