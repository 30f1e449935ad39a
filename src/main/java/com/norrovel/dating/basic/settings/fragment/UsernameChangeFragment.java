/*
 * A form page for a new username. The current name shows as the tip, the password field is hidden,
 * and a non-blank trimmed entry is sent to the backend. On success the stored user gets the new
 * name, and the listener moves from page 275 to the options page 257.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.http.SettingsApiClient;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Change username (275): the new name goes to the backend, then to the stored user, and the page
 * returns to the options.
 */
public class UsernameChangeFragment extends BaseFragment {
    @BindViewById
    private TextView tvFormTips;
    @BindViewById
    private EditText etFormValue;
    @BindViewById
    private EditText etFormPassword;
    private OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_form, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        tvFormTips.setText(App.getCurrentUser().getUsername());
        etFormValue.setHint(R.string.hint_new_username);
        // Only the name is sent, so the shared form layout's password input is hidden.
        etFormPassword.setVisibility(View.GONE);
    }

    @Override
    @OnClickEvent(ids = {"btnFormSave"})
    public void onClick(final View v) {
        // The entry is trimmed, so input of only spaces counts as empty and sends nothing.
        final String username = etFormValue.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.textToast(mContext, R.string.tips_username_request);
            return;
        }
        // The button stays disabled until onFinish, so repeated taps can't send the change twice
        // while it is pending.
        v.setEnabled(false);
        SettingsApiClient.changeUsername(username).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The stored user changes only after the backend accepts the name, and saveUser
                // persists it.
                App.getCurrentUser().setUsername(username);
                App.saveUser();
                ToastUtils.textToast(mContext, getString(R.string.tips_saved), ToastUtils.TOAST_LEVEL_SUCCESS);
                // mListener is used here without a null check, so setListener must have been
                // called before a save succeeds.
                mListener.clearPage(275);
                mListener.onPageChange(275, 257);
            }

            @Override
            public void onError(BaseBean bean) {
                // The field keeps its input so the user can edit it and try again.
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                v.setEnabled(true);
            }
        });
    }
}
