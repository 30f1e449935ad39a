/*
 * Runs the login flow shared by the fragment variants: it validates the account and password,
 * calls the login endpoint behind a progress dialog, and on success stores the user, reconnects
 * messaging and opens the main page before finishing the host activity. Subclasses build their
 * layout in bindView and react through the abstract hooks for invalid input, errors and success;
 * CustomTextWatcher forwards field edits to them. When the backend answers with a captcha errcode,
 * getCaptcha passes the response headers and image address to onResponseHeadGot and
 * onShowVerifyCode. Layouts with a code field override these to collect the code for the next
 * httpLogin call.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

import okhttp3.Headers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The log in every LoginFragment variant shares: the checks before the request, the request,
 * the captcha the backend asks for after failed attempts, and the hooks through which each
 * variant's layout shows the outcome.
 */
public abstract class LoginController extends BaseFragment implements TextView.OnEditorActionListener {
    /** Backend errcodes: wrong password, and a verification code asked for or not matching. */
    private static final String ERR_PASSWORD = "111", ERR_CAPTCHA_REQUIRED = "115", ERR_CAPTCHA_WRONG = "116";

    /**
     * Flags for subclasses to track field validity and whether the last attempt failed; this class
     * only resets isLoginError, on success.
     */
    protected boolean isAccountRight;
    protected boolean isPassRight;
    protected boolean isLoginError;
    /** The username the page was opened with ("loginUsername"). */
    protected String username;
    protected CustomProgressDialog loadingDialog;
    /**
     * A new dialog is created on each showDialogRestoreAccount call.
     */
    private Dialog mRestoreAccountDialog;

    protected abstract void onAccountInvalid(String account);

    protected abstract void onShowErrorPrompt();

    protected abstract void displayUIOnLoginError();

    protected abstract void displayUIOnLoginSuccess(String password);

    protected abstract void onLoginError();

    protected abstract void onPasswordError();

    protected abstract void afterAccountTextChanged(Editable s);

    protected abstract void afterPassTextChanged(Editable s);

    protected abstract void onTextChanged(int type, CharSequence s, int start, int before, int count);

    protected abstract void onUsernameChanged(String username);

    /**
     * Called from the framework onActivityResult override below, after the base handling.
     */
    protected abstract void onActivityResult();

    /**
     * Called at the end of viewCreated, after username and loadingDialog are set, so variants can
     * use both.
     */
    protected abstract void bindView();

    /** Shows the captcha image; only layouts with a verification code field show it. */
    protected void onShowVerifyCode(String url) {
    }

