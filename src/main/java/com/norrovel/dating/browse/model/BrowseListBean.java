/*
 * Response body for one browse page: whatever BaseBean carries, plus the page's members, read from
 * the body's res field.
 */
package com.norrovel.dating.browse.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * One page of members of a browse tab.
 */
public class BrowseListBean extends BaseBean {
    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }
}
