/*
 * Persists the search history as a string preference: store serializes the list to bytes,
 * hex-encodes them and saves the text under "search_history", fetch decodes that text back into a
 * list, and clear removes the key, so all three must keep using the same key.
 */
package com.norrovel.dating.lib.cache;

import android.content.Context;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {
    public static void store(Context context, List<UserProfileItemBean> userProfileBeanArrayList) {
        //将对象转换为二进制字节数组
        byte[] bytes = ObjectToSerializeUtil.getBytes(userProfileBeanArrayList);

        //将对象存储到本地
        String hexString = ObjectToSerializeUtil.bytesToHexString(bytes);
        SpUtils.getInstance().setString("search_history", hexString);
    }

    public static List<UserProfileItemBean> fetch(Context context) {
        List<UserProfileItemBean> userProfileBeanList = (List<UserProfileItemBean>) (ObjectToSerializeUtil.getObject(SpUtils.getInstance().getString("search_history")));
        //如果为null就new一个对象，避免后期拿到对象进行操作的时候就需要进行判断是否为null
        return userProfileBeanList == null ? new ArrayList<UserProfileItemBean>() : userProfileBeanList;
    }

    public static void clear(Context context) {
        SpUtils.getInstance().remove("search_history");
    }

    private static String getFileName() {
        // Reads the id from App.getCurrentUser(), so it depends on a current user being set when
        // called.
        return App.getCurrentUser().getUsr_id() + "_search_history";
    }
}
