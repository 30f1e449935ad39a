package com.norrovel.dating.lib.app;

import java.util.List;

/**
 * Result of BaseActivity.requestRunTimePermission.
 */
public interface PermissionListener {
    /** The device runs below Android 6, where permissions are granted at install. */
    void onLessTarget();

    /** Every requested permission is granted. */
    void onGranted();

    /** Only these of the requested permissions are granted. */
    void onGranted(List<String> grantedPermissions);

    /** These permissions were refused. */
    void onDenied(List<String> deniedPermissions);
}
