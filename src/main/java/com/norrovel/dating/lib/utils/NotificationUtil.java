package com.norrovel.dating.lib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrovel.dating.lib.R;

import java.util.Calendar;

/**
 * The weekly Friday notice: an alarm each Friday evening shows one notice that opens Main.
 */
public class NotificationUtil {
    /** Push type -1: Main opens its default page. */
    private static final int FRIDAY_PUSH_TYPE = -1;
    private static final int FRIDAY_HOUR = 19;

    /** Sets the weekly alarm when the app has the Friday notice (R.bool.app_has_friday_push). */
    public static void startFridayAlarm(Context context) {
        if (!ViewUtils.getBoolean(R.bool.app_has_friday_push)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context.getApplicationContext(), FridayReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextFriday(System.currentTimeMillis()),
                AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }

    /** The next Friday at FRIDAY_HOUR:00 after now. */
    static long nextFriday(long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, FRIDAY_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int days = (Calendar.FRIDAY - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, days);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        return calendar.getTimeInMillis();
    }

    /** Shows the Friday notice, once a day at most (CacheUtils' Friday push date). */
    public static class FridayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DateUtils.getTodayDate().equals(CacheUtils.getInstance().getFridayPushDate())) {
                return;
            }
            CacheUtils.getInstance().putFridayPushDate();
            NotifyUtil.showNotification(null, ViewUtils.getString(R.string.app_name), null, null, null,
                    ViewUtils.getString(R.string.notify_friday_text), FRIDAY_PUSH_TYPE);
        }
    }
}
