package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer of the server to a Google Play purchase report.
 */
public class GooglePlayResult extends BaseBean {
}
