package com.norrovel.dating.lib.utils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.FilterBean;

/**
 * The gender a member seeks.
 */
public class SeekUtils {

    /**
     * In apps where the seek choice can't be changed (R.bool.can_click_seek off), the saved search
     * filter always looks for the member's own match gender.
     */
    public static void setMatchGender() {
        if (ViewUtils.getBoolean(R.bool.can_click_seek)) {
            return;
        }
        String matchGender = App.getCurrentUser().getMatch_gender();
        if (StringUtils.isEmpty(matchGender)) {
            return;
        }
        FilterBean filterBean = CacheUtils.getInstance().getFilterBean();
        if (filterBean != null && !matchGender.equals(filterBean.getLookingfor())) {
            filterBean.setLookingfor(matchGender);
            CacheUtils.getInstance().putFilterBean(filterBean);
        }
    }
}
