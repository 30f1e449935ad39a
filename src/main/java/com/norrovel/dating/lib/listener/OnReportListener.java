/*
 * Callback for when a report has been sent successfully.
 */
package com.norrovel.dating.lib.listener;

public interface OnReportListener {
    void onReportSuccess();
}
