/*
 * A password prompt dialog, 80% of the screen wide, that compares the typed text with the current
 * user's stored password. Done runs httpValidatePass: on a match it calls
 * OnValidatePasswordResult.onSuccess and dismisses, while input that is too short or wrong only
 * shows a toast and leaves the dialog open. The field is masked from construction, and the
 * keyboard request is scheduled from the constructor rather than from show. The forgot-password
 * link opens ForgotPsw with is_back_to_pattern_page set to false, and dismiss hides the keyboard.
 */
package com.norrovel.dating.basic.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class EnterPasswordDialog extends Dialog {

    @BindViewById
    private EditText etPassword;
    @BindViewById
    private Button btnCancel;
    @BindViewById
    private Button btnDone;
    @BindViewById
    private ImageView ivClearPassword;
    @BindViewById
    private FrameLayout rlRootView;
    @BindViewById
    private ImageView ivSeeLoginPd;
    @BindViewById
    private TextView tvForgotPass;

    /**
     * When this is null, a successful check still dismisses the dialog, with no notification.
     */
    private OnValidatePasswordResult onValidatePasswordResult;

    private boolean isShowPassword;
    private Context mContext;

    public void setOnValidatePasswordResult(OnValidatePasswordResult onValidatePasswordResult) {
        this.onValidatePasswordResult = onValidatePasswordResult;
    }

    public EnterPasswordDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public EnterPasswordDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;

        // Uses the same window animation style as ClearPatternDialog.
        getWindow().getAttributes().windowAnimations = R.style.ClearPatternAnim;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_enter_password, null);
        setContentView(view);
        // Binding must come before initView and initPos, which use the bound fields.
        MasonViewUtils.getInstance(context).inject(this, view);

        initView();
        initPos();
    }

    private void initView() {
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the clear icon's space in the layout while
                    // the field is empty.
                    ivClearPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The field starts masked, matching isShowPassword's initial false.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The keyboard request is scheduled 200 ms after construction, whenever show is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftKeyboard(mContext);
            }
        }, 200);

    }

    private void initPos() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (ScreenUtils.getScreenWidth() * 0.8f), FrameLayout.LayoutParams.WRAP_CONTENT);

        rlRootView.setLayoutParams(layoutParams);
    }

    @OnClickEvent(ids = {"tvForgotPass", "btnCancel", "btnDone", "ivSeeLoginPd", "ivClearPassword"})
    public void onButtonClick(View v) {
        int id = v.getId();
        // Always passes false for returning to the pattern page, then closes this dialog.
        if (id == R.id.tvForgotPass) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "ValidateLockPattern");
            bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", true);
            bundle.putBoolean("is_back_to_pattern_page", false);
            ActivityUtils.getInstance().openPage(mContext, "ForgotPsw", bundle);
            dismiss();
        } else if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnDone) {
            // Done stays disabled while the check runs; each branch of httpValidatePass enables it
            // again.
            btnDone.setEnabled(false);
            httpValidatePass();
        } else if (id == R.id.ivClearPassword) {
            etPassword.setText("");
        } else if (id == R.id.ivSeeLoginPd) {
            // Swaps between masked and plain text and toggles the eye icon's selected state; the
            // cursor then goes after the last character.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    private void httpValidatePass() {
        if (ViewUtils.isFastClick()) {
            btnDone.setEnabled(true);
            return;
        }

        String password = etPassword.getText().toString();

        // Input under six characters, e.g. "abc", shows the error through textToastOnce, and no
        // comparison is made.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.clear_pattern_pass_input_error);
            btnDone.setEnabled(true);
        } else if (!password.equals(App.getCurrentUser().getPassword())) {
            btnDone.setEnabled(true);
            ToastUtils.textToast(R.string.Incorrect_password);
        } else {
            // Done is enabled again before onSuccess runs, and the dialog then closes.
            btnDone.setEnabled(true);

            if (onValidatePasswordResult != null) {
                onValidatePasswordResult.onSuccess();
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Every close path, including Cancel, success and the forgot link, hides the keyboard
        // first.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.dismiss();
    }

    public static interface OnValidatePasswordResult {
        void onSuccess();

        void onFailed();
    }
}
