package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * One page of a member's activities (moments).
 */
public class ActivityBean extends BaseBean {
    private List<ActivityItemBean> res;

    public List<ActivityItemBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityItemBean> res) {
        this.res = res;
    }
}
