package com.norrovel.dating.lib.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.service.StartServiceType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a backend answer: errcode "0" (or none) goes to onSuccess, any other errcode to onError
 * with the answer, a transport failure to onFailure; onFinish follows each of them.
 * An expired session logs the stored member in again in the background, and a session that
 * another device's log in replaced marks the user conflicted; both still reach onError, whose
 * "Session expired" message ToastUtils does not show.
 */
public abstract class CustomCallBack<T extends BaseBean> implements Callback<T> {
    public static final String ERRCODE_SESSION_EXPIRED = "100";
    public static final String ERRCODE_LOGIN_CONFLICT = "130";

    public abstract void onSuccess(Call<T> call, T response);

    public abstract void onError(BaseBean bean);

    public void onFinish(Call<T> call) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        BaseBean bean = response.body();
        try {
            if (bean == null) {
                String raw = response.errorBody() == null ? "" : response.errorBody().string();
                bean = raw.startsWith("{") ? JSON.parseObject(raw, BaseBean.class) : null;
            }
        } catch (Exception e) {
            bean = null;
        }
        if (bean == null) {
            onFailure(call, new IllegalStateException("HTTP " + response.code() + " without an answer"));
            return;
        }
        String errcode = bean.getErrcode();
        if (response.isSuccessful() && (errcode == null || errcode.isEmpty() || "0".equals(errcode))) {
            onSuccess(call, response.body());
        } else {
            if (ERRCODE_SESSION_EXPIRED.equals(errcode)) {
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
            } else if (ERRCODE_LOGIN_CONFLICT.equals(errcode)) {
                App.getCurrentUser().setConflict(true);
                App.saveUser();
            }
            onError(bean);
        }
        onFinish(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w("CustomCallBack", call.request().url() + " failed", t);
        onFinish(call);
    }
}
