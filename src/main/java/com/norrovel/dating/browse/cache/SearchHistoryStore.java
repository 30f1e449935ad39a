/*
 * Stores a list of profile items as a hex-encoded serialized blob under one shared-preference key,
 * reads it back, and removes it. It also forces the current user's match gender onto a filter bean
 * when the boolean resource can_click_seek is false.
 */
package com.norrovel.dating.browse.cache;

import android.content.Context;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore  {
    /**
     * The list is serialized to bytes and hex-encoded so it fits a string preference, replacing
     * any earlier value under the same key.
     */
    public static void store(Context context, List<UserProfileItemBean> result) {
        String hex = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(result));
        SpUtils.getInstance().setString("search_history", hex);
    }

    public static List<UserProfileItemBean> fetch(Context context) {
        String hex = SpUtils.getInstance().getString("search_history");
        List<UserProfileItemBean> ret = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(hex);
        // A null decode result becomes a new empty list, so callers can iterate without a null
        // check.
        return ret == null ? new ArrayList<UserProfileItemBean>() : ret;
    }

    public static void clear(Context context) {
        SpUtils.getInstance().remove("search_history");
    }

    private static String getFileName() {
        return App.getCurrentUser().getUsr_id() + "_search_history";
    }



    public static void setSeekFilter(FilterBean filterBean) {
        // When choosing the sought gender is turned off, the looking-for field is overwritten with
        // the current user's match gender; otherwise the bean keeps the value it already has.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {//cant select 'want'
            filterBean.setLookingfor(App.getCurrentUser().getMatch_gender());
        }
    }

    public static void setSeekProfileFilter(UserProfileAboutBean filterBean) {
        // Same rule as setSeekFilter, applied to the profile bean's match gender field.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {//cant select 'want'
            filterBean.setMatch_gender(App.getCurrentUser().getMatch_gender());
        }
    }

}
