/*
 * Records the date on which "who liked you" was viewed, as the string from DateUtils.getCurrentYMD
 * under "letsmeet_view_who_like_you". fetch reports whether that stored date equals today's.
 * Because only the day string is compared, the answer turns false once the date changes, and no
 * timer or cleanup is needed.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.DateUtils;

public class LetsMeetViewWhoLikeYouPreferences {

    public static void store(Context context){
        String viewTime = SpUtils.getInstance().getString("letsmeet_view_who_like_you");
        String currentYmd = DateUtils.getCurrentYMD();
        // Each call overwrites the stored date with today's.
        SpUtils.getInstance().setString("letsmeet_view_who_like_you", currentYmd);
    }

    public static Boolean fetch(Context context){
        Boolean isTodayView = true;
        String myViewTime = SpUtils.getInstance().getString("letsmeet_view_who_like_you");
        // The answer is true only when a date is stored and matches today exactly. An absent key
        // or any earlier day gives false.
        if(!TextUtils.isEmpty(myViewTime) && myViewTime.equals(DateUtils.getCurrentYMD())){
            isTodayView = true;
        }else {
            isTodayView = false;
        }
        return isTodayView;
    }
    public static void clear(Context context){
        SpUtils.getInstance().remove("letsmeet_view_who_like_you");
    }
    private static String getFileName() {
        return App.getCurrentUser().getUsr_id()+"_letsmeet_view_who_like_you";
    }
}
