/*
 * Payment screen with its toolbar hidden, a back image that finishes it, three plan rows and a
 * feature pager. It supplies BasePaymentActivity with its progress view, pager, page indicator,
 * banner adapter and feature list. The base class passes price texts to initPayView, which fills
 * the plan blocks and then shows the content. Clicks on the plan rows become positions for
 * toBuyGooglepay. The agreement line's two labels become colored links that open the Settings page
 * with different tab extras.
 */
package com.norrovel.dating.payment.activity.cancer;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;
import com.norrovel.dating.payment.view.pisces.BannerPagerAdapterPisces;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment_cancerx")
public class PaymentActivityCancer extends BasePaymentActivity<BannerPagerAdapterPisces> implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {

    @BindViewById
    ProgressCombineView mProgressCombineView;
    @BindViewById
    private PaymentViewPager view_page;
    @BindViewById
    private ViewPageRoundView redRound;

    @BindViewById
    private TextView tvMoPrice1, tvSumPrice1;
    @BindViewById
    private TextView tvMoPrice3, tvSumPrice3, tvSave3;
    @BindViewById
    private TextView tvMoPrice6, tvSumPrice6, tvSave6;
    @BindViewById
    private TextView tvMoNum1, tvMoNum3, tvMoNum6;
    @BindViewById
    private TextView tvMo1, tvMo3, tvMo6;
    @BindViewById
    private TextView tvMust;
    @BindViewById
    private TextView tvAgreement;


