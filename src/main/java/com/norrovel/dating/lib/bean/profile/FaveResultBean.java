package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Result of adding a favourite.
 */
public class FaveResultBean extends BaseBean {
}
