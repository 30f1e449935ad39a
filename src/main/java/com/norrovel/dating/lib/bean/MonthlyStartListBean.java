/*
 * Adds to BaseBean's error and result fields a res list of UserProfileItemBean entries; res is
 * null until the response sets it.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * One page of the monthly stars list.
 */
public class MonthlyStartListBean extends BaseBean {
    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }
}
