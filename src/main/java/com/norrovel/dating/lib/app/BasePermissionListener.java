package com.norrovel.dating.lib.app;

import android.content.Context;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.util.List;

/**
 * A PermissionListener whose refusal tells the user that the feature needs the permission.
 */
public abstract class BasePermissionListener implements PermissionListener {
    protected Context mContext;

    public BasePermissionListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        ToastUtils.textToast(mContext, R.string.permission_denied_tip);
    }
}
