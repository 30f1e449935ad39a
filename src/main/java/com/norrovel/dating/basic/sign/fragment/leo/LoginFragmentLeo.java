/*
 * Runs a login screen on LoginController with a restore-and-remember flow. The user name and
 * password stored in SpAppUtils fill the fields when the view is created, and clicks and keyboard
 * actions end in httpLogin. On success, cbAgreement decides whether the entered values are stored
 * or cleared. Input errors are reported through showErrorPrompt. hasOldPassword links a restored
 * password to the account: editing the account empties that password, and emptying it erases the
 * stored copy.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.norrovel.dating.lib.spcache.SpAppUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentLeo extends LoginController {
    @BindViewById(id = "et_username")
    private EditText etAccount;
    @BindViewById(id = "et_password")
    private EditText etPassword;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private CheckBox cbAgreement;
    private boolean hasOldPassword;
    private boolean keyBordShow = false;

    /**
     * Stores the login type, opening source and user name in the argument bundle under fixed
     * string keys; null values are accepted.
     */
    public static LoginFragmentLeo newInstance(String loginType, String loginUsername, String openFrom) {
        LoginFragmentLeo fragmentLeo = new LoginFragmentLeo();
        Bundle args = new Bundle();
        args.putString("login_type", loginType);
        args.putString("extra_open_from", openFrom);
        args.putString("loginUsername", loginUsername);
        fragmentLeo.setArguments(args);
        return fragmentLeo;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_leo, null);
    }

    /**
     * Each click is handled by view id; the back control closes the screen through back().
     */
    @OnClickEvent(ids = {"iv_back", "btnLogin", "tvForgotPassword", "tvAgreement"})
    @Override
    public void onClick(View v) {
        // Clicks that ViewUtils reports as rapid repeats are dropped, so one double tap cannot
        // send two logins.
        if (ViewUtils.isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.iv_back){
            back();
        }else if (id == R.id.btnLogin) {
            // Closes the keyboard, then sends both fields trimmed, so " anna " goes out as "anna".
            super.closeKeyBoard();
            String account = etAccount.getText().toString().trim();
            String password = this.etPassword.getText().toString().trim();
            this.httpLogin(account, password);
        } else if (id == R.id.tvForgotPassword) {
            this.onForgotPasswordClick(etAccount.getText().toString());
        }else if (id == R.id.tvAgreement) {
            // The agreement label toggles the check box just like tapping the box.
            if (cbAgreement.isChecked())
                cbAgreement.setChecked(false);
            else
                cbAgreement.setChecked(true);
        }
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // A trailing space is deleted as soon as it is typed, so "anna " becomes "anna"; the edit
        // runs the watcher again on the shorter text.
        if(s != null && s.length() > 0 &&' ' == s.charAt(s.length()-1)){
            s.delete(s.length()-1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            super.isAccountRight = true;
        } else {
            super.isAccountRight = false;
            // An emptied account field also erases the remembered user name.
            if (s.length() == 0) {
                SpAppUtils.getInstance().setString(
                        "acache_user_name", "");
            }
        }

        // Editing the account empties a restored password; that empty text then erases the stored
        // copy through afterPassTextChanged.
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
        // Only while hasOldPassword is set: emptying the field erases the stored password and
        // resets the flag, so later account edits no longer clear the password.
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
        // Next moves to the password field. Go and Done call the login button's click listener, so
        // the fast-click check, keyboard close and trimming all apply as for a tap. Other actions
        // return false.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                return true;
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_DONE:
                btnLogin.callOnClick();
                return true;
        }
        return false;
    }

    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    protected void onAccountInvalid(String account) {
        // Shows the user-name prompt without moving focus.
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        // Clears the password flag until the watcher sees new text, and shows the password prompt.
        isPassRight = false;
        showErrorPrompt(R.string.tips_password_request);
    }

    @Override
    protected void displayUIOnLoginSuccess(String password) {
        // If the box is ticked, stores the name now in the field and the given password; otherwise
        // both keys are emptied, so the next viewCreated shows empty fields and no tick.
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
    }

    @Override
    protected void onLoginError() {
        super.isLoginError = true;
    }

    /**
     * Replaces the account text with the new user name and submits again. The password is read
     * first because changing the account empties it while hasOldPassword is set; it is written
     * back before the click.
     */
    @Override
    protected void onUsernameChanged(String username) {
        String password = etPassword.getText().toString();
        etAccount.setText("");
        etAccount.append(username);
        etPassword.setText(password);
        btnLogin.performClick();
    }

    @Override
    protected void onActivityResult() {
    }

    @Override
    protected void bindView() {
        // A non-empty user name held by the superclass fills the account field and marks it valid
        // up front.
        if (!TextUtils.isEmpty(super.username)) {
            super.isAccountRight = true;
            etAccount.setText("");
            etAccount.append(username);
        }
        etAccount.setOnEditorActionListener(this);
        new CustomTextWatcher(etAccount, 0);
        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, 1);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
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
            // A stored password is only saved while the box is ticked, so restoring it sets the
            // tick and marks the field as restored.
            hasOldPassword = true;
            cbAgreement.setChecked(true);
            etPassword.setText(pw);
            SpAppUtils.getInstance().setString(
                    "acache_pass_word", pw);
        }
        // The login button is enabled whether or not the fields hold text.
        btnLogin.setEnabled(true);
    }
}
