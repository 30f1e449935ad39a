package com.norrovel.dating.lib.bean;

/**
 * Plain result of an action.
 */
public class ResultBean extends BaseBean {
}
