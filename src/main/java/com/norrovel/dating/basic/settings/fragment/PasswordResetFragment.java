/*
 * A settings page where the user changes their password. It has three masked fields, each with a
 * clear icon and a show/hide toggle. Submitting works from the toolbar's ok action or the confirm
 * field's Done key, and both call httpResetPassword. That method checks the new password, shows a
 * progress dialog and sends old, new and confirm values to the server. On success it stores the
 * new password locally and shows a dialog whose OK button calls back(). back() uses the listener
 * set through setListener to drop page 262 and open page 257.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.spcache.SpAppUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditText;

import retrofit2.Call;

/**
 * 重新设置密码
 */
public class PasswordResetFragment extends BaseFragment {
    @BindViewById
    private BeautyEditText betOriginalPassword; // 原始密码
    @BindViewById
    private BeautyEditText betNewPassword; // 新密码
    @BindViewById
    private BeautyEditText betConfirmPassword; // 确认新密码

    /**
     * Clear icons. updateSaveMenu shows one whenever its field has text. The focus listeners in
     * viewCreated show it only while its field is focused and non-empty. Clicking one empties its
     * field in onClick.
     */
    @BindViewById
    private ThemeImageView ivClearOldPassword;
    @BindViewById
    private ThemeImageView ivClearNewPassword;
    @BindViewById
    private ThemeImageView ivClearConfirmPassword;
    /**
     * Eye icons. Their selected state tracks the matching isShow flag below.
     */
    @BindViewById
    private ThemeImageView ivSeeOriginalPd;
    @BindViewById
    private ThemeImageView ivSeeNewPd;
    @BindViewById
    private ThemeImageView ivSeeConfirmPd;

