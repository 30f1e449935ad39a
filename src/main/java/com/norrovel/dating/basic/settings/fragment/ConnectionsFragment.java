/*
 * Shows whether the signed-in user has a Facebook link and lets them remove it. checkFacebook
 * derives isConnected from whether the current user's Facebook id is empty, and
 * changeConnectStatus writes the matching label. Tapping the connect row asks for confirmation
 * only while connected, and confirming calls disFBLogin. On a server reply without an error
 * message, the Facebook data is cleared, the user is saved with an empty id, and the label
 * switches to disconnected.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

public class ConnectionsFragment extends BaseFragment {
    @BindViewById
    private TextView btnOperate;

    /**
     * True when the current user's Facebook id is non-empty. It is set by checkFacebook and
     * cleared after a successful disconnect.
     */
    private boolean isConnected;

    /**
     * Created in viewCreated, so disFBLogin relies on the view having been created. onSuccess,
     * onFailure and onError each dismiss it.
     */
    private CustomProgressDialog loadingDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_connections,
                container, false);
    }


    @Override
    protected void viewCreated(View root, Bundle savedInstanceState) {

        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        checkFacebook();
    }

    protected void checkFacebook() {
        if (TextUtils.isEmpty(App.getCurrentUser().getFacebookId())) {
            isConnected = false;
        } else {
            isConnected = true;
        }
        changeConnectStatus();
    }

    /**
     * Does nothing when detached from an activity, on a rapid repeated tap, or while not
     * connected. Only a connected user gets the confirmation dialog.
     */
    @OnClickEvent(ids = {"llFacebookConnect"})
    public void onClickEvent(View v) {
        if (mActivity == null) {
            return;
        }
        if (ViewUtils.isFastClick()){
            return;
        }
        if (isConnected == true) {

            final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
            dialog.builder()
                    .setMsg(R.string.tips_disconnect_facebook)
                    .setNegativeButton(R.string.label_cancel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(R.string.label_ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirmation closes before the request starts, so only
                                    // the loading dialog shows while it runs.
                                    dialog.dismiss();
                                    disFBLogin();
                                }
                            })
                    .show();

        }
    }

    /**
     * The success callback can still carry an error: a non-empty errmsg is shown as a toast and
     * nothing local changes.
     */
    private void disFBLogin() {
        loadingDialog.show();
        HttpApiClient.disconnectFacebook().enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(response.getErrmsg())) {
                    ToastUtils.textToast(mContext, response.getErrmsg());
                } else {
                    // Local state is cleared only after a reply without an error: first the
                    // FacebookBean singleton, then the user's Facebook id, which is passed to
                    // saveUser so a later checkFacebook sees it as empty.
                    FacebookBean.getInstance().clear();
                    UserBean user = App.getCurrentUser();
                    user.setFacebookId("");
                    saveUser(user);
                    isConnected = false;
                    changeConnectStatus();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog.dismiss();
                ToastUtils.textToast(mContext, R.string.tips_facebook_disconnect_failed);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorResponseBean) {
                loadingDialog.dismiss();
                ToastUtils.textToast(mContext, R.string.tips_facebook_disconnect_failed);
            }
        });

    }

    private void changeConnectStatus() {
        // The label depends only on isConnected, so call this after each change to the flag.
        if (isConnected == false) {
            btnOperate.setText(R.string.label_disconnected);
        } else {
            btnOperate.setText(R.string.label_connected);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
