/*
 * Retrofit declarations that HttpApiClient turns into calls. The session path segment is inserted
 * without URL encoding, so any slashes it holds stay as path separators.
 */
package com.norrovel.dating.message.http;

import com.norrovel.dating.message.model.ErrorInfoBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The message part's backend calls; each takes the session path segment first. */
public interface HttpApiService {

    /**
     * The timestamp goes in the query string.
     */
    @GET("{session}/error_infos")
    Call<ErrorInfoBean> getErrorInfos(@Path(value = "session", encoded = true) String session,
                                      @Query("timestamp") long timestamp);

    /**
     * Sent as a form body holding the single field usr_id.
     */
    @FormUrlEncoded
    @POST("{session}/wink/delete_reminder")
    Call<String> reminderOfDeleteWink(@Path(value = "session", encoded = true) String session,
                                      @Field("usr_id") String usrId);
}
