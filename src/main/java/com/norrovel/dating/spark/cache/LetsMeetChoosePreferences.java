/*
 * Keeps a running list of chosen user profiles under the SpUtils key "letsmeet_choose", saved as
 * the string that ObjectToSerializeUtil.bytesToHexString makes from the list's bytes. store reads
 * the list back, appends one profile and writes it all again. fetch returns the list, isLiked
 * scans it by user id, and clear deletes the key. Each call re-reads storage, so no copy is held
 * in memory between calls.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetChoosePreferences {
    /**
     * This is a read-modify-write of the whole list with no duplicate check, so storing the same
     * profile twice keeps two entries.
     */
    public static void store(Context context,UserProfileItemBean userProfileItemBean){
        List<UserProfileItemBean> userProfileItemBeansLetsMeet = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(SpUtils.getInstance().getString("letsmeet_choose"));
        // A missing or unreadable entry, where getObject yields null, starts a fresh list so the
        // first store has something to append to.
        if (userProfileItemBeansLetsMeet==null){
            userProfileItemBeansLetsMeet = new ArrayList<UserProfileItemBean>();
        }
        userProfileItemBeansLetsMeet.add(userProfileItemBean);
        byte[] storeCache = ObjectToSerializeUtil.getBytes(userProfileItemBeansLetsMeet);
        SpUtils.getInstance().setString("letsmeet_choose", ObjectToSerializeUtil.bytesToHexString(storeCache));
    }
    public static List<UserProfileItemBean> fetch(Context context){
        List<UserProfileItemBean> userProfileItemBeansLetsMeet = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(SpUtils.getInstance().getString("letsmeet_choose"));
        if (userProfileItemBeansLetsMeet==null)
            userProfileItemBeansLetsMeet = new ArrayList<UserProfileItemBean>();
        return  userProfileItemBeansLetsMeet;
    }
    /**
     * Matching is by getUsr_id, not by object identity. The argument's user id must be non-null,
     * since equals is called on it. A profile stored twice still gives true on the first hit.
     */
    public static boolean isLiked(Context context,UserProfileItemBean userProfileItemBean){
        List<UserProfileItemBean> userProfileItemBeansLetsMeet = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(SpUtils.getInstance().getString("letsmeet_choose"));
        if (userProfileItemBeansLetsMeet==null)
            userProfileItemBeansLetsMeet = new ArrayList<UserProfileItemBean>();
        int count = userProfileItemBeansLetsMeet.size();
        if (count>0){
            for (int i=0;i<count;i++){
                UserProfileItemBean item = userProfileItemBeansLetsMeet.get(i);
                if (userProfileItemBean.getUsr_id().equals(item.getUsr_id())){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Only this key is removed; other Lets Meet caches keep their entries.
     */
    public static void clear(Context context){
        SpUtils.getInstance().remove("letsmeet_choose");
    }
    private static String getFileName() {
        return App.getCurrentUser().getUsr_id() + "_letsmeet_choose";
    }
}
