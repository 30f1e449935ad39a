/*
 * Declares the Retrofit endpoints the browse HttpApiClient calls; each puts the session value in
 * the first path segment.
 */
package com.norrovel.dating.browse.http;

import com.norrovel.dating.browse.model.BrowseListBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The browse part's backend calls.
 */
public interface HttpApiService {
    /**
     * Every map entry becomes one query parameter, so the keys built in HttpApiClient.browse are
     * the names the backend reads.
     */
    @GET("{session}/browse")
    Call<BrowseListBean> browse(@Path("session") String session, @QueryMap Map<String, String> params);

    @GET("{session}/monthly_stars")
    Call<MonthlyStartListBean> getStarList(@Path("session") String session, @Query("page") int page,
                                           @Query("offset") int offset);
}
