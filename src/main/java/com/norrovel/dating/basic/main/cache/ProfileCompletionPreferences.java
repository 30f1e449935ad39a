/*
 * Records when the profile-completion prompt was last stored and decides whether to show it again,
 * using one SpUtils string key. shouldShow returns true when nothing is stored yet, or when more
 * than one day has passed since store wrote the timestamp.
 */
package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.spcache.SpUtils;

public class ProfileCompletionPreferences {

  static int DAY1  = 24 * 60 * 60 * 1000;
  static int DAY30 = 30 * 24 * 60 * 60 * 1000;

  public static void store(Context context) {
    // The time is saved as decimal text because SpUtils is used here through string getters and
    // setters, and shouldShow parses it back with Long.parseLong.
    String timeMillis = System.currentTimeMillis() + "";
    SpUtils.getInstance().setString("profile_completion_time", timeMillis);
  }

  public static Boolean shouldShow(Context context) {
    Boolean shouldShow = false;
    String value = SpUtils.getInstance().getString("profile_completion_time");
    if (TextUtils.isEmpty(value)) {
      shouldShow = true;
    } else {
      long timeMillis = Long.parseLong(value);
      // A strict greater-than test, so exactly 24 hours after store the result is still false.
      if (System.currentTimeMillis() - timeMillis > DAY1) {
        shouldShow = true;
      }
    }
    return shouldShow;
  }


}
