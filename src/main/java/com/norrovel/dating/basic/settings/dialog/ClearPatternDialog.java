/*
 * A password prompt dialog, 80% of the screen wide, that compares the typed text with the current
 * user's stored password. Done runs httpValidatePass: on a match it calls
 * OnRequestResultCallback.onSuccess and dismisses, and on a mismatch it shows a toast and calls
 * onFailed. Cancel and the back key post a CancelPatternDialogEvent on the default EventBus, while
 * the forgot-password link opens the ForgotPsw page with the isBackToPatternPage flag. show
 * focuses the field and raises the keyboard after a delay, and dismiss hides it.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import org.greenrobot.eventbus.EventBus;

public class ClearPatternDialog extends Dialog {

    @BindViewById
    private TextView tvClearPatternTitle;
    @BindViewById
    private EditText etClearPatternPassword;
    @BindViewById
    private LinearLayout lnlClearPatternPassInput;
    @BindViewById
    private ImageView ivClearPatternLoading;
    @BindViewById
    private Button btnClearPatternDone;
    @BindViewById
    private ThemeImageView ivClearPassword;
    @BindViewById
    private ThemeImageView ivSeeLoginPd;
    @BindViewById
    private FrameLayout rlClearPatternRootView;


    /**
     * Sent to the ForgotPsw page as is_back_to_pattern_page; it must be set before the forgot link
     * is tapped.
     */
    private boolean isBackToPatternPage = false;
    /**
     * True while the password is shown as plain text; starts false.
     */
    private boolean isShowPassword;
    private Context mContext;
    private OnRequestResultCallback mOnRequestResultCallback;

    public void setBackToPatternPage(boolean isBackToPatternPage) {
        this.isBackToPatternPage = isBackToPatternPage;
    }

    public void setOnRequestResultCallback(OnRequestResultCallback mOnRequestResultCallback) {
        this.mOnRequestResultCallback = mOnRequestResultCallback;
    }

    public ClearPatternDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public ClearPatternDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
        // The window animation is set in the constructor so it is in place before show is first
        // called.
        getWindow().getAttributes().windowAnimations = R.style.ClearPatternAnim;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_clear_pattern, null);
        setContentView(view);
        // Injection binds the annotated view fields and routes the listed ids to onButtonClick;
        // initView and initPos run afterwards because they use those fields.
        MasonViewUtils.getInstance(context).inject(this, view);

        initView();
        initPos();
    }

    private void initView() {
        etClearPatternPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon becomes INVISIBLE rather than GONE when the field is empty, so it
                // keeps its space in the layout.
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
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
    }

    private void initPos() {
        // The width is 80% of the screen, e.g. a 1080 px screen gives 864 px; the height wraps the
        // content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (ScreenUtils.getScreenWidth() * 0.8f), FrameLayout.LayoutParams.WRAP_CONTENT);

        rlClearPatternRootView.setLayoutParams(layoutParams);
    }

    @Override
    public void setTitle(int msgId) {
        tvClearPatternTitle.setText(msgId);
    }

    public void setMsg(int msgId) {
    }

    public void setMsg(String msg) {
    }

    public void setTitle(String msg) {
        tvClearPatternTitle.setText(msg);
    }

    @OnClickEvent(ids = {"etClearPatternPassword", "btnClearPatternCancel", "btnClearPatternDone", "tvClearPatternForgotPass", "ivClearPassword", "ivSeeLoginPd"})
    public void onButtonClick(View v) {
        int id = v.getId();
        // Cancel posts the cancel event itself because dismiss posts nothing.
        if (id == R.id.btnClearPatternCancel) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            EventBus.getDefault().post(new CancelPatternDialogEvent());
            dismiss();
        } else if (id == R.id.btnClearPatternDone) {
            // Done stays disabled until httpValidatePass returns, and every branch there enables
            // it again.
            btnClearPatternDone.setEnabled(false);
            httpValidatePass();
        } else if (id == R.id.tvClearPatternForgotPass) {
            // The extras tell ForgotPsw where it was opened from, that it should show the
            // username, and whether to go back to the pattern page.
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "ValidateLockPattern");
            bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", true);
            bundle.putBoolean("is_back_to_pattern_page", isBackToPatternPage);
            ActivityUtils.getInstance().openPage(mContext, "ForgotPsw", bundle);
            dismiss();
        } else if (id == R.id.ivClearPassword) {
            etClearPatternPassword.setText("");
        } else if (id == com.norrovel.dating.basic.R.id.ivSeeLoginPd) {
            // Each tap swaps between masked and plain text and flips the eye icon's selected
            // state; the cursor is then placed after the last character.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                etClearPatternPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                etClearPatternPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            etClearPatternPassword.setSelection(etClearPatternPassword.getText().length());
        }
    }

    private void httpValidatePass() {
        // A tap that isFastClick flags is ignored, but Done is enabled again so the user can
        // retry.
        if (ViewUtils.isFastClick()) {
            btnClearPatternDone.setEnabled(true);
            return;
        }
        String password = etClearPatternPassword.getText().toString();

        // Entries shorter than six characters, such as "12345", get the input-error toast, and no
        // comparison is made.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.textToast(mContext,
                    ViewUtils.getString(R.string.clear_pattern_pass_input_error),
                    Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
            btnClearPatternDone.setEnabled(true);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotation);
            ivClearPatternLoading.startAnimation(anim);
            ivClearPatternLoading.setVisibility(View.VISIBLE);

            // The comparison runs synchronously, so the spinner started just above is stopped in
            // both branches before the method returns.
            if (!password.equals(App.getCurrentUser().getPassword())) {
                btnClearPatternDone.setEnabled(true);
                ivClearPatternLoading.clearAnimation();
                ivClearPatternLoading.setVisibility(View.GONE);

                ToastUtils.textToast(mContext,
                        ViewUtils.getString(R.string.Incorrect_password),
                        Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);

                ivClearPatternLoading.clearAnimation();
                ivClearPatternLoading.setVisibility(View.GONE);

                if (mOnRequestResultCallback != null) {
                    mOnRequestResultCallback.onFailed();
                }
            } else {
                ivClearPatternLoading.clearAnimation();
                ivClearPatternLoading.setVisibility(View.GONE);
                btnClearPatternDone.setEnabled(true);
                // On a match the keyboard is hidden and onSuccess runs before the dialog is
                // dismissed.
                ScreenUtils.hideSoftKeyboardIfShow(this);

                if (mOnRequestResultCallback != null) {
                    mOnRequestResultCallback.onSuccess();
                }
                ivClearPatternLoading.clearAnimation();
                ivClearPatternLoading.setVisibility(View.GONE);
                dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back posts the same cancel event as the Cancel button, but only while the dialog is
        // showing.
        if (isShowing()) {
            EventBus.getDefault().post(new CancelPatternDialogEvent());
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Hiding the keyboard here covers every exit path, including a successful check and the
        // forgot link.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        // Focus and the keyboard are requested 200 ms after the window is shown rather than at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etClearPatternPassword.requestFocus();
                ScreenUtils.showSoftKeyboard(mContext);
            }
        }, 200);
    }

    public static interface OnRequestResultCallback {
        public void onSuccess();

        public void onFailed();
    }
}
