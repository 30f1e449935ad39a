/*
 * Lets the member send feedback with a contact email, which starts as the account email. Send
 * checks that the message isn't empty, disables the button during the request and enables it again
 * when the request ends. On success the page closes with RESULT_OK, and shows its own thanks only
 * when no caller waits for a result.
 */
package com.norrovel.dating.basic.settings.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * The "Feedback" page: sends the member's message to the backend. A caller waiting for a result
 * gets RESULT_OK and shows the thanks itself.
 */
@BindLayoutById(layoutId = "activity_feedback")
public class FeedbackActivity extends BaseActivity {
    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etContent;

    @Override
    protected void initUI() {
        // Starts from the account email, which the member can change before sending.
        etEmail.setText(getCurrentUser().getEmail());
    }

    @Override
    @OnClickEvent(ids = {"btnSend"})
    public void onClick(View v) {
        String content = etContent.getText().toString().trim();
        // An empty or whitespace-only message shows a hint and sends nothing.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.textToast(this, R.string.tips_feedback_request);
            return;
        }
        // Blocks a second send while the request runs. onFinish enables the button again.
        v.setEnabled(false);
        RestClient.feedback(etEmail.getText().toString().trim(), content).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // getCallingActivity is null when the page was not started for a result, so only
                // then does this page show the thanks itself.
                if (getCallingActivity() == null) {
                    ToastUtils.textToast(mContext, R.string.tips_feedback_success, ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(BaseBean bean) {
                // On error the page stays open with the text kept, so the member can send again.
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                v.setEnabled(true);
            }
        });
    }
}
