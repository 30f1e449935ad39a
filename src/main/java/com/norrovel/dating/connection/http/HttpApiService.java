/*
 * Declares the connection part's Retrofit endpoint that HttpApiClient.getConnections calls.
 */
package com.norrovel.dating.connection.http;

import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The connection part's backend calls.
 */
public interface HttpApiService {
    /**
     * encoded = true puts the session value into the path as given, without percent-encoding it.
     */
    @GET("{session}/connections")
    Call<LetsMeetLikesBean> getConnections(@Path(value = "session", encoded = true) String session,
                                           @Query("list") String list, @Query("page") int page,
                                           @Query("offset") int offset);
}
