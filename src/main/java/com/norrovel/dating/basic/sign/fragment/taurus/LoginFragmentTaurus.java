/*
 * Runs a login screen that can switch to a captcha step. viewCreated restores the saved account
 * and password from SpAppUtils and installs focus listeners that request a fresh captcha when a
 * field is edited while the captcha is shown. getVerifyCode validates the inputs, starts a spinner
 * and calls getCaptcha. onResponseHeadGot keeps the GDSI-Key and GDSI-Time response headers.
 * onShowVerifyCode reveals the code row and sets isShowVerify. From then on doLogin sends the
 * typed code and both header values with the account and password. Errors appear in tvLoginTips,
 * which any typing hides again.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.spcache.SpAppUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import okhttp3.Headers;

public class LoginFragmentTaurus extends LoginController {
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private Button btnFeedback;
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private ImageView ivClearAccount;
    @BindViewById
    private ImageView ivClearPassword;

    @BindViewById
    private SimpleDraweeView sdvVerify;
    @BindViewById
    private EditText etVerifyCode;
    @BindViewById
    private ImageView ivProgress;
    @BindViewById
    private TextView tvVerifyLabel;
    @BindViewById
    private LinearLayout lnlVerify;
    @BindViewById
    private TextView tvLoginTips;

    private boolean hasOldPassword;
    /**
     * Becomes true once a captcha image has been shown, and stays true for the life of the
     * fragment.
     */
    private boolean isShowVerify = false;
    /**
     * The field texts as they stood when each field last gained focus; on blur they are compared
     * with the new text.
     */
    private String accountStr, passStr;
    /**
     * Response header values from the captcha request, forwarded unchanged by doLogin; they remain
     * null until headers arrive.
     */
    private String GDSIKey, GDSITime;
    private Animation progressRotateAnimation;

    /**
     * Arguments go into a Bundle so they survive the fragment being recreated by Android.
     */
    public static LoginFragmentTaurus newInstance(String loginType, String username, String openFrom) {
        LoginFragmentTaurus loginFragmentTaurus = new LoginFragmentTaurus();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", username);
        loginFragmentTaurus.setArguments(bundle);
        return loginFragmentTaurus;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_taurus, null);
    }

    @Override
    protected void viewCreated(View contentView, Bundle savedInstanceState) {
        super.viewCreated(contentView, savedInstanceState);
        etAccount.setSelected(false);
        etPassword.setSelected(false);
        String userName = SpAppUtils.getInstance().getString("acache_user_name");
        if (TextUtils.isEmpty(userName)) {
            etAccount.setText("");
            etAccount.clearFocus();

        } else {
            etAccount.setText(userName);
            etAccount.clearFocus();
        }
        // 一旦有值就选中复选框
        String pwdCopy = SpAppUtils.getInstance().getString("acache_pass_word");
        if (!TextUtils.isEmpty(pwdCopy)) {
            // Raised before the password is filled in, so a non-empty field keeps it true;
            // emptying the field later also erases the stored copy.
            hasOldPassword = true;
            cbAgreement.setChecked(true);//显示上次的记住密码
            etPassword.setText(pwdCopy);
            SpAppUtils.getInstance().setString("acache_pass_word", pwdCopy);
        }

        // A view keeps only one focus listener. These replace the ones set in bindView (called
        // above), so they also mark the field selected while it has focus.
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                etAccount.setSelected(focus);
                if (focus) {
                    // Records the text on focus so the blur branch can tell whether the user
                    // changed it.
                    accountStr = etAccount.getText().toString();
                } else {
                    if (isShowVerify) {
                        // A field that was empty when focused does not trigger a refresh, even if
                        // text was typed into it since.
                        if (TextUtils.isEmpty(accountStr)) {
                            return;
                        }

                        String newAccount = etAccount.getText().toString();
                        // For example, focusing with "anna", editing to "anna2" and leaving the
                        // field requests a new captcha, since an old captcha may not match the new
                        // account.
                        if (!accountStr.equals(newAccount)) {
                            getVerifyCode(null);
                        }
                    }
                }
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                etPassword.setSelected(focus);
                if (focus) {
                    passStr = etPassword.getText().toString();
                } else {
                    if (isShowVerify) {
                        if (TextUtils.isEmpty(passStr)) {
                            return;
                        }

                        String newPass = etPassword.getText().toString();
                        if (!passStr.equals(newPass)) {
                            getVerifyCode(null);
                        }
                    }
                }
            }
        });

        // Loaded here for the spinner that getVerifyCode starts and onShowVerifyCode stops.
        progressRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_forever);
    }

    @Override
    public void onTextChanged(int index, CharSequence s, int start, int before, int count) {
        // Typing in either field hides the last error shown by showErrorPrompt.
        tvLoginTips.setVisibility(View.GONE);

    }


    @Override
    protected void afterAccountTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
            // Drops one trailing space per change, e.g. "bob " becomes "bob"; editing the Editable
            // re-runs the watchers.
            if (' ' == s.charAt(s.length() - 1)) {
                s.delete(s.length() - 1, s.length());
            }
        }

        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            if (s.length() == 0) {
                SpAppUtils.getInstance().setString("acache_user_name", "");
            }
        }
        // Editing the account wipes a restored password, since it belonged to the saved account.
        if (hasOldPassword) {
            etPassword.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
        } else {
            isPassRight = false;
        }

        // Erases the stored password only while a restored one is in play, then lowers the flag so
        // an account edit no longer clears the field.
        if (hasOldPassword && s.length() == 0) {
            SpAppUtils.getInstance().setString("acache_pass_word", "");
            hasOldPassword = false;
        }
    }


    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement", "tvSignUp", "ivClearPassword",
            "ivClearAccount"})
    public void onClick(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int viewID = v.getId();
        // The label toggles the checkbox, the same as tapping the box itself.
        if (R.id.tvAgreement == viewID) {
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        } else if (R.id.btnLogin == viewID) {
            closeKeyBoard();
            doLogin();
        } else if (R.id.btnFeedback == viewID) {
            onFeedbackClick();
        } else if (R.id.tvForgotPassword == viewID) {
            onForgotPasswordClick(etAccount.getText().toString());

        } else if (R.id.tvSignUp == viewID) {
            // Resets any registration data left from an earlier attempt before the "Register" page
            // opens.
            RegisterBean bean = RegisterBean.getInstance();
            if (bean != null) {
                bean.clear();
            }
            openPage("Register");
        } else if (R.id.ivClearAccount == viewID) {
            // Setting empty text also makes the field's watcher hide the icon; the explicit hide
            // keeps it consistent.
            etAccount.setText("");
            ivClearAccount.setVisibility(View.GONE);
        } else if (R.id.ivClearPassword == viewID) {
            etPassword.setText("");
            ivClearPassword.setVisibility(View.GONE);
        }
    }

    private void doLogin() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        String verifyCode = etVerifyCode.getText().toString().trim();
        // Before any captcha has been shown, only the account and password are sent.
        if (!isShowVerify) {
            httpLogin(account, password);
        } else {
            // In captcha mode a blank code stops the login with a prompt and sends no request.
            if (TextUtils.isEmpty(verifyCode)) {
                showErrorPrompt(R.string.tips_verify_code_request);
                return;
            }
            // The header values from the captcha response go along with the code.
            httpLogin(account, password, verifyCode, GDSIKey, GDSITime);
        }
    }

    @OnClickEvent(ids = {"sdvVerify"})
    public void getVerifyCode(View view) {
        // Guards against rapid repeat calls, both from taps on the image and from the focus
        // listeners.
        if (ViewUtils.isFastClick()) {
            return;
        }
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // A captcha is requested only for inputs that would pass these checks, so the user sees
        // the same errors here as at login.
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

        // The spinner runs until onShowVerifyCode clears it.
        ivProgress.setVisibility(View.VISIBLE);
        ivProgress.startAnimation(progressRotateAnimation);
        getCaptcha(account, password);
    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String password) {
        // The feedback button stays visible only after a failed login.
        btnFeedback.setVisibility(View.INVISIBLE);
        // The checked box stores the account and password for restoring next time; otherwise both
        // stored values are blanked.
        if (cbAgreement.isChecked()) {
            SpAppUtils.getInstance().setString("acache_user_name", etAccount.getText().toString());
            SpAppUtils.getInstance().setString("acache_pass_word", password);
        } else {
            SpAppUtils.getInstance().setString("acache_user_name", "");
            SpAppUtils.getInstance().setString("acache_pass_word", "");
        }

    }

    @Override
    protected void displayUIOnLoginError() {
        btnFeedback.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
    }

    @Override
    protected void onUsernameChanged(String username) {
        // The password is saved first because setting the account may clear it through
        // afterAccountTextChanged; it is put back before the click triggers doLogin.
        String pass = etPassword.getText().toString();
        etAccount.setText(username);
        etPassword.setText(pass);
        btnLogin.performClick();
    }

    @Override
    protected void onShowErrorPrompt() {
    }

    @Override
    protected void onActivityResult() {
    }

    @Override
    protected void showErrorPrompt(String promptStr) {
        // Shows the message inline in tvLoginTips rather than in a separate prompt; onTextChanged
        // hides it again.
        onShowErrorPrompt();
        tvLoginTips.setVisibility(View.VISIBLE);
        tvLoginTips.setText(promptStr);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean ishandled;
        switch (actionId) {
            // Only GO is handled, which logs in from any of the three fields; returning false for
            // other actions leaves them, such as NEXT, to the default handling.
            case EditorInfo.IME_ACTION_GO:
                doLogin();
                ishandled = true;
                break;
            default:
                ishandled = false;
        }
        return ishandled;
    }

    @Override
    protected void bindView() {
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        // Shows the clear icon only while the account field has text.
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivClearAccount.setVisibility(View.VISIBLE);
                } else {
                    ivClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Index 0 marks this watcher as serving the account field.
        new CustomTextWatcher(etAccount, 0);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etAccount.setSelected(hasFocus);
            }
        });
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        // Shows the clear icon only while the password field has text.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Index 1 marks this watcher as serving the password field.
        new CustomTextWatcher(etPassword, 1);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etPassword.setSelected(hasFocus);
            }
        });

        // Lets GO on the code field's keyboard submit the login.
        etVerifyCode.setOnEditorActionListener(this);
    }

    @Override
    protected void onShowVerifyCode(String url) {
        etVerifyCode.setText("");
        // With the code row now below the password, the password keyboard offers NEXT instead of
        // finishing input.
        etPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ivProgress.clearAnimation();
        ivProgress.setVisibility(View.GONE);
        tvVerifyLabel.setVisibility(View.VISIBLE);
        lnlVerify.setVisibility(View.VISIBLE);
        // From here on doLogin requires a code, and the blur listeners refresh the captcha after
        // edits.
        isShowVerify = true;
        sdvVerify.setImageURI(url);
    }

    @Override
    protected void onResponseHeadGot(Headers headers) {
        // Missing headers leave the earlier GDSIKey and GDSITime values untouched.
        if (headers != null) {
            GDSIKey = headers.get("GDSI-Key");
            GDSITime = headers.get("GDSI-Time");
        }
    }
}
