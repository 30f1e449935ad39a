/*
 * Static front for the Let's Meet backend calls. It builds the Retrofit service on first use and
 * puts the session path segment from RestClient in front of every request. It turns booleans into
 * the 0/1 form fields the service expects, and fixes the list type for meetYouLike.
 */
package com.norrovel.dating.spark.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import retrofit2.Call;

public class HttpApiClient {
    /**
     * Values of the {type} path segment of getLikes.
     */
    public static final String MATCHES = "matches", LIKE_ME = "like_me", I_LIKE = "i_like";
    private static HttpApiService httpApiService;

    /**
     * Creates the service lazily, once, the first time it is requested.
     */
    public static HttpApiService getClient() {
        // The unlocked check is the fast path once the service exists; the second check inside the
        // lock makes a thread that waited reuse the service another thread has just built.
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (null == httpApiService) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    public static Call<String> getProfilePrivacy() {
        return getClient().getProfilePrivacy(RestClient.pathWithSession());
    }

    public static Call<ChatFreeStatusBean> getFreeChatStatus() {
        return getClient().getFreeChatStatus(RestClient.pathWithSession());
    }

    public static Call<LetsMeetGameListBean> getGames() {
        return getClient().getGames(RestClient.pathWithSession());
    }

    public static Call<ResultBean> like(String usrId, boolean like) {
        // like true sends 1 and false sends 0; a pass is a like call with 0.
        return getClient().like(RestClient.pathWithSession(), usrId, like ? 1 : 0);
    }

    public static Call<BaseBean> undo(String usrId) {
        return getClient().undo(RestClient.pathWithSession(), usrId);
    }

    public static Call<LetsMeetLikesBean> getLikes(String type, int from, int offset) {
        // from and offset go into the query as they are; MatchesFragment passes 0 and 100.
        return getClient().getLikes(RestClient.pathWithSession(), type, from, offset);
    }

    public static Call<LetsMeetLikesBean> meetYouLike(int from, int offset) {
        return getLikes(I_LIKE, from, offset);
    }

    /** Takes back the like between the two: isLike true for mine to them, false for theirs to me. */
    public static Call<BaseBean> unMatch(String usrId, boolean isLike) {
        return getClient().unMatch(RestClient.pathWithSession(), usrId, isLike ? 1 : 0);
    }
}
