/*
 * Builds its content in code as a scroll view around a vertical list: a title, one row per wink
 * message and a Cancel row. A row tap sets picked, closes the window and sends the wink through a
 * WinkService built by RestClient. CustomCallBack routes the reply to one of three callback
 * methods. The dismiss listener reads picked, so it can tell a pick from any other close.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The wink messages to pick from. Picking one sends the wink to the member (POST
 * {session}/wink with usr_id and wink_type) and reports the answer to the callback: success, the
 * server's error, or a network failure. Once the server takes the wink, it goes to the member as a
 * wink message with the picked text (MessageManager.sendWinkMessage). Closing it without a pick
 * (Cancel or a tap outside) tells the cancel listener.
 */
public class WinkPopWindow extends PopupWindow {
    private final String usrId;
    /**
     * Held as Object because either profile type may arrive; it is passed on unchanged to
     * sendWinkMessage.
     */
    private final Object user;
    private final WinkCallback callback;
    private CancelListener cancelListener;
    /**
     * Set by a row tap and never cleared, so after one pick, later dismissals of the same window
     * no longer reach the cancel listener.
     */
    private boolean picked;

    public interface CancelListener {
        void cancel();
    }

    /** The wink request, beside the app's other REST calls. */
    public interface WinkService {
        /**
         * encoded = true inserts the session path as given, without escaping it again, so slashes
         * in it keep it split into path segments. usr_id and wink_type go as form fields.
         */
        @FormUrlEncoded
        @POST("{session}/wink")
        Call<BaseBean> wink(@Path(value = "session", encoded = true) String session,
                            @Field("usr_id") String usrId, @Field("wink_type") String winkType);
    }

    public WinkPopWindow(Context context, List<HttpWinkResBean.WinkResBean> messages,
                         UserProfileItemBean user, WinkCallback callback) {
        this(context, messages, user, user.getUsr_id(), callback);
    }

    public WinkPopWindow(Context context, List<HttpWinkResBean.WinkResBean> messages,
                         UserProfileBean user, WinkCallback callback) {
        // A profile without an account gives a null usrId, which is still used for the request.
        this(context, messages, user, user.getAccount() == null ? null : user.getAccount().getUsr_id(), callback);
    }

    private WinkPopWindow(Context context, List<HttpWinkResBean.WinkResBean> messages, Object user, String usrId,
                          WinkCallback callback) {
        super(context);
        this.user = user;
        this.usrId = usrId;
        this.callback = callback;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(ContextCompat.getColor(context, R.color.action_sheet_bg));
        int pad = Math.round(14 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText(R.string.wink_pop_title);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        list.addView(title);
        // Each row captures its own message, so a tap sends that row's wink_type and content.
        for (final HttpWinkResBean.WinkResBean message : messages) {
            TextView row = new TextView(context);
            row.setText(message.content);
            row.setTextColor(ContextCompat.getColor(context, R.color.action_sheet_item));
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                // picked must be true before dismiss, since the dismiss listener reads it to
                // decide whether this close was a cancel.
                picked = true;
                dismiss();
                // The request starts after the window closes and outlives it; the callback is
                // reached through this object's fields.
                sendWink(message);
            });
            list.addView(row);
        }
        TextView cancel = new TextView(context);
        cancel.setText(R.string.action_sheet_cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        list.addView(cancel);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent but non-null, because PopupWindow needs a background on older platform
        // versions for outside taps to close it; the list's own colour is what shows.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(() -> {
            if (!picked && cancelListener != null) {
                cancelListener.cancel();
            }
        });
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private void sendWink(final HttpWinkResBean.WinkResBean message) {
        RestClient.createHttpService(WinkService.class, RestClient.builder)
                .wink(RestClient.pathWithSession(), usrId, message.wink_type)
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        // The chat-side wink message is sent only after the server accepts the
                        // request, and before the caller is told.
                        Utils.getMessageManager().sendWinkMessage(user, message.content, null);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        if (callback != null) {
                            callback.onError(bean);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // The base class's failure handling runs first, then the caller hears of
                        // the network error.
                        super.onFailure(call, t);
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
