package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import retrofit2.Call;

/**
 * Session, network and device helpers, and the parts that lib reaches by route.
 */
public class Utils {
    /** True while a report is being sent (ReportUtil), so that a second one isn't started. */
    public static boolean isReportingConcern = false;

    /** The message part, or null when it isn't in the app. */
    public static MessageManager getMessageManager() {
        return (MessageManager) AppUtils.getRoute("MessageManagerImp");
    }

    /**
     * The payment part's service. The payment part registers none (it has no service class), so
     * this answers null and nothing is started.
     */
    public static Object getPaymentService() {
        return null;
    }

    /**
     * Logs the member out: tells the backend, drops the chat connection, forgets the stored
     * member (so the launcher no longer opens Main) and opens the Splash page in a new task.
     */
    public static void logout(Context context) {
        RestClient.logout().enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
            }

            @Override
            public void onError(BaseBean bean) {
            }
        });
        MessageManager messageManager = getMessageManager();
        if (messageManager != null) {
            messageManager.disconnectServer();
        }
        App.user = new UserBean();
        App.saveUser();
        App.clearUser();
        App.removeActivitys();
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        ActivityUtils.getInstance().openPage(context instanceof Activity ? context : App.getInstance(),
                "Splash", null, flags);
    }

    /** Stores in the chat data whether the member with this id is blocked (1) or not (0). */
    public static void upBlockStatus(int userId, int status) {
        MessageManager messageManager = getMessageManager();
        if (messageManager != null) {
            messageManager.updateBlockStatus(userId, status);
        }
    }

    /** True when the GPS or the network location provider is on. */
    public static boolean isMyGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** True when the device has a connected network. */
    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Copies every non-null field of source onto target, which must be of source's class or a
     * superclass of it; static and final fields are left alone.
     */
    public static void copyPropertysWithoutNull(Object target, Object source) throws IllegalAccessException {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (!c.isInstance(source)) {
                continue;
            }
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(source);
                if (value != null) {
                    field.set(target, value);
                }
            }
        }
    }
}
