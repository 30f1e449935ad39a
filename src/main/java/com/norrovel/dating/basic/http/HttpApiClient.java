/*
 * Wraps the Retrofit service for the basic screens' backend calls behind static methods. getClient
 * builds one HttpApiService from RestClient's shared builder on first use and returns that same
 * instance afterwards. Every wrapper passes RestClient.pathWithSession() as the session path
 * segment and hands back the Call without starting it, so the caller chooses enqueue or execute
 * and handles the result. loginConflict is the exception: it enqueues its own call and toasts the
 * reply's content on success.
 */
package com.norrovel.dating.basic.http;

import android.content.Context;

import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;

import retrofit2.Call;

public class HttpApiClient {
    /**
     * Null until getClient first runs; after that it is shared by every wrapper below.
     */
    private static HttpApiService httpApiService;

    /**
     * Creates the service lazily, once, the first time it is requested.
     */
    public static HttpApiService getClient() {
        // This first check runs without the lock, so calls made after the service exists skip
        // synchronization.
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                // Checked again under the lock because two threads that both saw null at the outer
                // check would otherwise each build a service, and the second would overwrite the
                // first.
                if (null == httpApiService) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * Asks the backend about the log in elsewhere that replaced this device's session, which it
     * then closes, and shows its account of it.
     */
    public static void loginConflict(final Context context) {
        // The call is enqueued here, so callers get no Call to cancel or observe.
        getClient().loginConflict(RestClient.pathWithSession()).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                // response.getContent() is the backend's text, shown as a toast with the context
                // passed in.
                ToastUtils.textToast(context, response.getContent());
            }

            @Override
            public void onError(BaseBean bean) {
            }
        });
    }

    /**
     * page goes out as the "page" query parameter, so each page is a separate call.
     */
    public static Call<BlockBean> getBlockList(int page) {
        return getClient().getBlockList(RestClient.pathWithSession(), page);
    }

    public static Call<BaseBean> disconnectFacebook() {
        return getClient().disconnectFacebook(RestClient.pathWithSession());
    }

    /**
     * All three passwords are sent as form fields, and nothing here checks that the new and
     * confirm values match; the backend's reply decides.
     */
    public static Call<BaseBean> resetPSW(String newPwd, String confirmPwd, String oldPwd) {
        return getClient().resetPSW(RestClient.pathWithSession(), newPwd, confirmPwd, oldPwd);
    }

    /** A suspended member's phone verification: the backend texts a code to the phone, then checks it. */
    public static Call<BaseBean> sendPhoneCode(String phone) {
        return getClient().sendPhoneCode(RestClient.pathWithSession(), phone);
    }

    /**
     * Returns the updated profile rather than a bare status, so the caller can copy the new verify
     * step from it.
     */
    public static Call<UserProfileBean> verifyPhone(String code) {
        return getClient().verifyPhone(RestClient.pathWithSession(), code);
    }

    public static Call<HttpWinkResBean> getWinkMessageList() {
        return getClient().getWinkMessageList(RestClient.pathWithSession());
    }

    public static Call<HttpWinkResBean> getSpecialWinkMessage() {
        return getClient().getSpecialWinkMessage(RestClient.pathWithSession());
    }

    /**
     * seconds and version are strings and are sent unchanged as form fields.
     */
    public static Call<BaseBean> addUserOnlineTime(String seconds, String version) {
        return getClient().addUserOnlineTime(RestClient.pathWithSession(), seconds, version);
    }

    public static Call<PrivacyBean> getProfilePrivacy() {
        return getClient().getProfilePrivacy(RestClient.pathWithSession());
    }

    public static Call<BaseBean> acceptFriendRequest(String usrId) {
        return getClient().acceptFriendRequest(RestClient.pathWithSession(), usrId);
    }

    public static Call<BaseBean> addFriend(String usrId) {
        return getClient().addFriend(RestClient.pathWithSession(), usrId);
    }

    /**
     * message goes with the like as its own form field, in the same request.
     */
    public static Call<BaseBean> meetAction(String usrId, String message) {
        return getClient().meetAction(RestClient.pathWithSession(), usrId, message);
    }

    public static Call<BaseBean> unLike(String usrId) {
        return getClient().unLike(RestClient.pathWithSession(), usrId);
    }

    public static Call<BaseBean> userLessLike(String usrId) {
        return getClient().userLessLike(RestClient.pathWithSession(), usrId);
    }

    public static Call<ProfileCommentsCountBean> commentsVote(String commentId) {
        return getClient().commentsVote(RestClient.pathWithSession(), commentId);
    }
}
