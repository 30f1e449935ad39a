/*
 * A Retrofit interface for two form-encoded POST requests whose path starts with the session
 * segment.
 */
package com.norrovel.dating.basic.settings.http;

import com.norrovel.dating.lib.bean.BaseBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The backend calls of the settings sub-pages (e-mail and username change).
 */
public interface SettingsApiService {

    /**
     * With encoded = true the session string goes into the path as given, without
     * percent-encoding, so any slashes in it stay path separators.
     */
    @FormUrlEncoded
    @POST("{session}/email/change")
    Call<BaseBean> changeEmail(@Path(value = "session", encoded = true) String session,
                               @Field("email") String email, @Field("password") String password);

    /**
     * The same session path rule applies here; this request sends only the username field.
     */
    @FormUrlEncoded
    @POST("{session}/username/change")
    Call<BaseBean> changeUsername(@Path(value = "session", encoded = true) String session,
                                  @Field("username") String username);
}
