/*
 * Login screen variant built on LineEditText fields, a keyboard-aware panel rlKeybord and a
 * right-drawable toggle that shows or masks the password. viewCreated restores acache_user_name
 * and acache_pass_word and hides the toggle icon while a restored password is present. It also
 * registers the text watchers, the toggle listener, a SoftKeyBoardListener and focus listeners.
 * The keyboard listener keeps keyBordShow current, moves the panel and reshapes btn_login, and the
 * click and focus handlers read that flag to hide the panel when no keyboard is up. Every
 * successful login stores both credentials.
 */
package com.norrovel.dating.basic.sign.fragment.cancer;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.basic.sign.listener.SoftKeyBoardListener;
import com.norrovel.dating.lib.spcache.SpAppUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LineEditText;

public class LoginFragmentCancer extends LoginController {

    @BindViewById
    private LineEditText let_username;
    @BindViewById
    private LineEditText let_password;
    @BindViewById
    private Button btn_login;
    @BindViewById
    private TextView tv_new_account;
    @BindViewById
    private TextView tv_restore_password;
    @BindViewById
    private RelativeLayout rlKeybord;
    /**
     * True while the password field holds the value restored from acache_pass_word; cleared once
     * that field is emptied.
     */
    private boolean hasOldPassword = false;
    /**
     * Set and cleared only by the SoftKeyBoardListener callbacks; the click and focus handlers
     * read it to decide whether to hide rlKeybord.
     */
    private boolean keyBordShow = false;

