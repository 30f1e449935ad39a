package com.norrovel.dating.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;

/**
 * Asks the member to rate the app on Google Play, at most once a day (RateUsPreferences).
 */
public class RateUsUtil {

    public static boolean shouldShow(Context context) {
        return RateUsPreferences.shouldShow(context);
    }

    /**
     * Shows the request under the given title. Rating opens the app's store page; either answer
     * is stored, and the next request then waits thirty days.
     */
    public static void showRateUsDialog(final Context context, String title) {
        new CustomAlertDialog(context).builder()
                .setCanceledOnTouchOutside(false)
                .setTitle(title)
                .setMsg(R.string.dialog_rate_us_msg)
                .setPositiveButton(R.string.dialog_rate_us_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answered(context);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_rate_us_no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answered(context);
                    }
                })
                .show();
    }

    private static void answered(Context context) {
        RateUsPreferences.store(context);
        RateUsPreferences.setShowAfter30(context, true);
    }
}
