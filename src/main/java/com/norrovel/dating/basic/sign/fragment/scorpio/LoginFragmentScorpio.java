/*
 * Runs a login screen with account and password fields, a "remember password" checkbox and a
 * feedback button. viewCreated restores the last saved account and password from SpAppUtils under
 * "acache_user_name" and "acache_pass_word". The text callbacks keep isAccountRight and
 * isPassRight in step with the fields. The login button, the menu confirm item and the keyboard GO
 * action each pass the trimmed field texts to httpLogin. displayUIOnLoginSuccess then either saves
 * or wipes both stored values, depending on the checkbox.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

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
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.spcache.SpAppUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentScorpio  extends LoginController {
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private Button btnFeedback;
    @BindViewById
    private Button btnLogin;

    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;


    /** 是否已填入保存的旧密码 */
    private boolean hasOldPassword;

    /**
     * The values travel in the arguments Bundle rather than fields, so they are still there when
     * Android recreates the fragment.
     */
    public static LoginFragmentScorpio newInstance(String loginType, String username, String openFrom) {
        LoginFragmentScorpio loginFragmentScorpio = new LoginFragmentScorpio();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", username);
        loginFragmentScorpio.setArguments(bundle);
        return loginFragmentScorpio;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login_scorpio, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The confirm item logs in the same way as btnLogin, but it bypasses the fast-click guard
        // in onClick.
        if (item.getItemId() == R.id.action_confirm) {
            closeKeyBoard();
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_scorpio, null);
    }

    @Override
    protected void viewCreated(View contentView, Bundle savedInstanceState) {
        super.viewCreated(contentView, savedInstanceState);
        // Both fields start unselected, and the focus listeners from bindView then set the
        // selected state to follow focus.
        etAccount.setSelected(false);
        etPassword.setSelected(false);
        String userName = SpAppUtils.getInstance().getString("acache_user_name");
        if (TextUtils.isEmpty(userName)) {
            etAccount.setText("");
            etAccount.clearFocus();

        } else {
            // The saved account is filled in before hasOldPassword is raised below, so an account
            // watcher firing on this setText does not clear the password restored next.
            etAccount.setText(userName);
            etAccount.clearFocus();
        }
        // 一旦有值就选中复选框
        String pwdCopy = SpAppUtils.getInstance().getString("acache_pass_word");
        if (!TextUtils.isEmpty(pwdCopy)) {
            // The flag is raised before the password is filled in, so the password watcher sees
            // non-empty text and keeps the flag true.
            hasOldPassword = true;
            cbAgreement.setChecked(true);//显示上次的记住密码
            etPassword.setText(pwdCopy);
            SpAppUtils.getInstance().setString("acache_pass_word", pwdCopy);
        }
    }

    @Override
    protected void onTextChanged(int index, CharSequence s, int start, int before, int count) {

    }


    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Removes one trailing space per change, e.g. typing "bob " leaves "bob"; changing the
        // Editable here runs the watchers again on the shortened text.
        if (s != null && s.length() > 0) {
            if (' ' == s.charAt(s.length() - 1)) {
                s.delete(s.length() - 1, s.length());
            }

        }

        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            // Emptying the account field also forgets the saved account, so the next viewCreated
            // will not restore it.
            if (s.length() == 0) {
                SpAppUtils.getInstance().setString("acache_user_name", "");
            }
        }
        // Any edit of the account wipes a restored password. The empty password then clears
        // hasOldPassword in afterPassTextChanged, so this wipe happens at most once per restored
        // password.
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
            // Once the password field has been emptied, later account edits leave the password
            // alone.
            hasOldPassword = false;
        }
    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        // Marks the password invalid again and moves focus there so the user can retype it.
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String password) {
        btnFeedback.setVisibility(View.INVISIBLE);


        // The checkbox decides whether the account and the given password are stored for the next
        // launch; unchecking it erases both stored values.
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
        // The password is read first because setting the account can trigger
        // afterAccountTextChanged, which may clear the password field; it is then put back before
        // logging in.
        String pass = etPassword.getText().toString();
        etAccount.setText(username);
        etPassword.setText(pass);
        // performClick goes through onClick, so this login is subject to the fast-click guard as
        // well.
        btnLogin.performClick();
    }

    @Override
    protected void onActivityResult() {

    }

    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement"})
    public void onClick(View v) {

        // Repeated taps that come in too quickly are dropped, so a double tap cannot start two
        // logins.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int viewID = v.getId();
        // Tapping the agreement text flips the checkbox, making the label act as part of the
        // checkbox.
        if (R.id.tvAgreement == viewID) {
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        } else if (R.id.btnLogin == viewID) {
            closeKeyBoard();
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
        } else if (R.id.btnFeedback == viewID) {
            onFeedbackClick();
        } else if (R.id.tvForgotPassword == viewID) {
            onForgotPasswordClick(etAccount.getText().toString());
        }


    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean ishandled;
        // NEXT moves from the account field to the password field; GO logs in with the current
        // texts; every other action is left to the default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                ishandled = true;
                break;
            case EditorInfo.IME_ACTION_GO:
                httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
                ishandled = true;
                break;
            default:
                ishandled = false;
        }
        return ishandled;
    }

    @Override
    protected void bindView() {


        // A username held by the base controller overrides the prefilled account and counts as
        // valid at once.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        // The second argument tells the shared watcher which field it serves: 0 for the account, 1
        // for the password.
        new CustomTextWatcher(etAccount, 0);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etAccount.setSelected(hasFocus);
            }
        });
        // Masks the password characters as they are typed.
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
