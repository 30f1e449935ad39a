/*
 * Has one public uploadPhotoFrom string, which stays null until the sender assigns it.
 */
package com.norrovel.dating.lib.event;

public class PhotoUploadSuccessEvent {
    public String uploadPhotoFrom;
}
