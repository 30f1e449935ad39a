/*
 * Matches screen variant that asks the server for free-chat status once the view is created. It
 * shows a dismissible tip banner only when the response's res is "1", the stored should_show value
 * is empty and the user is not golden. Closing the banner stores "true" under that key, so the
 * banner stays hidden on later visits. Errors and any other res hide it.
 */
package com.norrovel.dating.spark.fragment.gemini;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.spark.fragment.MatchesFragment;
import com.norrovel.dating.spark.http.HttpApiClient;

import retrofit2.Call;

public class MatchesFragmentGemini extends MatchesFragment {
    private static final String fileName="_matches_tip";
    private static final String keyName="should_show";
    @BindViewById
    private ImageView iv_close;
    @BindViewById
    private RelativeLayout rl_tips;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        getFreeChatStatus();
    }
    private void getFreeChatStatus() {
        HttpApiClient.getFreeChatStatus().enqueue(new CustomCallBack<ChatFreeStatusBean>() {
            @Override
            public void onSuccess(Call<ChatFreeStatusBean> call, ChatFreeStatusBean result) {
                // The literal comes first, so a null res takes the hide branch instead of
                // throwing.
                if ("1".equals(result.getRes())){
                    showTip();
                }else{
                    rl_tips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                rl_tips.setVisibility(View.GONE);
            }
        });
    }

    private void showTip(){

        String shouldShow = SpUtils.getInstance().getString(keyName);
        if (TextUtils.isEmpty(shouldShow)&&!getUser().isGolden()){
            rl_tips.setVisibility(View.VISIBLE);
        }else{
            rl_tips.setVisibility(View.GONE);
        }
        // The close listener is only attached on the "1" path, which is the only path where the
        // banner can become visible.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.getInstance().setString(keyName,"true");
                rl_tips.setVisibility(View.GONE);
            }
        });
    }
}
