package com.norrovel.dating.lib.bean;

/**
 * One entry of the location history, cached as a JSON array by CacheUtils.
 */
public class LocationHistoryBean {
}
