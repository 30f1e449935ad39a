/*
 * Response of the games call: the BaseBean fields plus the cards under res, which may be null.
 * LetsMeetLoadingView sets res to its own copy, which can hold prompt cards.
 */
package com.norrovel.dating.spark.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.List;

/**
 * The cards of one Let's Meet round.
 */
public class LetsMeetGameListBean extends BaseBean {
    private List<LetsMeetGameBean> res;

    public List<LetsMeetGameBean> getRes() {
        return res;
    }

    public void setRes(List<LetsMeetGameBean> res) {
        this.res = res;
    }
}
