/*
 * Holds two separate lists of LetsMeetGameBean, one under "letsmeet_like_data" and one under
 * "letsmeet_failed_data". Each is stored as the hex string of its serialized bytes. The store
 * methods replace a list, the fetch methods read it back with an empty-list fallback, and the
 * check methods report whether a list has entries left to send. The clear methods remove one list
 * or both.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGameUploadCachePreferences {
    /**
     * Overwrites the whole stored list instead of appending, so callers must pass the full set
     * they want kept.
     */
    public static void storeLike(Context context,List<LetsMeetGameBean> list){
        byte[] storeCache = ObjectToSerializeUtil.getBytes(list);
        String hex=ObjectToSerializeUtil.bytesToHexString(storeCache);
        SpUtils.getInstance().setString("letsmeet_like_data",hex);
    }
    public static void storeFailed(Context context,List<LetsMeetGameBean> list){
        byte[] storeCache = ObjectToSerializeUtil.getBytes(list);
        String hex=ObjectToSerializeUtil.bytesToHexString(storeCache);
        SpUtils.getInstance().setString("letsmeet_failed_data",hex);
    }
    /**
     * Never returns null: a missing entry, or one that getObject cannot turn into an object,
     * yields a new empty list.
     */
    public static List<LetsMeetGameBean> fetchLike(Context context){
        List<LetsMeetGameBean> games = (List<LetsMeetGameBean>) ObjectToSerializeUtil.getObject(SpUtils.getInstance().getString("letsmeet_like_data"));
        if (null == games) {
            games = new ArrayList<LetsMeetGameBean>();
        }
        return  games;
    }
    public static List<LetsMeetGameBean> fetchFailed(Context context){
        List<LetsMeetGameBean> games = (List<LetsMeetGameBean>) ObjectToSerializeUtil.getObject(SpUtils.getInstance().getString("letsmeet_failed_data"));
        if (null == games) {
            games = new ArrayList<LetsMeetGameBean>();
        }
        return  games;
    }
    public static void clearLike(Context context){
        SpUtils.getInstance().remove("letsmeet_like_data");
    }
    public static void clearFailed(Context context){
        SpUtils.getInstance().remove("letsmeet_failed_data");
    }
    /**
     * Removes both lists at once; clearLike and clearFailed remove only one each.
     */
    public static void clear(Context context){
        SpUtils.getInstance().remove("letsmeet_like_data");
        SpUtils.getInstance().remove("letsmeet_failed_data");
    }
    /**
     * The list is read and deserialized again here, so the answer reflects the latest store or
     * clear.
     */
    public static boolean checkLikeNeedToHttp(Context context) {
        List<LetsMeetGameBean> list = fetchLike(context);
        return list.size() > 0;
    }
    public static boolean checkFailedNeedToHttp(Context context) {
        List<LetsMeetGameBean> list = fetchFailed(context);
        return list.size() > 0;
    }
    private static String getFileName() {
        return App.getCurrentUser().getUsr_id()+"_letsmeet_failed";
    }
}
