/*
 * Drives a login screen built on LoginController. It restores a remembered user name and password
 * from SpAppUtils into the two fields and sends clicks and keyboard actions into httpLogin. It
 * also answers the controller's callbacks for invalid input, success and failure. The validity
 * flags that the text watchers set (isAccountRight, isPassRight), along with isLoginError and
 * username, live in the superclass. On success, cbAgreement decides whether the entered name and
 * password are written to the stored keys or cleared. hasOldPassword marks that the password field
 * holds a restored value, so that editing the account or emptying the password drops it.
 */
package com.norrovel.dating.basic.sign.fragment.gemini;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.spcache.SpAppUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class loginFragmentGemini extends LoginController {
    @BindViewById
    private EditText etAccount,etPassword;
    @BindViewById
    private Button btnLogin,btnFacebook,btnFeedback;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;
    private boolean hasOldPassword;

    /**
     * Stores the login type, opening source and user name in the argument bundle under fixed
     * string keys; any of them may be null, since Bundle.putString accepts null values.
     */
    public static loginFragmentGemini newInstance(String loginType, String loginUsername, String openFrom) {
        loginFragmentGemini fragment = new loginFragmentGemini();
        Bundle args = new Bundle();
        args.putString("login_type", loginType);
        args.putString("extra_open_from", openFrom);
        args.putString("loginUsername", loginUsername);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_gemini, null);
    }

    /**
     * Runs the base setup first so the injected views exist before they are read or filled.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        etAccount.setSelected(false);
        etPassword.setSelected(false);
        String name = SpAppUtils.getInstance().getString(
                "acache_user_name");
        if (TextUtils.isEmpty(name)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            etAccount.setText(name);
            etAccount.clearFocus();
        }
        String pw = SpAppUtils.getInstance().getString(
                "acache_pass_word");
        if (!TextUtils.isEmpty(pw)) {
            // A password is only stored by displayUIOnLoginSuccess while the box is ticked, so
            // restoring one also restores the tick.
            cbAgreement.setChecked(true);
            etPassword.setText(pw);
            hasOldPassword = true;
            SpAppUtils.getInstance().setString("acache_pass_word", pw);
        }
    }

    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement", "btnFacebook"})
    @Override
    public void onClick(View v) {
        // A click that ViewUtils reports as a rapid repeat is ignored, so one quick double tap
        // does not start two logins.
        if (ViewUtils.isFastClick())
            return;
        int id = v.getId();
        // Tapping the agreement label toggles the check box as if the box itself were tapped.
        if (id == R.id.tvAgreement) {
            if (cbAgreement.isChecked())
                cbAgreement.setChecked(false);
            else
                cbAgreement.setChecked(true);
        } else if (id == R.id.btnLogin) {
            // The keyboard is closed before the request, and both fields are trimmed, so " anna "
            // is sent as "anna".
            super.closeKeyBoard();
            String account = etAccount.getText().toString().trim();
            String password = this.etPassword.getText().toString().trim();
            this.httpLogin(account, password);
        } else if (id == R.id.btnFeedback) {
            this.onFeedbackClick();
        } else if (id == R.id.tvForgotPassword) {
            this.onForgotPasswordClick(etAccount.getText().toString());
        } else if (id == R.id.btnFacebook) {
        }
    }

    /**
     * Handles a failed Facebook login result. Error code 109 opens the Register page on tab 0, 107
     * offers to restore the account, and any other code shows the server message as a toast. The
     * loading dialog is dismissed first in every case.
     */
    protected void dealWithFacebookLoginError(BaseBean result) {
        dismissDialog(loadingDialog);
        if (result.getErrcode().equals("109")) {
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            openPage("Register", bundle);
        } else if ("107".equals(result.getErrcode())) {
            showDialogRestoreAccount();
        } else {
            ToastUtils.textToast(mContext, result.getErrmsg());
        }
    }

    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        // Marks the password as not valid; afterPassTextChanged sets the flag again once the field
        // has text.
        isPassRight = false;
        etPassword.requestFocus();
    }

    /**
     * Hides the feedback button on success. If the box is ticked, the name now in the field and
     * the given password are stored; otherwise both keys are set to empty, so the next viewCreated
     * shows empty fields and no tick.
     */
    @Override
    protected void displayUIOnLoginSuccess(String password) {
        btnFeedback.setVisibility(View.INVISIBLE);
        if (cbAgreement.isChecked()) {
            SpAppUtils.getInstance().setString(
                    "acache_user_name",
                    this.etAccount.getText().toString());
            SpAppUtils.getInstance().setString(
                    "acache_pass_word", password);
        } else {
            SpAppUtils.getInstance().setString(
                    "acache_user_name", "");
            SpAppUtils.getInstance().setString(
                    "acache_pass_word", "");
        }
    }

    @Override
    protected void displayUIOnLoginError() {
        // The feedback button is shown after a failure and hidden again by a later success.
        btnFeedback.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoginError() {
        super.isLoginError = true;
    }

    /**
     * Puts a new user name in the account field and submits again by clicking login. The password
     * is read first because the account change may empty the password field
     * (afterAccountTextChanged does so while hasOldPassword is set). Writing it back keeps it for
     * the retry.
     */
    @Override
    protected void onUsernameChanged(String username) {
        String password = etPassword.getText().toString();
        etAccount.setText(username);
        etPassword.setText(password);
        btnLogin.performClick();
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // A space typed at the end of the account is removed at once, so "anna " becomes "anna";
        // deleting from the Editable runs the watcher again on the shorter text.
        if(s != null && s.length() > 0 &&' ' == s.charAt(s.length()-1)){
            s.delete(s.length()-1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            super.isAccountRight = true;
        } else {
            super.isAccountRight = false;
            // Emptying the account field also erases the remembered user name.
            if (s.length() == 0) {
                SpAppUtils.getInstance().setString(
                        "acache_user_name", "");
            }
        }

        // Any account edit empties a restored password; that empty text then makes
        // afterPassTextChanged erase the stored copy and reset hasOldPassword.
        if (hasOldPassword)
            etPassword.setText("");
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            super.isPassRight = true;
        } else {
            super.isPassRight = false;
        }
        // Only the first emptying of a restored password erases the stored copy; after the flag is
        // reset, later account edits leave the password field alone.
        if (hasOldPassword && s.length() == 0) {
            SpAppUtils.getInstance().setString(
                    "acache_pass_word", "");
            hasOldPassword = false;
        }
    }

    @Override
    protected void onTextChanged(int type, CharSequence s, int start,
                                 int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next on the keyboard moves to the password field. Go submits the trimmed fields
        // directly, skipping the fast-click check and keyboard close done on the button path.
        // Other actions return false and are left to the system.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                return true;
            case EditorInfo.IME_ACTION_GO:
                this.httpLogin(
                        etAccount.getText().toString().trim(),
                        etPassword.getText().toString().trim());
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult() {
        // Resets the Facebook button label when an activity result arrives.
        btnFacebook.setText(R.string.label_facebook);
    }

    @Override
    protected void bindView() {
        // A non-empty user name held by the superclass fills the account field and marks it valid
        // without waiting for the watcher.
        if (!TextUtils.isEmpty(super.username)) {
            super.isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        // The watcher object is not kept; it gets the field and a type code, 0 for the account
        // here and 1 for the password below.
        new CustomTextWatcher(etAccount, 0);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors focus into the selected state, which viewCreated sets to false at start.
                etAccount.setSelected(hasFocus);
            }
        });

        // Masks the typed password characters.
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
}