    /** The headers of the captcha answer, whose key and time go back with the code. */
    protected void onResponseHeadGot(Headers headers) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment add items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            username = getArguments().getString("loginUsername");
        }
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        bindView();
    }

    /** A page with a code field sends the (empty) code fields, so that the backend may ask it for a code. */
    protected void httpLogin(String account, String password) {
        // Example: a layout with etVerifyCode sends "" for code, key and time; a layout without
        // one sends null for all three.
        String code = getView() != null && getView().findViewById(R.id.etVerifyCode) != null ? "" : null;
        httpLogin(account, password, code, code, code);
    }

    /**
     * Checks run before any request. An empty account goes only to onAccountInvalid, with no
     * toast. Each password failure shows a prompt and calls onPasswordError, so lengths outside 6
     * to 30 stop here.
     */
    protected void httpLogin(final String account, final String password, String code, String key, String time) {
        if (TextUtils.isEmpty(account)) {
            onAccountInvalid(account);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorPrompt(R.string.tips_password_request);
            onPasswordError();
            return;
        } else if (password.length() < 6) {
            showErrorPrompt(R.string.tips_password_less);
            onPasswordError();
            return;
        } else if (password.length() > 30) {
            showErrorPrompt(R.string.tips_password_too_long);
            onPasswordError();
            return;
        }
        loadingDialog.show();
        RestClient.login(account, password, code, key, time).enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean user) {
                // The typed password is kept on the saved user, which replaces the previous one.
                // displayUIOnLoginSuccess runs before the main page opens and the host activity
                // finishes.
                dismissDialog(loadingDialog);
                isLoginError = false;
                user.setPassword(password);
                App.clearUser();
                App.saveUser(user);
                Utils.getMessageManager().connectServer(StartServiceType.TYPE.RESTART.toString());
                displayUIOnLoginSuccess(password);
                ActivityUtils.getInstance().openPageMain(mContext, true, false);
                if (mActivity != null) {
                    mActivity.finish();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                dismissDialog(loadingDialog);
                // Both failure hooks run first. Errcode 111 then also calls onPasswordError, and
                // 115 or 116 requests a fresh captcha; the backend message is toasted in each
                // case.
                onLoginError();
                displayUIOnLoginError();
                if (ERR_PASSWORD.equals(bean.getErrcode())) {
                    onPasswordError();
                } else if (ERR_CAPTCHA_REQUIRED.equals(bean.getErrcode()) || ERR_CAPTCHA_WRONG.equals(bean.getErrcode())) {
                    getCaptcha(account, password);
                }
                showErrorPrompt(bean.getErrmsg());
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                // A network failure only shows the offline prompt; no variant hooks run and
                // isLoginError is left as it was.
                super.onFailure(call, t);
                dismissDialog(loadingDialog);
                showErrorPrompt(R.string.network_offline_msg);
            }
        });
    }

    /** Asks the backend for a new verification code for the account. */
    protected void getCaptcha(String account, String password) {
        // This is a plain Retrofit Callback, so non-2xx responses also arrive in onResponse.
        // Headers are passed on before the body is read, so the key and time are in place when the
        // image is shown. Errcode "0" means the content is the image address; a null body is
        // ignored.
        RestClient.getCaptcha(account, password).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                onResponseHeadGot(response.headers());
                ResultBean body = response.body();
                if (body != null && "0".equals(body.getErrcode())) {
                    onShowVerifyCode(body.getContent());
                } else if (body != null) {
                    showErrorPrompt(body.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                showErrorPrompt(R.string.network_offline_msg);
            }
        });
    }

    /**
     * Each error prompt calls onShowErrorPrompt before the toast, so variants can mark their
     * fields.
     */
    protected void showErrorPrompt(String promptStr) {
        onShowErrorPrompt();
        ToastUtils.textToast(mContext, promptStr);
    }

    protected void showErrorPrompt(int promptRes) {
        showErrorPrompt(ViewUtils.getString(promptRes));
    }

    protected void closeKeyBoard() {
        if (mActivity != null) {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        }
    }

    protected void onFeedbackClick() {
        openPage("Feedback");
    }

    /**
     * The account goes in the "username" extra, which the ForgotPsw page uses to prefill its
     * field.
     */
    protected void onForgotPasswordClick(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("username", account);
        bundle.putBoolean("EXTRA_FORGET_PASSWORD_FORM_SIGN_IN", true);
        openPage("ForgotPsw", bundle);
    }

    protected void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows a transparent dialog with the account-restore layout.
     */
    protected void showDialogRestoreAccount() {
        mRestoreAccountDialog = new Dialog(mContext, R.style.Transparent);
        mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);
        mRestoreAccountDialog.show();
    }

    @Override
    public boolean back() {
        mActivity.finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResult();
    }

    /**
     * Hands the edits of one field to the variant: type 0 the account, 1 the password.
     */
    public class CustomTextWatcher implements TextWatcher {
        /**
         * 0 routes afterTextChanged to the account hook and any other value to the password hook;
         * onTextChanged passes the type through unchanged.
         */
        private final int type;

        public CustomTextWatcher(EditText editText, int type) {
            this.type = type;
            // The watcher registers itself on construction, so creating it is enough to attach it.
            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LoginController.this.onTextChanged(type, s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (type == 0) {
                afterAccountTextChanged(s);
            } else {
                afterPassTextChanged(s);
            }
        }
    }
}
