/*
 * Acts as a static front for HttpApiService: getClient builds one shared service lazily, and each
 * wrapper turns Java values into their wire forms, booleans into 1 or 0 and arrays into
 * comma-joined strings, before returning the call unexecuted. The exception is login(String),
 * which enqueues its own call and writes the answer into the stored user. CustomCallBack calls
 * that method when an answer carries errcode "100", so both classes share App's stored user.
 * Callbacks for enqueued calls run through a main-looper Handler.
 */
package com.norrovel.dating.lib.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.norrovel.dating.lib.app.App;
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
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The app's backend calls. Every part builds its Retrofit service from {@link #builder}; calls
 * made for the signed-in member carry {@link #pathWithSession()} as their first path segment.
 */
public class RestClient {
    private static final String TAG = "RestClient";
    /**
     * Created on the first delivered callback; because it is bound to the main looper, the thread
     * that creates it doesn't matter.
     */
    private static Handler mainHandler;

    /** Base address HttpConstant.BASE_URL, fastjson bodies, callbacks on the main thread. */
    public static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(HttpConstant.BASE_URL)
            .addConverterFactory(new Retrofit2ConverterFactory())
            .callbackExecutor(command -> {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // Each callback is posted to the main thread, so callbacks can update views
                // directly.
                mainHandler.post(command);
            });
    /**
     * Filled once by getClient and reused for every later call.
     */
    private static HttpApiService httpApiService;

    /**
     * build() creates a new Retrofit object on each call, so other service interfaces can be
     * created from the shared builder.
     */
    public static <T> T createHttpService(Class<T> service, Retrofit.Builder builder) {
        return builder.build().create(service);
    }

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                // This second check, inside the lock, keeps two threads that both saw null from
                // each building a service.
                if (httpApiService == null) {
                    httpApiService = createHttpService(HttpApiService.class, builder);
                }
            }
        }
        return httpApiService;
    }

    /** The session token of the stored member, as a path segment ("-" when there is none). */
    public static String pathWithSession() {
        String session = App.getCurrentUser().getSession();
        // Without a token, "-" keeps the segment filled; a null @Path value would make Retrofit
        // reject the call.
        return TextUtils.isEmpty(session) ? "-" : session;
    }

    public static Call<UserBean> register(String username, String email, String password) {
        // A HashMap does not keep insertion order, so the form pairs follow the map's iteration
        // order.
        Map<String, String> fields = new HashMap<>();
        fields.put("username", username);
        fields.put("email", email);
        fields.put("password", password);
        return getClient().register(fields);
    }

    /** A log in without the code fields (null fields are not sent): the backend asks it for no code. */
    public static Call<UserBean> login(String username, String password) {
        // Passes null for the code, key and time.
        return login(username, password, null, null, null);
    }

    public static Call<UserBean> login(String username, String password, String captcha,
                                       String captchaKey, String captchaTime) {
        // HttpConstant.RELEASE_VERSION is added to every log in, whichever overload is used.
        return getClient().login(username, password, captcha, captchaKey, captchaTime, HttpConstant.RELEASE_VERSION);
    }

    /**
     * Logs the stored member in again in the background ({@link StartServiceType.TYPE#RESTART}):
     * the new session, jid and suspension are saved on the stored user (Main hears of a changed
     * suspension), and the IM connection is started again.
     */
    public static void login(String serviceType) {
        final UserBean user = App.getCurrentUser();
        // With no stored credentials nothing is sent and no callback runs, so the IM connection is
        // not restarted either.
        if (TextUtils.isEmpty(user.getUsername()) || TextUtils.isEmpty(user.getPassword())) {
            return;
        }
        // Enqueued rather than executed, so this method returns at once and the answer arrives
        // later on the main thread.
        login(user.getUsername(), user.getPassword()).enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean response) {
                // Also clears the conflict flag that CustomCallBack sets on errcode "130".
                user.setSession(response.getSession());
                user.setJid(response.getJid());
                user.setConflict(false);
                // Compared before the overwrite below; for example, a stored 0 and an answered 1
                // give true, while equal values post no event.
                boolean suspensionChanged = user.getUser_suspended() != response.getUser_suspended();
                user.setUser_suspended(response.getUser_suspended());
                // Saved before the event is posted, so the stored user already holds the new
                // suspension when the event goes out.
                App.saveUser();
                if (suspensionChanged) {
                    EventUtils.post(new UserSuspendedEvent());
                }
                MessageManager messageManager = Utils.getMessageManager();
                // Without a MessageManager the new session is still saved, but no IM reconnect
                // happens.
                if (messageManager != null) {
                    messageManager.connectServer(serviceType);
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // A refused log in is only logged; the stored session and flags stay as they were.
                Log.w(TAG, serviceType + " log in refused: " + bean.getErrmsg());
            }
        });
    }

    public static Call<ResultBean> getCaptcha(String username, String password) {
        return getClient().getCaptcha(username, password);
    }

    public static Call<ResultBean> forgotPassword(String account) {
        return getClient().forgotPassword(account);
    }

    public static Call<BaseBean> feedback(String email, String content) {
        Map<String, String> fields = new HashMap<>();
        fields.put("email", email);
        fields.put("content", content);
        fields.put("version", HttpConstant.RELEASE_VERSION);
        // Uses the raw session rather than pathWithSession; Retrofit leaves out a null session
        // field.
        return getClient().feedback(App.getCurrentUser().getSession(), fields);
    }

    public static Call<BaseBean> logout() {
        return getClient().logout(pathWithSession());
    }

    public static Call<UserProfileBean> getUserProfile(String usrId) {
        // Defaults: an empty array joins to an empty string, and both flags are sent as 0.
        return getUserProfile(usrId, new String[0], false, false);
    }

    public static Call<UserProfileBean> getUserProfile(String usrId, String[] extraPictures,
                                                       boolean fromNearBy, boolean full) {
        // For example, {"a","b"} is sent as "a,b", with fromNearBy true as 1 and full false as 0.
        return getClient().getUserProfile(pathWithSession(), usrId, TextUtils.join(",", extraPictures),
                fromNearBy ? 1 : 0, full ? 1 : 0);
    }

    public static Call<UserProfileBean> getUserProfileByName(String username) {
        return getClient().getUserProfileByName(pathWithSession(), username);
    }

    public static Call<UsersProfileItemBean> getUsersProfileByUserName(String usernames) {
        return getClient().getUsersProfileByUserName(pathWithSession(), usernames);
    }

    public static Call<UserProfileBean> updateProfile(String key, String value) {
        Map<String, Object> fields = new HashMap<>();
        // Wraps one key and value into a map and then uses the map overload.
        fields.put(key, value);
        return updateProfile(fields);
    }

    public static Call<UserProfileBean> updateProfile(Map<String, Object> fields) {
        return getClient().updateProfile(pathWithSession(), fields);
    }

    public static Call<NewAllPhotosBean> uploadPhotoFromUrl(String url) {
        return getClient().uploadPhotoFromUrl(pathWithSession(), url);
    }

    public static Call<VersionListBean> getAppInfo(int versionCode) {
        return getClient().getAppInfo(pathWithSession(), versionCode);
    }

    public static Call<PpSaBean> checkServiceAndPrivacy() {
        return getClient().checkServiceAndPrivacy(pathWithSession());
    }

    public static Call<PpSaBean> checkServiceAndPrivacy(boolean agree) {
        // true is sent as 1 and false as 0.
        return getClient().checkServiceAndPrivacy(pathWithSession(), agree ? 1 : 0);
    }

    public static Call<UserInfoXMPPBean> getIMUserInfo(String usrId) {
        return getClient().getIMUserInfo(pathWithSession(), usrId);
    }

    public static Call<ActivityBean> getMoments(String usrId, String types, String category, int commentSize,
                                                int page, int pageSize, String activityId) {
        return getClient().getMoments(pathWithSession(), usrId, types, category, commentSize, page, pageSize, activityId);
    }

    public static Call<QuestionBean> question() {
        return getClient().question(pathWithSession());
    }

    public static Call<BaseBean> block(String action, String usrId) {
        return getClient().block(pathWithSession(), action, usrId);
    }

    public static Call<BaseBean> changeProfilePrivacy(String type, String value) {
        return getClient().changeProfilePrivacy(pathWithSession(), type, value);
    }

    public static Call<FaveResultBean> addFavor(String usrId) {
        return getClient().addFavor(pathWithSession(), usrId);
    }

    public static Call<BaseBean> removeFavor(String usrId) {
        return getClient().removeFavor(pathWithSession(), usrId);
    }

    public static Call<ResultBean> approvePrivateAlbumRequest(String usrId) {
        return getClient().approvePrivateAlbumRequest(pathWithSession(), usrId);
    }

    public static Call<BaseBean> openPrivateAlbumToUser(String usrId) {
        return getClient().openPrivateAlbumToUser(pathWithSession(), usrId);
    }

    public static Call<BaseBean> requestPrivateAlbum(String usrId) {
        return getClient().requestPrivateAlbum(pathWithSession(), usrId);
    }

    public static Call<BaseBean> sendPhotoRequest(String usrId) {
        return getClient().sendPhotoRequest(pathWithSession(), usrId);
    }
}
