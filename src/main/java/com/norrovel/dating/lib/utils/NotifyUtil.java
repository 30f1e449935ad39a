package com.norrovel.dating.lib.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;

/**
 * Shows the app's status bar notifications. Tapping one opens the Main page with the push data
 * under "bundle_extra" ("type", and "sender" for a member's id), which Main's managerMessage
 * reads; the notification's id is its type.
 */
public class NotifyUtil {
    private static final String CHANNEL_ID = "norrovel_notice";

    /**
     * @param userId   the member the notice is about, sent as "sender" when it is a number
     * @param title    the notice's title
     * @param bitmap   the member's picture as the large icon, or null
     * @param photoUrl the picture's address (the bitmap, when given, is already loaded from it)
     * @param extras   more push data for Main, or null
     * @param content  the notice's text
     * @param type     the push type Main opens by
     */
    public static void showNotification(String userId, String title, Bitmap bitmap, String photoUrl,
                                        Bundle extras, String content, int type) {
        Context context = App.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Bundle push = new Bundle();
        if (extras != null) {
            push.putAll(extras);
        }
        push.putInt("type", type);
        try {
            push.putInt("sender", Integer.parseInt(userId));
        } catch (NumberFormatException ignored) {
        }
        Intent intent = new Intent(context, CorePageManager.getInstance().getClazzByName("Main"));
        intent.putExtra("bundle_extra", push);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        manager.notify(type, builder.build());
    }
}
