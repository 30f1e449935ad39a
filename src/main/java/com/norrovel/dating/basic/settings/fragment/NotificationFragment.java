/*
 * Shows one switch per notification field of the current user, in KEYS order. A switch starts on
 * unless its stored value is "0". A flip sends the field with "1" or "0" to the profile endpoint.
 * On success the value is written into the stored user and saved; on an error or failure the
 * switch goes back to its earlier state.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import retrofit2.Call;

/**
 * Notification settings (258): whether the chat shows a notice for new messages, for new
 * connections and for private album requests (the user's *_notice_on fields, "0" when off).
 * Each switch is saved to the profile on the backend, then on the stored user.
 */
public class NotificationFragment extends BaseFragment {
    /**
     * KEYS, TITLES and the values array in viewCreated are matched by index, so all three must
     * keep the same order and length.
     */
    private static final String[] KEYS = {"message_notice_on", "connection_notice_on", "private_album_req_notice_on"};
    private static final int[] TITLES = {R.string.notice_message, R.string.notice_connection, R.string.notice_private_album};

    @BindViewById
    private LinearLayout lnlItems;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        UserBean user = App.getCurrentUser();
        String[] values = {user.getMessage_notice_on(), user.getConnection_notice_on(), user.getPrivate_album_req_notice_on()};
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            final BeautifulSlipButton option = new BeautifulSlipButton(mContext);
            option.setTitleText(getString(TITLES[i]));
            // Any value other than "0" turns the switch on, including null or an empty string.
            option.updateSwichState(!"0".equals(values[i]));
            option.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
                @Override
                public void onSwitchExtend(final boolean isChecked) {
                    save(key, isChecked, option);
                }
            });
            lnlItems.addView(option);
        }
    }

    private void save(final String key, final boolean on, final BeautifulSlipButton option) {
        // The callback captures this value, so the stored user gets exactly the string that was
        // sent.
        final String value = on ? "1" : "0";
        RestClient.updateProfile(key, value).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                UserBean user = App.getCurrentUser();
                // Maps the key back to its setter. Any key other than the first two falls through
                // to the private album field.
                if (key.equals(KEYS[0])) {
                    user.setMessage_notice_on(value);
                } else if (key.equals(KEYS[1])) {
                    user.setConnection_notice_on(value);
                } else {
                    user.setPrivate_album_req_notice_on(value);
                }
                App.saveUser();
            }

            @Override
            public void onError(BaseBean bean) {
                // The user has already moved the switch, so setting it to !on restores the state
                // shown before the tap. The stored user is not changed in this case.
                option.updateSwichState(!on);
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // super.onFailure keeps the base class's failure handling, and the switch is then
                // reverted as for a backend error.
                super.onFailure(call, t);
                option.updateSwichState(!on);
            }
        });
    }
}
