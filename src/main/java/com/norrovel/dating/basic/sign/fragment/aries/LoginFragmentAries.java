/*
 * Login screen variant that reads account and password from two EditTexts and passes them,
 * trimmed, to the inherited httpLogin. viewCreated fills both fields from the SpAppUtils entries
 * acache_user_name and acache_pass_word, and a restored password sets hasOldPassword. After a
 * successful login, the agreement checkbox decides whether those entries are rewritten or blanked.
 * Editing the account empties a restored password, and emptying the password field drops the
 * stored one and clears the flag.
 */
package com.norrovel.dating.basic.sign.fragment.aries;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.spcache.SpAppUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentAries extends LoginController {

    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private Button btnFeedback;
    /**
     * True while the password field holds the value restored from acache_pass_word; cleared once
     * that field is emptied, after which account edits no longer wipe the password.
     */
    private boolean hasOldPassword;

    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement", "tvSignUp"})
    public void onClick(View view) {
        // When ViewUtils.isFastClick() reports true the click is dropped before any branch runs,
        // login included.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        // Tapping the agreement text toggles the checkbox, which displayUIOnLoginSuccess reads to
        // decide whether credentials are kept.
        if (id == R.id.tvAgreement) {
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }

        } else if (id == R.id.btnLogin) {
            // The keyboard is closed before the request, and trimming means leading or trailing
            // spaces never reach httpLogin.
            super.closeKeyBoard();
            httpLogin(etAccount.getText().toString().trim(),
                    etPassword.getText().toString().trim());

        } else if (id == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (id == R.id.tvForgotPassword) {
            onForgotPasswordClick(etAccount.getText().toString());
        } else if (id == R.id.tvSignUp) {
            // getInstance may return null; when it is present, the shared register data is cleared
            // so Register opens without leftover input.
            RegisterBean registerBean = RegisterBean.getInstance();
            if (registerBean != null) {
                registerBean.clear();
            }
            openPage("Register");
        }
    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onShowErrorPrompt() {
    }

    @Override
    protected void displayUIOnLoginError() {
        btnFeedback.setVisibility(View.VISIBLE);
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        // TextUtils.isEmpty covers both null and zero length, so isPassRight is true only when the
        // field has at least one character.
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
        } else {
            isPassRight = false;
        }
        // Only a fully emptied field drops the restored password; deleting one character leaves
        // the stored entry and the flag unchanged.
        if (hasOldPassword) {
            if (s.length() == 0) {
                SpAppUtils.getInstance().setString("acache_pass_word", "");
                hasOldPassword = false;
            }
        }
    }

    @Override
    protected void onPasswordError() {
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String encryptPassword) {
        btnFeedback.setVisibility(View.INVISIBLE);
        // Checked stores the typed account and encryptPassword, which viewCreated later puts back
        // into the password field; unchecked blanks both entries.
        if (cbAgreement.isChecked()) {
            SpAppUtils.getInstance().setString("acache_user_name",
                    etAccount.getText().toString());
            SpAppUtils.getInstance().setString("acache_pass_word",
                    encryptPassword);
        } else {
            SpAppUtils.getInstance()
                    .setString("acache_user_name", "");
            SpAppUtils.getInstance().setString("acache_pass_word", "");
        }
    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
    }

    @Override
    protected void onActivityResult() {
    }

    @Override
    protected void onUsernameChanged(String outSideName) {
        // The password text is saved first because setting the account runs
        // afterAccountTextChanged, which empties the password while hasOldPassword is true. It is
        // written back before the programmatic login click.
        String passwordTemp = etPassword.getText().toString();
        etAccount.setText(outSideName);
        etPassword.setText(passwordTemp);
        btnLogin.performClick();
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Strips one trailing space per change, so typing "bob " leaves "bob"; a space in the
        // middle stays.
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            if (s.length() == 0) {
                SpAppUtils.getInstance().setString("acache_user_name", "");
            }
        }
        // Any account edit empties a restored password, and the password hook then clears the
        // stored value and the flag.
        if (hasOldPassword) {
            etPassword.setText("");
        }
    }

    @Override
    protected void onTextChanged(int id, CharSequence s, int start, int before,
                                 int count) {
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId,
                                  KeyEvent keyEvent) {
        // NEXT moves focus to the password and consumes the action, and GO logs in. Any other
        // action returns false, so default handling runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                break;
            case EditorInfo.IME_ACTION_GO:
                httpLogin(etAccount.getText().toString().trim(),
                        etPassword.getText().toString().trim());
                return true;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void bindView() {
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        new CustomTextWatcher(etAccount, 0);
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
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_aries, null);
    }

    @Override
    protected void viewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.viewCreated(view,savedInstanceState);
        etAccount.setSelected(false);
        etPassword.setSelected(false);
        // The local username shadows the inherited field that bindView checks, so only the field
        // text changes here.
        String username = SpAppUtils.getInstance().getString("acache_user_name");
        if (TextUtils.isEmpty(username)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            etAccount.setText(username);
            etAccount.clearFocus();
        }
        String password = SpAppUtils.getInstance().getString("acache_pass_word");
        // A stored password also ticks the checkbox, so the next successful login keeps saving
        // credentials. The same value is then written back unchanged.
        if (!TextUtils.isEmpty(password)) {
            hasOldPassword = true;
            cbAgreement.setChecked(true);
            etPassword.setText(password);
            SpAppUtils.getInstance().setString("acache_pass_word",
                    password);
        }

    }

    /**
     * Packs type, from and loginUsername into the fragment arguments under login_type,
     * extra_open_from and loginUsername.
     */
    public static LoginFragmentAries newInstance(String type, String loginUsername, String from) {
        LoginFragmentAries fragment = new LoginFragmentAries();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", type);
        bundle.putString("extra_open_from", from);
        bundle.putString("loginUsername",loginUsername);
        fragment.setArguments(bundle);
        return fragment;
    }
}
