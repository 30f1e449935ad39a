/*
 * Shows the screen for a suspended account and runs a two-step verification, phone first and then
 * Facebook, that resumes from the progress stored in the cached user's profile info. When the view
 * is created, the fragment reads that progress and hides the rows and the button for steps already
 * done. The verify button then opens the phone verification activity or goes straight to the
 * Facebook connection. A RESULT_OK from that activity continues with the Facebook step. The host
 * toolbar is hidden each time the fragment becomes visible.
 */
package com.norrovel.dating.basic.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.SuspendedUserVerifyActivity;
import com.norrovel.dating.basic.main.utils.FacebookConnectUtils;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class UserSuspendedFragment extends BaseFragment {

    private static final int VERIFY_PROCESS_START = 0;//手机和FB都未验证
    private static final int VERIFY_PROCESS_FACEBOOK = 1;//已验证手机，拿FB去验证
    private static final int VERIFY_PROCESS_COMPLETED = 2;//已验证手机和FB

    @BindViewById
    private TextView tvSuspendedTitle;
    @BindViewById
    private LinearLayout lnlVerifyPhone, lnlVerifyFacebook;
    @BindViewById
    private Button btnVerify;

    /**
     * Read once in viewCreated; onVerifyClicked branches on this stored value.
     */
    private int verifyProcess; //步骤
    private CustomProgressDialog loadingDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_user_suspended, container, false);
        mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return mainView;
    }

    @Override
    protected void viewCreated(View v, Bundle savedInstanceState) {
        // Created here and passed to FacebookConnectUtils for both Facebook entry points.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        setToolBar();

        // The title is formatted with the uppercased app name.
        tvSuspendedTitle.setText(ViewUtils.getString(R.string.label_suspended_title, ViewUtils.getString
                (R.string.mason_app_name).toUpperCase()));
        // Requires a current user whose complete profile info is non-null.
        verifyProcess = App.getCurrentUser().getComplete_profile_info().getUser_suspended_verify_process();

        // Any value other than 1 or 2, including 0, shows both rows and the button.
        if (verifyProcess == VERIFY_PROCESS_FACEBOOK) {
            lnlVerifyPhone.setVisibility(View.GONE);
        } else if (verifyProcess == VERIFY_PROCESS_COMPLETED) {
            lnlVerifyPhone.setVisibility(View.GONE);
            lnlVerifyFacebook.setVisibility(View.GONE);
            btnVerify.setVisibility(View.GONE);
        } else {
            lnlVerifyPhone.setVisibility(View.VISIBLE);
            lnlVerifyFacebook.setVisibility(View.VISIBLE);
            btnVerify.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
        }
    }

    /**
     * Covers fragments shown through a pager, where hidden-state callbacks may not fire; the
     * toolbar is hidden in both cases.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setToolBar();
        }
    }

    /**
     * The host activity must be a ToolbarActivity, or this cast throws.
     */
    public void setToolBar() {
        ((ToolbarActivity) mActivity).getToolBar().setVisibility(View.GONE);
    }

    @OnClickEvent(ids = "btnVerify")
    public void onVerifyClicked(View view) {
        // Ignores rapid repeat taps so the activity or Facebook flow is not started twice.
        if (ViewUtils.isFastClick())
            return;
        // In the completed state the button is hidden, and a click matches neither branch.
        if (verifyProcess == VERIFY_PROCESS_START) {//开始进行手机和FB验证流程
            Intent intent = new Intent(mContext, SuspendedUserVerifyActivity.class);
            startActivityForResult(intent, 0);
        } else if (verifyProcess == VERIFY_PROCESS_FACEBOOK) {//直接FB授权。
            FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
        }
    }

    /**
     * Any request code is accepted; only RESULT_OK continues with Facebook, and a cancelled phone
     * step does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
        }
    }
}
