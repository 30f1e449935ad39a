/*
 * Wraps the list of matching members in a BaseBean subclass. data is null until set, and the
 * getter returns the stored list itself.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

/**
 * Members found by user name.
 */
public class UsersProfileItemBean extends BaseBean {
    private List<UserProfileItemBean> data;

    public List<UserProfileItemBean> getData() {
        return data;
    }

    public void setData(List<UserProfileItemBean> data) {
        this.data = data;
    }
}
