/*
 * Saves the first-entry time as a millisecond string in SpUtils and reads it back as a Long.
 */
package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.spcache.SpUtils;

public class RetentionCache {
  public static final String fileName = "_SaveIn24h";

  public static void setFirstInTime(Context context) {

    SpUtils.getInstance().setString("first_in_time", System.currentTimeMillis() + "");
  }

  public static Long getFirstInTime(Context context) {
    String value = SpUtils.getInstance().getString("first_in_time");
    if (!TextUtils.isEmpty(value)) {
      return Long.parseLong(value);
    }
    // 0 means the time was never stored, so callers can tell that case apart from a real
    // timestamp.
    return 0L;
  }

}
