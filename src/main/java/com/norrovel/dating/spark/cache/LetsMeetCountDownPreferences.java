/*
 * Tracks Lets Meet rounds against a limit of 2 per 24 hours, using a round counter
 * ("letsmeet_times") and the time of the latest round ("letsmeet_time"), both stored as strings.
 * It also caches matched, liked and disliked counts as strings. store and storeTimes raise the
 * counter, and checkTimeAndTimes decides whether play is frozen. Once the freeze has run out,
 * checkTimeAndTimes wipes all five keys, match counts included, which restarts the count at 0.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.spark.LetsMeetMatchBean;
import com.norrovel.dating.lib.spcache.SpUtils;

public class LetsMeetCountDownPreferences {
    // 2 times per day
    private static final int maxTimes = 2;
    /**
     * The freeze length is 86,400,000 ms, measured from the timestamp of the most recent store
     * call.
     */
    private static final long freezeTime = 24 * 60 * 60 * 1000;

    /**
     * The timestamp is rewritten on every call, so the 24-hour window starts at the latest round,
     * not the first one.
     */
    public static void store(Context context){
        long timesCountDown = System.currentTimeMillis();
        SpUtils.getInstance().setString("letsmeet_time", "" + timesCountDown);
        String countTimes = SpUtils.getInstance().getString("letsmeet_times");
        // A missing counter counts as 0. A stored value that is not an integer would make parseInt
        // throw NumberFormatException.
        int iCountTimes = Integer.parseInt(TextUtils.isEmpty(countTimes)?"0":countTimes);
        SpUtils.getInstance().setString("letsmeet_times", "" + (iCountTimes + 1));
    }

    /**
     * This raises the counter like store but leaves the timestamp alone, so it does not move the
     * freeze window.
     */
    public static void storeTimes(Context context) {
        String countTimes = SpUtils.getInstance().getString("letsmeet_times");
        int iCountTimes = Integer.parseInt(TextUtils.isEmpty(countTimes)?"0":countTimes);
        SpUtils.getInstance().setString("letsmeet_times", "" + (iCountTimes + 1));
    }

    /**
     * Returns 0 when no round has been stored yet.
     */
    public static long fetchTime(Context context){
        String countTime = SpUtils.getInstance().getString("letsmeet_time");
        return  Long.parseLong(TextUtils.isEmpty(countTime)?"0":countTime);
    }

    /**
     * The bean's count strings are stored as given, with no parsing.
     */
    public static void storeMatchInfo(Context context, LetsMeetMatchBean letsMeetMatchBean) {
        SpUtils.getInstance().setString("letsmeet_match_count", letsMeetMatchBean.getMatched_cnt());
        SpUtils.getInstance().setString("letsmeet_liked_count", letsMeetMatchBean.getLiked_cnt());
        SpUtils.getInstance().setString("letsmeet_disliked_count", letsMeetMatchBean.getDisliked_cnt());
    }

    /**
     * Each field gets whatever getString returns for its key, so after clear the counts are absent
     * values, not "0".
     */
    public static LetsMeetMatchBean fetchMatchCount(Context context) {
        LetsMeetMatchBean letsMeetMatchBean = new LetsMeetMatchBean();
        String matched_cnt = SpUtils.getInstance().getString("letsmeet_match_count");
        String liked_cnt = SpUtils.getInstance().getString("letsmeet_liked_count");
        String disliked_cnt = SpUtils.getInstance().getString("letsmeet_disliked_count");
        letsMeetMatchBean.setMatched_cnt(matched_cnt);
        letsMeetMatchBean.setLiked_cnt(liked_cnt);
        letsMeetMatchBean.setDisliked_cnt(disliked_cnt);
        return  letsMeetMatchBean;
    }

    /**
     * Removes the round counter and timestamp together with the match counts, so a reset also
     * drops the cached match statistics.
     */
    public static void clear(Context context){
        SpUtils.getInstance().remove("letsmeet_match_count");
        SpUtils.getInstance().remove("letsmeet_liked_count");
        SpUtils.getInstance().remove("letsmeet_disliked_count");
        SpUtils.getInstance().remove("letsmeet_time");
        SpUtils.getInstance().remove("letsmeet_times");
    }
    /**
     * Returns true only while the limit is reached and the freeze is still running. For example,
     * with times=2 and the last round 10 hours ago it returns true. With the last round 25 hours
     * ago it clears everything and returns false.
     */
    public static boolean checkTimeAndTimes(Context context){
        String time = SpUtils.getInstance().getString("letsmeet_time");
        String times = SpUtils.getInstance().getString("letsmeet_times");
        long iTime = Long.parseLong(TextUtils.isEmpty(time)?"0":time);
        int iTimes = Integer.parseInt(TextUtils.isEmpty(times)?"0":times);
        if (iTimes>=maxTimes&& System.currentTimeMillis()-iTime<freezeTime){
            return true;
        }else if (iTimes>= maxTimes&&System.currentTimeMillis()-iTime>freezeTime){
            clear(context);
            return false;
        } else if(iTimes < maxTimes){
            return false;
        } else {
            // Reached only when the counter is at the limit and exactly freezeTime has passed;
            // that case also clears the keys.
            clear(context);
            return false;
        }
    }

    private static String getFileName() {
         return App.getCurrentUser().getUsr_id()+"_letsmeet_countdown";
    }

    /** Lets Meet 每日2次限制
     * 今日游戏次数是否仍未达到上限
     */
    public static boolean isUnderDailyLimit(Context context) {
        String countTimes = SpUtils.getInstance().getString("letsmeet_times");
        int iCountTimes = Integer.parseInt(TextUtils.isEmpty(countTimes)?"0":countTimes);
        // Counts 0 and 1 give true; 2 or more give false.
        if (iCountTimes % 1 == 0 && iCountTimes < maxTimes) {
            return true;
        } else {
            return false;
        }
    }
    /** Lets Meet 游戏次数
     */
    public static int getRoundTimes(Context context) {
        // Returns the raw counter, which is 0 when absent and can exceed maxTimes if store keeps
        // being called.
        String countTimes = SpUtils.getInstance().getString("letsmeet_times");
        return Integer.parseInt(TextUtils.isEmpty(countTimes)?"0":countTimes);
    }
}
