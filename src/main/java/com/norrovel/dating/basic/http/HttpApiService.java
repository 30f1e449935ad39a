/*
 * Declares the Retrofit endpoints that HttpApiClient calls. Every path starts with the {session}
 * segment, bound with encoded = true, so the session string goes into the URL as given, slashes
 * included, rather than percent-escaped. The GET endpoints carry their input as query parameters.
 * The POST endpoints marked @FormUrlEncoded send their @Field values as an
 * application/x-www-form-urlencoded body, and the other POST endpoints send no body parameters.
 * Each method returns a Call typed to the bean that Retrofit's converter fills from the reply.
 */
package com.norrovel.dating.basic.http;

import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend calls of the basic part (log in, main shell, profiles, settings).
 */
public interface HttpApiService {

    /**
     * No body is sent; the session in the path is the only input.
     */
    @POST("{session}/login_conflict")
    Call<ResultBean> loginConflict(@Path(value = "session", encoded = true) String session);

    /**
     * page becomes a query string, e.g. page 2 requests {session}/block_list?page=2.
     */
    @GET("{session}/block_list")
    Call<BlockBean> getBlockList(@Path(value = "session", encoded = true) String session, @Query("page") int page);

    @POST("{session}/facebook/disconnect")
    Call<BaseBean> disconnectFacebook(@Path(value = "session", encoded = true) String session);

    @FormUrlEncoded
    @POST("{session}/password/reset")
    Call<BaseBean> resetPSW(@Path(value = "session", encoded = true) String session, @Field("new_password") String newPwd,
                            @Field("confirm_password") String confirmPwd, @Field("old_password") String oldPwd);

    @FormUrlEncoded
    @POST("{session}/suspended/phone_code")
    Call<BaseBean> sendPhoneCode(@Path(value = "session", encoded = true) String session, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("{session}/suspended/verify_phone")
    Call<UserProfileBean> verifyPhone(@Path(value = "session", encoded = true) String session, @Field("code") String code);

    @GET("{session}/wink_messages")
    Call<HttpWinkResBean> getWinkMessageList(@Path(value = "session", encoded = true) String session);

    @GET("{session}/wink_messages/special")
    Call<HttpWinkResBean> getSpecialWinkMessage(@Path(value = "session", encoded = true) String session);

    /**
     * Both values go as text fields, e.g. 120 seconds is sent as seconds=120 beside the version
     * field.
     */
    @FormUrlEncoded
    @POST("{session}/online_time")
    Call<BaseBean> addUserOnlineTime(@Path(value = "session", encoded = true) String session,
                                     @Field("seconds") String seconds, @Field("version") String version);

    @GET("{session}/profile_privacy")
    Call<PrivacyBean> getProfilePrivacy(@Path(value = "session", encoded = true) String session);

    @FormUrlEncoded
    @POST("{session}/friend/accept")
    Call<BaseBean> acceptFriendRequest(@Path(value = "session", encoded = true) String session, @Field("usr_id") String usrId);

    @FormUrlEncoded
    @POST("{session}/friend/add")
    Call<BaseBean> addFriend(@Path(value = "session", encoded = true) String session, @Field("usr_id") String usrId);

    /**
     * usr_id and message go in one body, so the like and its message arrive in a single request.
     */
    @FormUrlEncoded
    @POST("{session}/meet/like")
    Call<BaseBean> meetAction(@Path(value = "session", encoded = true) String session, @Field("usr_id") String usrId,
                              @Field("message") String message);

    @FormUrlEncoded
    @POST("{session}/meet/unlike")
    Call<BaseBean> unLike(@Path(value = "session", encoded = true) String session, @Field("usr_id") String usrId);

    @FormUrlEncoded
    @POST("{session}/meet/less_like")
    Call<BaseBean> userLessLike(@Path(value = "session", encoded = true) String session, @Field("usr_id") String usrId);

    /**
     * ProfileCommentsCountBean adds no fields to BaseBean, so only the base status of the vote can
     * be read from the reply.
     */
    @FormUrlEncoded
    @POST("{session}/comment/vote")
    Call<ProfileCommentsCountBean> commentsVote(@Path(value = "session", encoded = true) String session,
                                                @Field("comment_id") String commentId);
}
