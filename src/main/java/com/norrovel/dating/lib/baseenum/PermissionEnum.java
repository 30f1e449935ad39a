package com.norrovel.dating.lib.baseenum;

/**
 * The purpose a runtime permission is asked for.
 */
public enum PermissionEnum {
    PHOTO,
    CAMERA,
    LOCATION
}
