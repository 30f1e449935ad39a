/*
 * A form page that sends a new e-mail address and the current password to the backend. On success
 * it writes the address into the stored user. The save button stays disabled while the request
 * runs. Where the page goes next depends on the EXTRA_FROM argument, which is read only after a
 * success.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.InputType;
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
 * Change e-mail (page "EmailReset", 263): the new address and the current password go to the
 * backend. Opened from VerifyEmailActivity (EXTRA_FROM), a success closes the screen; otherwise it
 * returns to the options.
 */
public class EmailResetFragment extends BaseFragment {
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
        tvFormTips.setText(App.getCurrentUser().getEmail());
        etFormValue.setHint(R.string.hint_new_email);
        etFormValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    @OnClickEvent(ids = {"btnFormSave"})
    public void onClick(final View v) {
        // The address is trimmed but the password is taken as typed, so spaces around a password
        // are sent as part of it. The checks run in order: a blank e-mail is reported before a
        // missing password, and either one stops the request.
        final String email = etFormValue.getText().toString().trim();
        String password = etFormPassword.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.textToast(mContext, R.string.tips_email_request);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.textToast(mContext, R.string.tips_password_request);
            return;
        }
        // The button stays disabled until onFinish, so repeated taps can't send duplicate change
        // requests while this one is pending.
        v.setEnabled(false);
        SettingsApiClient.changeEmail(email, password).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The local copy changes only after the backend has accepted the address. saveUser
                // then persists it.
                App.getCurrentUser().setEmail(email);
                App.saveUser();
                ToastUtils.textToast(mContext, getString(R.string.tips_saved), ToastUtils.TOAST_LEVEL_SUCCESS);
                Bundle args = getArguments();
                // The arguments may be null, so both null and any other EXTRA_FROM value take the
                // else path back to the options.
                if (args != null && "VerifyEmailActivity".equals(args.getString("EXTRA_FROM"))) {
                    mActivity.finish();
                } else {
                    // Calls clearPage(263) on the listener before switching from this page to the
                    // options page 257.
                    mListener.clearPage(263);
                    mListener.onPageChange(263, 257);
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // Shows the backend's message. The fields keep their values so the user can
                // correct them and try again.
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                v.setEnabled(true);
            }
        });
    }
}
