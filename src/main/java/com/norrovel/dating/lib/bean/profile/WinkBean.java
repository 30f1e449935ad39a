package com.norrovel.dating.lib.bean.profile;

/**
 * A wink to send.
 */
public class WinkBean {
}
