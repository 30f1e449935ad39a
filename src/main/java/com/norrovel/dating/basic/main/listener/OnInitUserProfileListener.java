/*
 * Callback the hosting activity implements to learn that the profile was completed.
 */
package com.norrovel.dating.basic.main.listener;

public interface OnInitUserProfileListener {
    void onCompletedProfileListener();
}
