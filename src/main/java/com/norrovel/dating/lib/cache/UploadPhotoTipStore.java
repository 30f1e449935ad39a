/*
 * Remembers on which day the upload-photo tip was last recorded: saveUploadPhotoTime stores
 * today's formatted date under one fixed key, and hasSaveToday reads it back and compares it with
 * today's string.
 */
package com.norrovel.dating.lib.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.spcache.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadPhotoTipStore {
    private static String getFileName() {
        return App.getCurrentUser().getUsr_id() + "_upload_photo_tip";
    }

    public static void clear(Context context) {
        // A null context turns each method into a no-op; fetch then returns "", which hasSaveToday
        // reports as not saved.
        if (context == null) {
            return;
        }
        SpUtils.getInstance().remove("ACACHE_KEY_UPLOAD_PHOTO_TIP");
    }

    public static void store(Context context, String dateStr) {
        if (context == null) {
            return;
        }
        SpUtils.getInstance().setString("ACACHE_KEY_UPLOAD_PHOTO_TIP", dateStr);
    }

    public static String fetch(Context context) {
        if (context == null) {
            return "";
        }
         return SpUtils.getInstance().getString("ACACHE_KEY_UPLOAD_PHOTO_TIP");
    }

    public static boolean hasSaveToday(Context context) {
        String data = fetch(context);

        if (TextUtils.isEmpty(data)) {
            return false;
        }
        return getTodayDateStr().equals(data);
    }

    public static void saveUploadPhotoTime(Context context) {
        if (context == null) {
            return;
        }
        store(context, getTodayDateStr());
    }

    private static String getTodayDateStr() {
        // The pattern keeps only year, month and day in the default time zone, so two calls on the
        // same local day give equal strings and the stored value stops matching after midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }
}