    @BindViewById
    private ImageView ivBlack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ivBlack is used right after super.onCreate, so it must already be bound by the time that
        // call returns.
        setHideToolbar();
        ivBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate.
        initStatusBar();
    }
    private void initStatusBar() {
        //获取对应色值
        int statusBarColor = ViewUtils.getColor(R.color.text_theme);
        int statusTextColor = ViewUtils.getColor(R.color.text_theme);
        //设置状态栏
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ) {
            StatusBarCompat.setStatusBarColor(this, statusTextColor, false);
        } else {
            StatusBarCompat.setStatusBarColor(this, statusBarColor, false);
        }
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected ViewPageRoundView getRedPoint() {
        return redRound;
    }

    @Override
    protected PaymentViewPager getPageView() {
        return view_page;
    }

    @Override
    protected BannerPagerAdapterPisces getAdapter() {
        // A new adapter is built with the application context on each call.
        return new BannerPagerAdapterPisces(getApplicationContext());
    }

    @Override
    protected List<PayBannerBean> getBannerData() {
        // The list is filled only while it is empty, so repeated calls return the same entries
        // without adding duplicates. It holds four entries, or five when payment_is_show_spark is
        // true.
        if (payBannerBeans == null || payBannerBeans.size() == 0) {
            PayBannerBean messageBean;
            //message
            messageBean = new PayBannerBean();
            messageBean.setImageId(R.drawable.icon_mail_l);
            messageBean.setTitleId(R.string.payment_page_message_title);
            messageBean.setDescId(R.string.payment_page_message_content);
            payBannerBeans.add(messageBean);
            //favor
            PayBannerBean favoriteBean = new PayBannerBean();
            favoriteBean.setImageId(R.drawable.icon_fave_l);
            favoriteBean.setTitleId(R.string.payment_page_favedme_title);
            favoriteBean.setDescId(R.string.payment_page_favedme_content);
            payBannerBeans.add(favoriteBean);

            // The spark entry, when enabled, goes third, after message and favorite.
            if (mContext.getResources().getBoolean(R.bool.payment_is_show_spark)) {
                PayBannerBean sparkBean = new PayBannerBean();
                sparkBean.setImageId(R.drawable.icon_spark_l);
                sparkBean.setTitleId(R.string.payment_page_spark_title);
                sparkBean.setDescId(R.string.payment_page_spark_content);
                payBannerBeans.add(sparkBean);
            }
            //search
            PayBannerBean unlimitedBean = new PayBannerBean();
            unlimitedBean.setImageId(R.drawable.icon_search_l);
            unlimitedBean.setTitleId(R.string.payment_page_search_title);
            unlimitedBean.setDescId(R.string.payment_page_search_content);
            payBannerBeans.add(unlimitedBean);
            //mostwanted
            PayBannerBean mostBean = new PayBannerBean();
            mostBean.setImageId(R.drawable.icon_message_l);
            mostBean.setTitleId(R.string.payment_page_title0);
            mostBean.setDescId(R.string.payment_page_most_content_ps);
            payBannerBeans.add(mostBean);
        }
        return payBannerBeans;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> skuShowTextBeans) {
        // Index 0 fills the 6 block, 1 the 3 block and 2 the 1 block, which has no savings field.
        // Entries past index 2 are ignored, and with fewer entries the blocks beyond them keep
        // their layout text.
        for (int i = 0; i < skuShowTextBeans.size(); i++) {
            SkuShowTextBean skuShowTextBean = skuShowTextBeans.get(i);
            if (i == 0) {
                tvMoPrice6.setText(skuShowTextBean.getPayMoPrice());
                tvSave6.setText(skuShowTextBean.getPaySave());
                tvSumPrice6.setText(skuShowTextBean.getPaySumPrice());
            }
            if (i == 1) {
                tvMoPrice3.setText(skuShowTextBean.getPayMoPrice());
                tvSave3.setText(skuShowTextBean.getPaySave());
                tvSumPrice3.setText(skuShowTextBean.getPaySumPrice());
            }
            if (i == 2) {
                tvMoPrice1.setText(skuShowTextBean.getPayMoPrice());
                tvSumPrice1.setText(skuShowTextBean.getPaySumPrice());
            }
        }
        // The text is read back as a plain string inside initAgreement, so calling this again
        // re-applies the links instead of stacking old spans.
        initAgreement(tvAgreement, ContextCompat.getColor(this, R.color.white));
        mProgressCombineView.showContent();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to normal view handling.
        return false;
    }

    @OnClickEvent(ids = {"rlItem6", "rlItem3", "llItem1"})
    public void onClickEvent(View view) {
        // rlItem6 maps to 2, rlItem3 to 1 and llItem1 to 0; any other id keeps the default 0.
        int position = 0;
        if (view.getId() == R.id.rlItem6) {
            position = 2;
        }else if (view.getId() == R.id.rlItem3){
            position = 1;
        }else if (view.getId() == R.id.llItem1){
            position = 0;
        }
        toBuyGooglepay(position);
    }

    @Override
    protected boolean isPayBanner() {
        return false;
    }

    @Override
    protected void initUI() {
        // The base setup runs first, then the six number and unit labels are given synthetic bold
        // on their existing typeface.
        super.initUI();
        tvMoNum1.getPaint().setFakeBoldText(true);
        tvMoNum3.getPaint().setFakeBoldText(true);
        tvMoNum6.getPaint().setFakeBoldText(true);
        tvMo1.getPaint().setFakeBoldText(true);
        tvMo3.getPaint().setFakeBoldText(true);
        tvMo6.getPaint().setFakeBoldText(true);
    }

    public void initAgreement(TextView view, int color) {
        // Both label strings must occur in the text: if indexOf returns -1, setSpan receives a
        // negative start and throws. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the link.
        String title = view.getText().toString();
        SpannableString spannableString = new SpannableString(title);
        String strA = ViewUtils.getString(R.string.label_service_agreement);
        String strB = ViewUtils.getString(R.string.label_privacy_policy);
        Clickable clickA = new Clickable(onServiceAgreementClick, color);

        spannableString.setSpan(clickA, title.indexOf(strA),
                title.indexOf(strA) + strA.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Clickable clickB = new Clickable(onPrivacyPolicyClick, color);
        spannableString.setSpan(clickB, title.indexOf(strB),
                title.indexOf(strB) + strB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannableString);
        // LinkMovementMethod is needed for the spans to receive taps. Setting the highlight to the
        // link color keeps the default press highlight from showing.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(color);
    }
    protected View.OnClickListener onPrivacyPolicyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Both listeners send the same extra_target_page and differ only in target_tab, which
            // is 273 here and 272 for the service agreement.
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 273);
            openPage("Settings", bundle);
        }
    };

    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings", bundle);
        }
    };


    private Call call;

    @Override
    protected void onDestroy() {
        // The request is cancelled before super.onDestroy tears down the base activity.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    /**
     * A span that forwards clicks to the given listener and draws its text in a fixed color.
     */
    public class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private int color;

        public Clickable(View.OnClickListener l, int c) {
            mListener = l;
            color = c;
        }

        /*
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /*
         * 重写父类updateDrawState方法，设置链接文字颜色
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link style of underline and link color, then the stored
            // color replaces the link color and the underline stays.
            super.updateDrawState(ds);
            ds.setColor(color);
        }
    }

    /**
     * Left empty, since the toolbar is hidden in onCreate.
     */
    @Override
    protected void initTopBar() {

    }

    @Override
    protected void paySuccessful() {
    }
}
