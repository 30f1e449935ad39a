/*
 * Collects an account name and posts it to the forgot-password endpoint when the submit button is
 * tapped. The field is prefilled from the "username" extra, or else from the current user's
 * username. On success a toast shows the backend's content and the page closes; on error a toast
 * shows the backend's errmsg.
 */
package com.norrovel.dating.basic.sign.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * The "ForgotPsw" page: the backend mails a reset link for the username or e-mail entered.
 */
@BindLayoutById(layoutId = "activity_forgot_password")
public class ForgotPasswordActivity extends BaseActivity {
    @BindViewById
    private EditText etAccount;

    @Override
    protected void initUI() {
        // The extra is trimmed only when it is present; a null or empty extra falls back to the
        // logged-in user's name.
        String account = getIntent().getStringExtra("username");
        etAccount.setText(TextUtils.isEmpty(account) ? getCurrentUser().getUsername() : account.trim());
    }

    @Override
    @OnClickEvent(ids = {"btnSubmit"})
    public void onClick(View v) {
        String account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.textToast(this, R.string.tips_username_request);
            return;
        }
        // The button stays disabled while the request runs, so repeated taps cannot queue
        // duplicate requests; onFinish re-enables it.
        v.setEnabled(false);
        RestClient.forgotPassword(account).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                ToastUtils.textToast(mContext, response.getContent(), ToastUtils.TOAST_LEVEL_SUCCESS);
                finish();
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                v.setEnabled(true);
            }
        });
    }
}
