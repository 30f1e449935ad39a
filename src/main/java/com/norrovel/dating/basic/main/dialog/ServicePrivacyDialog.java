/*
 * Shows a service and privacy agreement dialog that can't be cancelled. It offers two links to the
 * Settings page and an agree/disagree choice. Agreeing closes the dialog, reports the consent to
 * the server through RestClient, and marks and saves the current user only once the server
 * confirms. Disagreeing logs out the current user, if one exists.
 */
package com.norrovel.dating.basic.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import retrofit2.Call;

public class ServicePrivacyDialog extends Dialog {

    @BindViewById
    private TextView tvAgreementContent;
    @BindViewById
    private TextView tvServiceAgreement;
    @BindViewById
    private TextView tvPrivacyPolicy;

    public ServicePrivacyDialog(@NonNull Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public ServicePrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
        // Back and outside taps don't close the dialog, so it ends only through the agree or
        // disagree handlers.
        setCancelable(false);
    }

    private void initView(Context ctx) {
        View rootView = LayoutInflater.from(ctx).inflate(R.layout.dialog_service_privacy, null, false);
        setContentView(rootView);
        // Injection runs after setContentView and before initUI, because initUI uses the injected
        // TextViews.
        MasonViewUtils.getInstance(ctx).inject(this, rootView);
        initUI(ctx);
    }

    private void initUI(Context ctx) {
        tvServiceAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvServiceAgreement.getPaint().setAntiAlias(true);
        tvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvPrivacyPolicy.getPaint().setAntiAlias(true);

        // The agreement text is a format string filled with the website label string.
        String str = ViewUtils.getString(R.string.service_privacy_content, ViewUtils.getString(R.string.label_web_site));
        tvAgreementContent.setText(str);
    }

    @OnClickEvent(ids = {"tvServiceAgreement", "tvPrivacyPolicy"})
    public void onAgreementLinkClick(View v) {
        Bundle bundle = new Bundle();
        // Both links open the same Settings page. Only target_tab differs, chosen by which link
        // was tapped.
        bundle.putInt("extra_target_page", 274);
        int targetTab = v.getId() == R.id.tvServiceAgreement ? 272 : 273;
        bundle.putInt("target_tab", targetTab);
        ActivityUtils.getInstance().openPage(getContext(), "Settings", bundle);
    }

    private Call call;

    @OnClickEvent(ids = {"tvDisagree", "tvAgree"})
    public void onAgreeBtnClick(View v) {
        boolean isAgree = v.getId() == R.id.tvAgree;
        if (isAgree) {
            // The dialog closes at once, without waiting for the server's answer.
            cancel();
            //call check server
            call = RestClient.checkServiceAndPrivacy(true);
            call.enqueue(new CustomCallBack<PpSaBean>() {
                @Override
                public void onSuccess(Call<PpSaBean> call, PpSaBean response) {
                    //保存用户同意状态
                    App.getCurrentUser().setAgreeServiceAndPrivacy(true);
                    // The agreement flag is saved locally only after a successful response.
                    // onError does nothing, so after a failed request the user is not marked as
                    // agreed.
                    App.saveUser();
                }

                @Override
                public void onError(BaseBean baseBean) {
                }
            });
        } else {
            // Disagreeing doesn't close the dialog here. Logout only runs when a current user
            // exists, and otherwise the tap has no effect.
            if (App.getCurrentUser() != null) {
                //退出登录
                Utils.logout(getContext());
            }
        }
    }

}
