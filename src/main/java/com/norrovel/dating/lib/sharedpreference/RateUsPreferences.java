/*
 * Keeps rate-us prompt state in shared preferences through SpUtils: the epoch time and app version
 * code of the last store call, and a flag asking for a 30-day wait. shouldShow returns true when
 * no time is stored. Otherwise it returns true only once more than one day has passed, or more
 * than thirty days when the flag is set. clear removes only the stored time, so the next check
 * returns true again.
 */
package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.PackageUtils;

public class RateUsPreferences {
    private static final String RATE_US_TIME = "reta_us_time";
    private static final String RATE_US_VERSION_CODE = "reta_us_version_code";
    private static final String RATE_US_AFTER_30 = "reta_us_after_30";

    static int DAY1 = 24 * 60 * 60 * 1000;
    /**
     * The 30L keeps the product in long arithmetic, since 2,592,000,000 is beyond int range.
     */
    static long DAY30 = 30L * 24 * 60 * 60 * 1000;

    public static void store(Context context) {
        // Saved as a decimal string of epoch milliseconds; shouldShow parses it back with
        // Long.parseLong.
        String currentTime = System.currentTimeMillis() + "";
        SpUtils.getInstance().setString(RATE_US_TIME,currentTime);
        SpUtils.getInstance().setInt(RATE_US_VERSION_CODE,PackageUtils.getVersionCode(context));
    }

    public static void setShowAfter30(Context context,boolean isShowAfter30) {
        if (isShowAfter30) {
            SpUtils.getInstance().setString(RATE_US_AFTER_30,"1");
        }else{
            SpUtils.getInstance().setString(RATE_US_AFTER_30,"0");
        }
    }

    public static boolean getShowAfter30(Context context) {
        String s = SpUtils.getInstance().getString(RATE_US_AFTER_30);
        // Any value other than "1", including a missing one, reads as false.
        return !TextUtils.isEmpty(s) && s.equals("1");
    }

    public static Boolean shouldShow(Context context) {
        Boolean shouldShow = false;
        String s = SpUtils.getInstance().getString(RATE_US_TIME);
        if (!TextUtils.isEmpty(s)) {
            long time = Long.parseLong(s);
            long current = System.currentTimeMillis();
            long passed = current - time;
            // Example: with the time stored two days ago and the flag set, passed is about
            // 172,800,000 ms, which is over DAY1 but not DAY30, so the result is false.
            if (passed > DAY1) {
                if (getShowAfter30(context)) {
                    if (passed > DAY30) {
                        shouldShow = true;
                    }
                } else {
                    shouldShow = true;
                }
            }
        } else {
            shouldShow = true;
        }
        return shouldShow;
    }

    public static void clear(Context context){
        SpUtils.getInstance().remove(RATE_US_TIME);
    }

    private static String getFileName() {
        return App.getCurrentUser().getUsr_id() + "_reta_us";
    }
}