    /**
     * Visibility flags, false (masked) at start. onClick flips each one together with its field's
     * transformation method and icon selection.
     */
    private boolean isShowOriginalPassword;
    private boolean isShowNewPd;
    private boolean isShowConfirmPd;
    /**
     * Host that switches pages. It stays null until setListener is called, and back() dereferences
     * it.
     */
    private OnPageChangeListener mListener;
    /**
     * Created in viewCreated. It is shown before the reset request and dismissed in onFinish.
     */
    private CustomProgressDialog mLoadingNormalDialog;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The ok item uses a custom action view, so its clicks reach the first child view rather
        // than onOptionsItemSelected. Both paths end in httpResetPassword. The message item is
        // hidden only when this menu contains it.
        final MenuItem item = menu.findItem(R.id.action_setting_ok);
        item.setVisible(true);
        if (menu.findItem(R.id.action_message) != null) {
            menu.findItem(R.id.action_message).setVisible(false);
        }
        // Every text change calls updateSaveMenu, which invalidates the menu, so this re-runs
        // often. The child is re-enabled and its listener re-attached each time.
        ViewGroup viewGroup = (ViewGroup) MenuItemCompat.getActionView(item);
        viewGroup.getChildAt(0).setEnabled(true);
        viewGroup.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpResetPassword();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_setting_ok) {
            // httpResetPassword always returns true, so the menu event counts as handled even when
            // validation fails.
            return httpResetPassword();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private boolean httpResetPassword() {
        final String oldPwd = betOriginalPassword.getContent();
        final String newSetPwd = betNewPassword.getContent();
        final String confirmNew = betConfirmPassword.getContent();
        // The length rule is checked first. An empty or null value also fails here. For example,
        // "abc12" (5 chars) shows tips_password_less and sends no request.
        if (TextUtils.isEmpty(newSetPwd) || newSetPwd.length() < 6) {
            ToastUtils.textToast(mContext, R.string.tips_password_less);
            return true;
        }
        // Only reached with a new password of at least 6 chars. It fails when confirm is empty or
        // differs, e.g. "abcdef" vs "abcdeg".
        if (TextUtils.isEmpty(newSetPwd) || TextUtils.isEmpty(confirmNew) || !newSetPwd.equals(confirmNew)) {
            ToastUtils.textToast(mContext, R.string.tips_password_not_match);
            return true;
        }
        // The old password is not validated locally. A null value becomes "", so an empty old
        // password is still sent and the server decides.
        final String oldPwdTemp = (oldPwd == null ? "" : oldPwd);
        {
            // The dialog is shown and the keyboard hidden before the request is queued. onFinish
            // dismisses the dialog.
            mLoadingNormalDialog.show();
            if (ScreenUtils.isImeShow(mActivity)) {
                ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            }
            // Argument order is new, confirm, old.
            HttpApiClient.resetPSW(newSetPwd, confirmNew, oldPwdTemp).enqueue(
                    new CustomCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean data) {
                            // The new password is written to the shared-preference key and to the
                            // current user, then the user is saved. Later reads of either source
                            // see the new value.
                            SpAppUtils.getInstance().setString("acache_pass_word", newSetPwd);
                            App.getCurrentUser().setPassword(newSetPwd);
                            App.saveUser();
                            // The dialog cannot be cancelled or dismissed by touching outside. Its
                            // OK button is the only way out, and it calls back() to return to the
                            // options page.
                            new CustomAlertDialog(mContext).builder()
                                    .setMsg(R.string.tips_password_update_successful)
                                    .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            back();
                                        }
                                    }).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .show();
                        }

                        @Override
                        public void onFinish(Call<BaseBean> call) {
                            super.onFinish(call);
                            mLoadingNormalDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            super.onFailure(call, t);
                            // Network failures show a single offline toast using the application
                            // context.
                            ToastUtils.textToastOnce(App.getInstance(),
                                    com.norrovel.dating.lib.R.string.network_offline_msg);

                        }

                        @Override
                        public void onError(BaseBean data) {
                            // Server-side rejections, such as a wrong old password, show the
                            // response's error message.
                            ToastUtils.textToast(mContext, data.getErrmsg());
                        }
                    }
            );
        }
        return true;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_password_reset, container, false);
    }

    @Override
    protected void viewCreated(View currView, Bundle savedInstanceState) {
        // The dialog is created before setHasOptionsMenu and before the Done listener is attached.
        // This means neither submit path can reach httpResetPassword while the dialog is still
        // null.
        mLoadingNormalDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        setHasOptionsMenu(true);
        //原密码
        betOriginalPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                // Each edit refreshes the clear icon and invalidates the toolbar menu.
                updateSaveMenu(betOriginalPassword, ivClearOldPassword);
            }
        });
        // Next moves focus from the original field to the new field and then to confirm. Only the
        // confirm field uses Done, which submits.
        betOriginalPassword.setEditViewIMOption(EditorInfo.IME_ACTION_NEXT);
        betOriginalPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {
            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                // On focus change the icon becomes GONE rather than INVISIBLE, unlike
                // updateSaveMenu, so the two paths affect layout differently.
                boolean isShow = betOriginalPassword.getText().toString().length() > 0;
                ivClearOldPassword.setVisibility(hasFocus && isShow ? View.VISIBLE : View.GONE);
            }
        });
        //新密码
        betNewPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                updateSaveMenu(betNewPassword, ivClearNewPassword);
            }
        });
        betNewPassword.setEditViewIMOption(EditorInfo.IME_ACTION_NEXT);
        betNewPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {
            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                boolean isShow = betNewPassword.getText().toString().length() > 0;
                ivClearNewPassword.setVisibility(hasFocus && isShow ? View.VISIBLE : View.GONE);
            }
        });
        //确认密码
        betConfirmPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                updateSaveMenu(betConfirmPassword, ivClearConfirmPassword);
            }
        });
        betConfirmPassword.setEditViewIMOption(EditorInfo.IME_ACTION_DONE);
        betConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done submits. Other actions return false so the field's default handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    httpResetPassword();
                    return true;
                }
                return false;
            }
        });
        betConfirmPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {
            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                boolean isShow = betConfirmPassword.getText().toString().length() > 0;
                ivClearConfirmPassword.setVisibility(hasFocus && isShow ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * Shows the given icon when the field has text and hides it (INVISIBLE) when empty. It then
     * invalidates the options menu, which makes onPrepareOptionsMenu run again.
     */
    private void updateSaveMenu(BeautyEditText et, ThemeImageView themeImageView) {
        if (et.getText().toString().length() > 0) {
            themeImageView.setVisibility(View.VISIBLE);
        } else {
            themeImageView.setVisibility(View.INVISIBLE);
        }
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public boolean back() {
        // 262: 重设密码页, 257: 设置选项页
        mListener.clearPage(262);
        // Page 262 is removed from the host's stack before switching to 257, so a later back press
        // cannot return to this page.
        mListener.onPageChange(262, 257);
        return true;
    }

    @Override
    @OnClickEvent(ids = {"btnForgotPassword", "ivClearOldPassword", "ivClearNewPassword", "ivClearConfirmPassword", "ivSeeOriginalPd", "ivSeeNewPd", "ivSeeConfirmPd"})
    public void onClick(View v) {
        // Clicks arriving too quickly after the previous one are ignored by the debounce helper.
        if (ViewUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.ivClearOldPassword) {
            betOriginalPassword.setText("");//original password
        } else if (id == R.id.ivClearNewPassword) { //new password
            betNewPassword.setText("");
        } else if (id == R.id.ivClearConfirmPassword) {//confirm password
            betConfirmPassword.setText("");
        } else if (id == R.id.btnForgotPassword) {
            // Opens the forgot-password page as a separate page instead of through mListener.
            openPage("ForgotPsw");
        } else if (id == R.id.ivSeeOriginalPd) {
            // HideReturnsTransformationMethod shows the text in plain form, while
            // PasswordTransformationMethod masks it again. The flag, icon selection and
            // transformation all change together.
            if (isShowOriginalPassword) {
                ivSeeOriginalPd.setSelected(false);
                betOriginalPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowOriginalPassword = false;
            } else {
                ivSeeOriginalPd.setSelected(true);
                betOriginalPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowOriginalPassword = true;
            }
            // Changing the transformation moves the cursor, so it is put back after the last
            // character. For example, with "secret" it goes to index 6.
            betOriginalPassword.getEditText().setSelection(betOriginalPassword.getEditText().getText().length());
        } else if (id == R.id.ivSeeNewPd) {
            if (isShowNewPd) {
                ivSeeNewPd.setSelected(false);
                betNewPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowNewPd = false;
            } else {
                ivSeeNewPd.setSelected(true);
                betNewPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowNewPd = true;
            }
            betNewPassword.getEditText().setSelection(betNewPassword.getEditText().getText().length());
        } else if (id == R.id.ivSeeConfirmPd) {
            if (isShowConfirmPd) {
                ivSeeConfirmPd.setSelected(false);
                betConfirmPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowConfirmPd = false;
            } else {
                ivSeeConfirmPd.setSelected(true);
                betConfirmPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowConfirmPd = true;
            }
            betConfirmPassword.getEditText().setSelection(betConfirmPassword.getEditText().getText().length());
        }
    }

}
