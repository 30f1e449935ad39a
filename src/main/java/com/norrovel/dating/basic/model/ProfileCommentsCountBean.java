package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Result of voting on a profile comment.
 */
public class ProfileCommentsCountBean extends BaseBean {
}
