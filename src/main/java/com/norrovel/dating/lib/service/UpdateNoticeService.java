package com.norrovel.dating.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Keeps the notice counts up to date while a member is signed in (Main starts it): every minute
 * it asks the backend for the new matches, likes, interests and views, stores them in
 * App.cache_noticeBean (the unread message count stays the chat's own) and posts NoticeEvent, so
 * the screens update their red points. It stops once no member is signed in.
 */
public class UpdateNoticeService extends Service {
    static final long INTERVAL_MILLIS = 60 * 1000L;

    /** The backend's notice call. */
    public interface NoticeApi {
        @GET("{session}/notice")
        Call<NoticeBean> getNotice(@Path(value = "session", encoded = true) String session);
    }

    private Handler handler;
    private NoticeApi noticeApi;
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            String session = RestClient.pathWithSession();
            if ("-".equals(session)) {
                stopSelf();
                return;
            }
            noticeApi.getNotice(session).enqueue(new Callback<NoticeBean>() {
                @Override
                public void onResponse(Call<NoticeBean> call, Response<NoticeBean> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        update(response.body());
                    }
                }

                @Override
                public void onFailure(Call<NoticeBean> call, Throwable t) {
                }
            });
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        noticeApi = RestClient.createHttpService(NoticeApi.class, RestClient.builder);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            handler.post(poll);
        }
        return START_NOT_STICKY;
    }

    private static void update(NoticeBean fetched) {
        NoticeBean notice = App.getInstance().cache_noticeBean;
        notice.new_meet_count = fetched.new_meet_count;
        notice.meet_like_me_count = fetched.meet_like_me_count;
        notice.interested_count = fetched.interested_count;
        notice.viewed_count = fetched.viewed_count;
        NoticeEvent event = new NoticeEvent();
        event.messagePoint = notice.message_count;
        EventUtils.post(event);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