    @Override
    @OnClickEvent(ids = {"btn_login", "tv_restore_password", "tv_new_account", "let_username",
            "let_password"
    })
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivClearAccount) {
            let_username.setText("");
        } else if (id == R.id.ivClearPassword) {
            let_password.setText("");
        } else if (id == R.id.btn_login) {
            super.closeKeyBoard();
            // The keyboard is closed first, and both fields are trimmed before reaching httpLogin.
            httpLogin(let_username.getText().toString().trim(),
                    let_password.getText().toString().trim());
        } else if (id == R.id.tv_restore_password) {
            onForgotPasswordClick(let_username.getText().toString());
        } else if (id == R.id.tv_new_account) {
            RegisterBean registerBean = RegisterBean.getInstance();
            if (registerBean != null) {
                registerBean.clear();
            }
            // Opens Register with target_tab 0, then finishes the host. mContext must be an
            // Activity, or the cast throws ClassCastException.
            Bundle data = new Bundle();
            data.putInt("target_tab", 0);
            openPage("Register", data);
            ((Activity) mContext).finish();
        } else if (id == R.id.let_password || id == R.id.let_username) {
            // Tapping a field while keyBordShow is false hides the panel; with the keyboard up,
            // the panel stays where keyBoardShow placed it.
            if (!keyBordShow) {
                rlKeybord.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onAccountInvalid(String account) {
        // No field is focused here; only the prompt is shown.
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onShowErrorPrompt() {
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Only the last character is checked, so "amy " becomes "amy" while inner spaces stay.
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            // A fully emptied account field also blanks the stored account name.
            if (s.length() == 0) {
                SpAppUtils.getInstance().setString("acache_user_name", "");
            }
        }
        // Editing the account wipes a restored password. afterPassTextChanged then clears the
        // stored value and the flag and restores the toggle icon.
        if (hasOldPassword) {
            let_password.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
        } else {
            isPassRight = false;
        }
        // Emptying a restored password deletes acache_pass_word and resets the flag. It also
        // brings back the show-password icon in the dim white_light_t tint with masked input, the
        // same state viewCreated sets when nothing was stored.
        if (hasOldPassword) {
            if (s.length() == 0) {
                SpAppUtils.getInstance().setString("acache_pass_word", "");
                hasOldPassword = false;
                Drawable drawable = getResources().getDrawable(R.drawable.icon_show_pw);
                drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
                drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));//必须设置图片大小，否则不显示
                let_password.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, drawable, null);
                let_password.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            }
        }
    }

    @Override
    public void onPasswordError() {
        isPassRight = false;
    }

    @Override
    protected void displayUIOnLoginError() {
    }

    @Override
    protected void displayUIOnLoginSuccess(String encryptPassword) {
        // No checkbox gate here: every successful login overwrites both entries, and viewCreated
        // reads them back on the next visit.
        SpAppUtils.getInstance().setString("acache_user_name", let_username.getText().toString());
        SpAppUtils.getInstance().setString("acache_pass_word", encryptPassword);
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
        // The password text is kept aside because setting the account empties the password while
        // hasOldPassword is true. It is restored before btn_login is clicked to log in under the
        // new name.
        String passwordTemp = let_password.getText().toString();
        let_username.setText(outSideName);
        let_password.setText(passwordTemp);
        btn_login.performClick();
    }

    @Override
    protected void onTextChanged(int id, CharSequence s, int start, int before,
                                 int count) {
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId,
                                  KeyEvent keyEvent) {
        // NEXT is consumed without moving focus, and DONE logs in. Other actions return false, so
        // default handling continues.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                break;
            case EditorInfo.IME_ACTION_DONE:
                httpLogin(let_username.getText().toString().trim(),
                        let_password.getText().toString().trim());
                return true;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void bindView() {
        // Only the validity flag comes from the inherited username; the field text is filled from
        // the cache in viewCreated.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_cancer, null);
    }

    @Override
    protected void viewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // The local username shadows the inherited field that bindView reads; an empty cache
        // leaves the account field blank.
        String username = SpAppUtils.getInstance().getString("acache_user_name");
        if (TextUtils.isEmpty(username)) {
            let_username.setText("");
        } else {
            let_username.setText(username);
        }
        String password = SpAppUtils.getInstance().getString("acache_pass_word");
        // A restored password gets no right drawable, so the show/hide toggle stays absent until
        // the field is emptied and afterPassTextChanged restores the icon.
        if (!TextUtils.isEmpty(password)) {
            hasOldPassword = true;
            let_password.setText(password);
            SpAppUtils.getInstance().setString("acache_pass_word",
                    password);
            // 将text设为ispwd true
            let_password.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            let_password.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        } else {
            // With no stored password, the toggle icon starts in the dim white_light_t tint and
            // the text is masked.
            Drawable drawable = getResources().getDrawable(R.drawable.icon_show_pw);
            drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
            drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));//必须设置图片大小，否则不显示
            let_password.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, drawable, null);
            let_password.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        let_password.setOnEditorActionListener(this);
        new CustomTextWatcher(let_username, 0);
        new CustomTextWatcher(let_password, 1);

        // isShowPassword comes from LineEditText: true switches to visible-password input with the
        // brighter white_light tint, and false masks the text with white_light_t. Either way,
        // focus returns to the field and the soft keyboard is shown.
        let_password.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean isShowPassword) {
                if (isShowPassword) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_show_pw);
                    drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));//必须设置图片大小，否则不显示
                    drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light), PorterDuff.Mode.SRC_IN);
                    let_password.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drawable, null);
                    let_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_show_pw);
                    drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
                    drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));//必须设置图片大小，否则不显示
                    let_password.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drawable, null);
                    let_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                let_password.requestFocus();
                ScreenUtils.showSoftKeyboard(mActivity);
            }
        });
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keyBordShow = true;
                // Keyboard up: the panel is pinned to the bottom with no margin, started 100 px
                // lower and slid to 0 over 300 ms. btn_login becomes full width on the square
                // bg_white background with height dip2px(55).
                RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                panelParams.setMargins(0, 0, 0, 0);
                panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlKeybord.setLayoutParams(panelParams);
                rlKeybord.setVisibility(View.VISIBLE);
                rlKeybord.setTranslationY(100);
                rlKeybord.animate().setDuration(300).translationY(0);

                btn_login.setBackground(ViewUtils.getDrawable(R.drawable.bg_white));
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(55));
                buttonParams.setMargins(0, 0, 0, 0);
                btn_login.setLayoutParams(buttonParams);
            }

            @Override
            public void keyBoardHide(int height) {
                keyBordShow = false;
                // Keyboard down: the panel gets a dip2px(180) bottom margin, is animated back to a
                // 100 px offset and stays visible. btn_login gets dip2px(45) side margins and the
                // rounded background.
                RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                panelParams.setMargins(0, 0, 0, ScreenUtils.dip2px(180));
                panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlKeybord.setLayoutParams(panelParams);
                rlKeybord.animate().setDuration(300).translationY(100);
                rlKeybord.setVisibility(View.VISIBLE);

                btn_login.setBackground(ViewUtils.getDrawable(R.drawable.bg_white_round));
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(55));
                buttonParams.setMargins(ScreenUtils.dip2px(45), 0, ScreenUtils.dip2px(45), 0);
                btn_login.setLayoutParams(buttonParams);
            }
        });

        // Focus changes on either field hide the panel only while keyBordShow is false, matching
        // the field-click branch in onClick.
        let_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!keyBordShow) {
                    rlKeybord.setVisibility(View.GONE);
                }
            }
        });
        let_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!keyBordShow) {
                    rlKeybord.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Packs type, from and loginUsername into the fragment arguments under login_type,
     * extra_open_from and loginUsername.
     */
    public static LoginFragmentCancer newInstance(String type, String loginUsername, String from) {
        LoginFragmentCancer fragment = new LoginFragmentCancer();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", type);
        bundle.putString("extra_open_from", from);
        bundle.putString("loginUsername", loginUsername);
        fragment.setArguments(bundle);
        return fragment;
    }
}
