/*
 * Lazily creates a single SettingsApiService through RestClient and wraps its two calls, filling
 * in the session path segment from RestClient.pathWithSession.
 */
package com.norrovel.dating.basic.settings.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

public class SettingsApiClient {
    private static SettingsApiService service;

    public static SettingsApiService getClient() {
        if (service == null) {
            synchronized (RestClient.class) {
                // The check is repeated inside the lock, so two threads that pass the first check
                // together still create only one service.
                if (null == service) {
                    service = RestClient.createHttpService(SettingsApiService.class, RestClient.builder);
                }
            }
        }
        return service;
    }

    public static Call<BaseBean> changeEmail(String email, String password) {
        // This returns an unstarted Call, and callers run it with enqueue.
        return getClient().changeEmail(RestClient.pathWithSession(), email, password);
    }

    public static Call<BaseBean> changeUsername(String username) {
        return getClient().changeUsername(RestClient.pathWithSession(), username);
    }
}
