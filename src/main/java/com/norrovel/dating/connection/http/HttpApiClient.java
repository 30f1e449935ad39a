package com.norrovel.dating.connection.http;

import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import retrofit2.Call;

public class HttpApiClient {
    private static HttpApiService httpApiService;

    /**
     * Creates the service lazily, once, the first time it is requested.
     */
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

    /**
     * Page "page" (from 0) of offset members of one of the user's lists: "faved_me", "my_faves" or
     * a meet hub list (MeetItemTypeUtil.MEET_LISTS).
     */
    public static Call<LetsMeetLikesBean> getConnections(String list, int page, int offset) {
        return getClient().getConnections(RestClient.pathWithSession(), list, page, offset);
    }
}
