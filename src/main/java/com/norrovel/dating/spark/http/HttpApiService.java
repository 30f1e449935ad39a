package com.norrovel.dating.spark.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend calls of the Let's Meet game. Every call is made for the signed-in member, so the
 * session path segment comes first.
 */
public interface HttpApiService {

    @GET("{session}/profile_privacy")
    Call<String> getProfilePrivacy(@Path(value = "session", encoded = true) String session);

    @GET("{session}/free_chat_status")
    Call<ChatFreeStatusBean> getFreeChatStatus(@Path(value = "session", encoded = true) String session);

    /** The cards of the next round. */
    @GET("{session}/letsmeet/games")
    Call<LetsMeetGameListBean> getGames(@Path(value = "session", encoded = true) String session);

    /** A like (1) or a pass (0); content is "1" when the like made a match. */
    @FormUrlEncoded
    @POST("{session}/letsmeet/like")
    Call<ResultBean> like(@Path(value = "session", encoded = true) String session,
                          @Field("usr_id") String usrId, @Field("like") int like);

    @FormUrlEncoded
    @POST("{session}/letsmeet/undo")
    Call<BaseBean> undo(@Path(value = "session", encoded = true) String session, @Field("usr_id") String usrId);

    /** type: "matches", "like_me" or "i_like". */
    @GET("{session}/letsmeet/{type}")
    Call<LetsMeetLikesBean> getLikes(@Path(value = "session", encoded = true) String session,
                                     @Path("type") String type, @Query("from") int from, @Query("offset") int offset);

    @FormUrlEncoded
    @POST("{session}/letsmeet/unmatch")
    Call<BaseBean> unMatch(@Path(value = "session", encoded = true) String session,
                           @Field("usr_id") String usrId, @Field("is_like") int isLike);
}
