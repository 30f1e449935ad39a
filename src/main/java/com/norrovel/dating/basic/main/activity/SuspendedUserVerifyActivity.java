/*
 * Handles the two buttons of the suspended member's phone check. btnSendCode posts the trimmed
 * phone number through HttpApiClient.sendPhoneCode, and btnVerifyPhone posts the trimmed code
 * through verifyPhone. When the code is accepted, the returned verify step is written into the
 * current user and saved before the page closes. Any failure only toasts the backend's error
 * message and leaves the page open for another try.
 */
package com.norrovel.dating.basic.main.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * The phone step of a suspended account's verification: the backend texts a code to the phone
 * number entered, and the code sent back verifies it. The page then ends with RESULT_OK, on which
 * the suspended page goes on to the Facebook step.
 */
@BindLayoutById(layoutId = "activity_suspended_user_verify")
public class SuspendedUserVerifyActivity extends BaseActivity {
    @BindViewById
    private EditText etPhone, etCode;

    @Override
    protected void initUI() {
    }

    @OnClickEvent(ids = "btnSendCode")
    public void onSendCodeClick(final View v) {
        // Disabled while the request is in flight so repeated taps do not ask for several codes;
        // onFinish enables it again.
        v.setEnabled(false);
        // Unlike the code, the phone number is not checked for emptiness here, so an empty string
        // is sent to the backend as is.
        HttpApiClient.sendPhoneCode(etPhone.getText().toString().trim()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Focus moves to the code field so the member can type the texted code next.
                etCode.requestFocus();
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                v.setEnabled(true);
            }
        });
    }

    @OnClickEvent(ids = "btnVerifyPhone")
    public void onVerifyClick(View v) {
        String code = etCode.getText().toString().trim();
        // An empty code is rejected here with a hint toast, and no request is made.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.textToast(this, R.string.tips_verify_code_request);
            return;
        }
        HttpApiClient.verifyPhone(code).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                UserBean user = App.getCurrentUser();
                // Only the verify-step value is copied from the reply into the stored user;
                // App.saveUser() then persists the change.
                user.getComplete_profile_info().setUser_suspended_verify_process(response.getUser_suspended_verify_process());
                App.saveUser();
                // RESULT_OK is set only on success; the back button finishes without setting a
                // result, so the caller sees the default cancelled result.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }
        });
    }

    @OnClickEvent(ids = "btnVerifyBack")
    public void onBackClick(View v) {
        finish();
    }
}
