/*
 * Saves and loads one list of LetsMeetGameBean under "letsmeet_game" as a hex string of serialized
 * bytes. fetch falls back to an empty list when the stored data is absent or does not look like
 * game beans. clear deletes the key.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGamesPreferences {
    public static void store(Context context,List<LetsMeetGameBean> list){
        byte[] storeCache = ObjectToSerializeUtil.getBytes(list);
        String hex=ObjectToSerializeUtil.bytesToHexString(storeCache);
        SpUtils.getInstance().setString("letsmeet_game",hex);
    }
    public static List<LetsMeetGameBean> fetch(Context context){
        List<LetsMeetGameBean> games = (List<LetsMeetGameBean>) ObjectToSerializeUtil.getObject(SpUtils.getInstance().getString("letsmeet_game"));
        // The cast is unchecked, so the element type is tested at run time. Only the first element
        // is inspected. An empty list is also replaced, but with the same empty result.
        if(games==null || games.isEmpty()
                || !(games.get(0) instanceof LetsMeetGameBean))
            games = new ArrayList<LetsMeetGameBean>();
        return  games;
    }
    public static void clear(Context context){
        SpUtils.getInstance().remove("letsmeet_game");
    }
    private static String getFileName() {
        return App.getCurrentUser().getUsr_id()+"_letsmeet_games";
    }
}
