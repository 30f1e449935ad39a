/*
 * Stand-in for the Facebook sign-in service (a sign-in service is not rebuilt here): connecting an
 * account to Facebook is not available, so the step ends at once with a notice.
 */
package com.norrovel.dating.basic.main.utils;

import android.app.Activity;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.utils.ToastUtils;

public class FacebookConnectUtils {

    public static void connectWithFacebook(Activity activity, CustomProgressDialog loadingDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.textToast(activity, R.string.tips_facebook_unavailable);
    }
}
