package com.norrovel.dating.message.http;

import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.message.model.ErrorInfoBean;

import retrofit2.Call;

public class HttpApiClient {
    private static HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (null == httpApiService) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /** The error descriptions changed after the given time (seconds). */
    public static Call<ErrorInfoBean> getErrorInfos(long timestamp) {
        return getClient().getErrorInfos(RestClient.pathWithSession(), timestamp);
    }

    /** Before a conversation is deleted: the partner's winks to the user are dropped too. */
    public static Call<String> reminderOfDeleteWink(String usrId) {
        return getClient().reminderOfDeleteWink(RestClient.pathWithSession(), usrId);
    }
}
