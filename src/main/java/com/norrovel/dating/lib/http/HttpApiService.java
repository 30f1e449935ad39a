/*
 * Declares Retrofit endpoints whose relative paths resolve against the base address of
 * RestClient's builder. Each call is returned unexecuted, and the caller decides whether to
 * execute or enqueue it. POSTs marked FormUrlEncoded send their @Field and @FieldMap values as a
 * form body, while GETs send @Query values in the address. Because every session path uses encoded
 * = true, the token is inserted exactly as given, with no percent-encoding. Answers are parsed
 * into the declared bean types by the fastjson converter that the builder installs.
 */
package com.norrovel.dating.lib.http;

import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.VersionListBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend calls of lib's RestClient. Calls for a member take the session path segment
 * (RestClient.pathWithSession()) first.
 */
public interface HttpApiService {

    /**
     * Each map entry becomes one form pair; Retrofit rejects a map that holds a null value when it
     * builds the request.
     */
    @FormUrlEncoded
    @POST("register")
    Call<UserBean> register(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("login")
    Call<UserBean> login(@Field("username") String username, @Field("password") String password,
                         @Field("captcha") String captcha, @Field("captcha_key") String captchaKey,
                         @Field("captcha_time") String captchaTime, @Field("version") String version);

    @FormUrlEncoded
    @POST("captcha")
    Call<ResultBean> getCaptcha(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("forgot_password")
    Call<ResultBean> forgotPassword(@Field("account") String account);

    /**
     * The session travels as a form field and the path has no session segment, so the address is
     * the plain "feedback".
     */
    @FormUrlEncoded
    @POST("feedback")
    Call<BaseBean> feedback(@Field("session") String session, @FieldMap Map<String, String> fields);

    /**
     * Sends no form body; the session segment alone identifies whose session ends.
     */
    @POST("{session}/logout")
    Call<BaseBean> logout(@Path(value = "session", encoded = true) String session);

    @POST("{session}/login_conflict")
    Call<ResultBean> loginConflict(@Path(value = "session", encoded = true) String session);

    /**
     * extra_pictures is one comma-joined string, and from_nearby and full are 0 or 1 as built by
     * RestClient.
     */
    @GET("{session}/profile")
    Call<UserProfileBean> getUserProfile(@Path(value = "session", encoded = true) String session,
                                         @Query("usr_id") String usrId, @Query("extra_pictures") String extraPictures,
                                         @Query("from_nearby") int fromNearBy, @Query("full") int full);

    @GET("{session}/profile_by_name")
    Call<UserProfileBean> getUserProfileByName(@Path(value = "session", encoded = true) String session,
                                               @Query("username") String username);

    @GET("{session}/profiles_by_names")
    Call<UsersProfileItemBean> getUsersProfileByUserName(@Path(value = "session", encoded = true) String session,
                                                         @Query("usernames") String usernames);

    /**
     * Each map entry becomes one form pair; several profile fields can change in one request.
     */
    @FormUrlEncoded
    @POST("{session}/profile/update")
    Call<UserProfileBean> updateProfile(@Path(value = "session", encoded = true) String session,
                                        @FieldMap Map<String, Object> fields);

    /**
     * Sends one address in the url field and is answered with a NewAllPhotosBean.
     */
    @FormUrlEncoded
    @POST("{session}/photo/upload_url")
    Call<NewAllPhotosBean> uploadPhotoFromUrl(@Path(value = "session", encoded = true) String session,
                                              @Field("url") String url);

    @GET("{session}/app_info")
    Call<VersionListBean> getAppInfo(@Path(value = "session", encoded = true) String session,
                                     @Query("version_code") int versionCode);

    /**
     * A GET and a POST share this path; the POST overload below adds the agree form field.
     */
    @GET("{session}/service_privacy")
    Call<PpSaBean> checkServiceAndPrivacy(@Path(value = "session", encoded = true) String session);

    /**
     * agree carries 1 or 0, as converted in RestClient.
     */
    @FormUrlEncoded
    @POST("{session}/service_privacy")
    Call<PpSaBean> checkServiceAndPrivacy(@Path(value = "session", encoded = true) String session,
                                          @Field("agree") int agree);

    @GET("{session}/im_user_info")
    Call<UserInfoXMPPBean> getIMUserInfo(@Path(value = "session", encoded = true) String session,
                                         @Query("usr_id") String usrId);

    /**
     * Retrofit omits String queries that are null, while the int paging values are always sent.
     */
    @GET("{session}/moments")
    Call<ActivityBean> getMoments(@Path(value = "session", encoded = true) String session,
                                  @Query("usr_id") String usrId, @Query("types") String types,
                                  @Query("category") String category, @Query("comment_size") int commentSize,
                                  @Query("page") int page, @Query("page_size") int pageSize,
                                  @Query("activity_id") String activityId);

    @GET("{session}/question")
    Call<QuestionBean> question(@Path(value = "session", encoded = true) String session);

    /**
     * The action string is passed through unchanged; this interface does not constrain its values.
     */
    @FormUrlEncoded
    @POST("{session}/block")
    Call<BaseBean> block(@Path(value = "session", encoded = true) String session,
                         @Field("action") String action, @Field("usr_id") String usrId);

    @FormUrlEncoded
    @POST("{session}/profile_privacy")
    Call<BaseBean> changeProfilePrivacy(@Path(value = "session", encoded = true) String session,
                                        @Field("type") String type, @Field("value") String value);

    /**
     * Adding is answered with a FaveResultBean, while removing below gets only a BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/favor/add")
    Call<FaveResultBean> addFavor(@Path(value = "session", encoded = true) String session,
                                  @Field("usr_id") String usrId);

    @FormUrlEncoded
    @POST("{session}/favor/remove")
    Call<BaseBean> removeFavor(@Path(value = "session", encoded = true) String session,
                               @Field("usr_id") String usrId);

    /**
     * Each private album and photo call posts a single usr_id form field for the user it concerns.
     */
    @FormUrlEncoded
    @POST("{session}/private_album/approve")
    Call<ResultBean> approvePrivateAlbumRequest(@Path(value = "session", encoded = true) String session,
                                                @Field("usr_id") String usrId);

    @FormUrlEncoded
    @POST("{session}/private_album/open")
    Call<BaseBean> openPrivateAlbumToUser(@Path(value = "session", encoded = true) String session,
                                          @Field("usr_id") String usrId);

    @FormUrlEncoded
    @POST("{session}/private_album/request")
    Call<BaseBean> requestPrivateAlbum(@Path(value = "session", encoded = true) String session,
                                       @Field("usr_id") String usrId);

    @FormUrlEncoded
    @POST("{session}/photo/request")
    Call<BaseBean> sendPhotoRequest(@Path(value = "session", encoded = true) String session,
                                    @Field("usr_id") String usrId);
}
