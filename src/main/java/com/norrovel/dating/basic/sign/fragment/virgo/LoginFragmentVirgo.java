/*
 * Login screen that reads an account and a password from two fields and passes them, trimmed, to
 * httpLogin from LoginController. A login can be started by the login button, the menu's confirm
 * action or the keyboard's Go action. On open it fills in the account and, when one is stored, the
 * password from SpAppUtils; after a successful login it saves or wipes both, depending on the
 * checkbox, which tapping tvAgreement also toggles. While a stored password is shown,
 * hasOldPassword makes any edit of the account clear the password. Failure callbacks from the
 * controller show the feedback button, focus the faulty field and set the controller's error
 * flags.
 */
package com.norrovel.dating.basic.sign.fragment.virgo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.spcache.SpAppUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentVirgo extends LoginController {
    /**
     * True while the password field holds the password loaded from storage; raised in viewCreated
     * and dropped once the password field becomes empty.
     */
    private boolean hasOldPassword;

    @BindViewById
    private EditText etAccount;

    @BindViewById
    private EditText etPassword;

    @BindViewById
    private TextView tvAgreement;

    @BindViewById
    private CheckBox cbAgreement;

    @BindViewById
    private Button btnFeedback;

    @BindViewById
    private Button btnLogin;

    public static LoginFragmentVirgo newInstance(String loginType, String username, String openFrom) {
        LoginFragmentVirgo fragment = new LoginFragmentVirgo();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", username);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login_virgo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu's confirm action works like the login button: it hides the keyboard first, then
        // sends the trimmed account and password.
        if (item.getItemId() == R.id.action_confirm) {
            super.closeKeyBoard();
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult() {
    }

    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // A trailing space is removed as soon as it is typed, so "anna " becomes "anna"; deleting
        // from the Editable here fires the text watchers again for the shortened text.
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            // Emptying the account field also erases the remembered user name, so the next
            // viewCreated starts with a blank account.
            if (s.length() == 0) {
                SpAppUtils.getInstance().setString("acache_user_name", "");
            }
        }

        // Any account change while the stored password is shown empties the password field, so the
        // saved password is not kept next to a different account; the emptied field then drops
        // hasOldPassword through afterPassTextChanged.
        if (hasOldPassword) {
            etPassword.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        // isPassRight follows whether the field has text; an empty field also ends hasOldPassword,
        // so later account edits stop clearing the password.
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
        } else {
            isPassRight = false;
            hasOldPassword = false;
        }
    }

    @Override
    protected void onShowErrorPrompt() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_virgo, null);
    }

    @Override
    protected void viewCreated(View root, Bundle savedInstanceState) {
        super.viewCreated(root, savedInstanceState);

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

        // displayUIOnLoginSuccess stores a password only when the checkbox is ticked, so a stored
        // one re-ticks the box here. The flag is raised only after the account field was filled
        // above, so that fill's text callbacks see it false and leave the password alone.
        String pwd = SpAppUtils.getInstance().getString("acache_pass_word");
        if (!TextUtils.isEmpty(pwd)) {
            hasOldPassword = true;
            cbAgreement.setChecked(true);
            etPassword.setText(pwd);
            SpAppUtils.getInstance().setString("acache_pass_word", pwd);
        }
    }

    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement", "tvRegister"})
    public void onClick(View v) {
        // Taps that ViewUtils.isFastClick reports are dropped, so a quick double tap cannot start
        // two logins or open a page twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Tapping the agreement text flips the checkbox, the same as tapping the box itself.
        if (id == R.id.tvAgreement) {
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        } else if (id == R.id.btnLogin) {
            super.closeKeyBoard();
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
        } else if (id == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (id == R.id.tvForgotPassword) {
            // Forgot-password receives the account text untrimmed, unlike the login calls.
            onForgotPasswordClick(etAccount.getText().toString());
        } else if (id == R.id.tvRegister) {
            RegisterBean bean = RegisterBean.getInstance();
            if (bean != null) {
                bean.clear();//每次点击注册进入注册页时清除以前的数据
            }

            openPage("Register");
        }
    }

    /**
     * Closes the loading dialog first, then branches on the error code: "109" opens Register on
     * tab 0, "107" offers to restore the account, and any other code shows the server's errmsg as
     * a toast.
     */
    protected void dealWithFacebookLoginError(BaseBean bean) {
        dismissDialog(loadingDialog);
        if (bean.getErrcode().equals("109")) {
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            openPage("Register", bundle);
        } else if ("107".equals(bean.getErrcode())) {
            showDialogRestoreAccount();
        } else {
            ToastUtils.textToast(mContext, bean.getErrmsg());
        }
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
        // The feedback button is hidden on success and shown again by displayUIOnLoginError. A
        // ticked box saves the name and the given password for the next viewCreated; an unticked
        // one stores empty strings, so nothing is filled in next time.
        btnFeedback.setVisibility(View.INVISIBLE);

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
        // The password is read before the account is replaced, because setting the account text
        // can clear the password through afterAccountTextChanged while hasOldPassword is set. It
        // is then put back, and login reruns through the button's click path, including its
        // fast-click check.
        String pwd = etPassword.getText().toString();
        etAccount.setText(username);
        etPassword.setText(pwd);
        btnLogin.performClick();
    }

    @Override
    protected void bindView() {
        // An account passed in by the host fills the field and counts as valid at once, without
        // waiting for a text change.
        if (!TextUtils.isEmpty(this.username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        // The watcher objects are not kept; type 0 is given for the account field and 1 for the
        // password field below.
        new CustomTextWatcher(etAccount, 0);
        // The field's selected state follows its focus; viewCreated starts both fields unselected.
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etAccount.setSelected(hasFocus);
            }
        });
        etPassword.setTransformationMethod(new PasswordTransformationMethod());

        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, 1);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etPassword.setSelected(hasFocus);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next on the account keyboard moves to the password field, and Go logs in without closing
        // the keyboard. Other actions return false, so the system's default handling applies.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                return true;
            case EditorInfo.IME_ACTION_GO:
                httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
                return true;
        }
        return false;
    }

}
