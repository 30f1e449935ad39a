/*
 * Stores two separate pieces of Lets Meet state. The first is the isNewComer string, kept as plain
 * text under "letsmeet_isNewComer". The second is a LetsMeetStatus object, serialized to a hex
 * string under LETS_MEET_STATUS. store, fetch and clear handle only the newcomer flag; the status
 * object has its own get and save pair.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;
import com.norrovel.dating.spark.model.LetsMeetBean;
import com.norrovel.dating.spark.model.LetsMeetStatus;

public class LetsMeetPreference {

    private static final String LETS_MEET_STATUS = "lets_meet_status";

    public static final String fileName = "_letsmeet";

    /**
     * The old value is removed first, so an empty isNewComer leaves the key absent instead of
     * keeping the previous flag.
     */
    public static void store(Context context,LetsMeetBean letsMeetBean){
        SpUtils.getInstance().remove("letsmeet_isNewComer");
        if (!TextUtils.isEmpty(letsMeetBean.getIsNewComer()))
            SpUtils.getInstance().setString("letsmeet_isNewComer", letsMeetBean.getIsNewComer());
    }

    /**
     * This always builds a new bean; only isNewComer is filled in from storage.
     */
    public static LetsMeetBean fetch(Context context){
        LetsMeetBean letsMeetBean = new LetsMeetBean();
        String isNewComer = SpUtils.getInstance().getString("letsmeet_isNewComer");
        letsMeetBean.setIsNewComer(isNewComer);
        return letsMeetBean;
    }
    public static void clear(Context context){
        SpUtils.getInstance().remove("letsmeet_isNewComer");
    }

    /**
     * Unlike the list caches, this has no fallback. The caller gets whatever getObject returns,
     * including null when nothing has been saved.
     */
    public static LetsMeetStatus getLetsMeetStatus(Context context){
        return  (LetsMeetStatus) ObjectToSerializeUtil.getObject(SpUtils.getInstance().getString(LETS_MEET_STATUS));
    }

    public static void saveLetsMeetStatus(Context context,LetsMeetStatus letsMeetStatus){
        byte[] storeCache = ObjectToSerializeUtil.getBytes(letsMeetStatus);
        String hex= ObjectToSerializeUtil.bytesToHexString(storeCache);
        SpUtils.getInstance().setString(LETS_MEET_STATUS, hex);
    }
}
