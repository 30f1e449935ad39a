/*
 * Registers a new account from the username, e-mail and password fields. Entered values are kept
 * in the RegisterBean singleton, so they come back when the page is opened again. A sign-up tap
 * validates locally, then calls the register endpoint behind a progress dialog. On success it
 * stores the returned user with the typed password, restarts the message connection, clears the
 * bean and opens the main page. The login link switches to the Login page and closes this one.
 */
package com.norrovel.dating.basic.sign.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * The "Register" page: a new member's username, e-mail and password; on success the member is
 * saved, logged in, and the Main page opens.
 */
@BindLayoutById(layoutId = "activity_register")
public class RegisterActivity extends BaseActivity {
    @BindViewById
    private EditText etUsername;
    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private Button btnSignUp;
    private CustomProgressDialog loadingDialog;

    @Override
    protected void initUI() {
        // The dialog is created once here and shown or dismissed around each request.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        // Only the username and e-mail are restored; the password is not put back into its field.
        RegisterBean bean = RegisterBean.getInstance();
        etUsername.setText(bean.getUsername());
        etEmail.setText(bean.getEmail());
    }

    @Override
    @OnClickEvent(ids = {"btnSignUp", "tvLogin"})
    public void onClick(View v) {
        if (v.getId() == R.id.tvLogin) {
            openPage("Login");
            finish();
            return;
        }
        // Values go into the singleton before validation, so even a rejected attempt keeps them
        // for initUI on the next visit.
        final RegisterBean bean = RegisterBean.getInstance();
        bean.setUsername(etUsername.getText().toString().trim());
        bean.setEmail(etEmail.getText().toString().trim());
        bean.setPassword(etPassword.getText().toString().trim());
        // Checks run in order and only the first failure is toasted. The trimmed password must be
        // 6 to 30 characters: "12345" fails as too short, and 31 characters fails as too long.
        if (TextUtils.isEmpty(bean.getUsername())) {
            ToastUtils.textToast(this, R.string.tips_username_request);
        } else if (TextUtils.isEmpty(bean.getEmail())) {
            ToastUtils.textToast(this, R.string.tips_email_request);
        } else if (bean.getPassword().length() < 6) {
            ToastUtils.textToast(this, R.string.tips_password_less);
        } else if (bean.getPassword().length() > 30) {
            ToastUtils.textToast(this, R.string.tips_password_too_long);
        } else {
            loadingDialog.show();
            RestClient.register(bean.getUsername(), bean.getEmail(), bean.getPassword()).enqueue(new CustomCallBack<UserBean>() {
                @Override
                public void onSuccess(Call<UserBean> call, UserBean user) {
                    // The typed password is attached to the returned user before that user
                    // replaces whatever user was stored.
                    user.setPassword(bean.getPassword());
                    App.clearUser();
                    App.saveUser(user);
                    // The message service reconnects for the new user. The bean is cleared only
                    // here, so a failed attempt keeps the form values.
                    Utils.getMessageManager().connectServer(StartServiceType.TYPE.RESTART.toString());
                    bean.clear();
                    ActivityUtils.getInstance().openPageMain(mContext, true, false);
                    finish();
                }

                @Override
                public void onError(BaseBean error) {
                    ToastUtils.textToast(mContext, error.getErrmsg());
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    // A network failure gets the offline toast after the base handling; onFinish
                    // then dismisses the dialog.
                    super.onFailure(call, t);
                    ToastUtils.textToast(mContext, R.string.network_offline_msg);
                }

                @Override
                public void onFinish(Call<UserBean> call) {
                    loadingDialog.dismiss();
                }
            });
        }
    }
}
