/*
 * Entry screen offering login and sign-up, with an optional three-page intro pager and one dot
 * indicator per page. initView fills mPageViews, which PageAdapter serves to the pager, and builds
 * the dots that onPageSelected updates. Button taps go through onClick: in debug builds it may
 * first ask for a server environment, store it and restart the app; otherwise doClickAction opens
 * Login or Register and finishes this screen. Resource booleans decide which buttons show, and an
 * "is_use_facebook_login" extra can press the custom Facebook button on start.
 */
package com.norrovel.dating.basic.splash.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.splash.widget.FirstPageLayout;
import com.norrovel.dating.basic.splash.widget.SecondPageLayout;
import com.norrovel.dating.basic.splash.widget.ThirdPageLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ActivityIntentConfig, IntentExtraDataKeyConfig {
    @BindViewById
    private LinearLayout lnlIndicator;

    @BindViewById
    private ViewPager vpContent;
    /**
     * One dot per page, created only when there is more than one page.
     */
    private ImageView[] tips;
    private List<View> mPageViews = new ArrayList<>();

    @BindViewById
    private Button btnLogin;

    @BindViewById
    private Button btnRegister;

    private CustomProgressDialog loadingDialog;

    private String name;
    private String avator;
    private String email;
    private String gender;
    private String facebookId;
    private String birthday;

    private Dialog mRestoreAccountDialog;
    private boolean isFacebookLoginSuccess = false;
    private boolean isUseFacebookLogin = false;

    @BindViewById(id = "facebook_tip")
    private View mFacebookTip;

    @BindViewById(id = "custom_facebook_btn")
    private View mCustomFacebookBtn;
    private Call call;

    @Override
    protected void getExtraData() {
        Intent intent = this.getIntent();
        if (intent == null) {
            isUseFacebookLogin = false;
        } else {
            isUseFacebookLogin = intent.getBooleanExtra("is_use_facebook_login", false);
        }
    }

    @Override
    protected void initUI() {

        Window window = getWindow();
        // The translucent status bar lets the splash content draw under it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        checkHashKey();

        initView();

        // Starting with the extra set presses the custom Facebook button in code, but only when
        // the new-button flag is on and the view was bound.
        if (isUseFacebookLogin && ViewUtils.getBoolean(R.bool.show_new_facebook_btn)) {
            if (mCustomFacebookBtn != null) {
                mCustomFacebookBtn.performClick();
            }
        }

        // These run after initView and override it: the Facebook-only flag hides sign-up even if
        // the splash flag showed it, and the phone flag relabels the button.
        if (ViewUtils.getBoolean(R.bool.only_facebook_sign_up)) {
            btnRegister.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
            btnRegister.setText(R.string.sign_up_with_phone_num);
        }
    }

    private void initView() {
        boolean hasSignUpButton = ViewUtils.getBoolean(R.bool.splash_has_signup_button);
        btnRegister.setVisibility(hasSignUpButton ? View.VISIBLE : View.GONE);

        // Without the multi-page flag the list stays empty, so the pager has no pages and the
        // indicator is hidden below.
        if (ViewUtils.getBoolean(R.bool.app_support_multi_splash_page)) {
            mPageViews.add(new FirstPageLayout(this));
            mPageViews.add(new SecondPageLayout(this));
            mPageViews.add(new ThirdPageLayout(this));
        }

        vpContent.setAdapter(new PageAdapter());
        vpContent.addOnPageChangeListener(this); // bind the listener
        vpContent.setCurrentItem(0);

        // Layouts without an indicator container skip the dots entirely.
        if (null == lnlIndicator) return;

        // With three pages, three dots are added and only the first starts focused; with zero or
        // one page the container is hidden.
        if (mPageViews.size() > 1) {
            tips = new ImageView[mPageViews.size()];
            for (int i = 0, size = mPageViews.size(); i < size; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(16, 16));

                tips[i] = imageView;

                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.splash_page_indicator_focused);
                } else {
                    tips[i].setBackgroundResource(R.drawable.splash_page_indicator_normal);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                lnlIndicator.addView(imageView, layoutParams);
            }
        } else {
            lnlIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The conflict flag is cleared right after loginConflict, so one conflict is handled on
        // only one resume.
        if (App.getCurrentUser() != null && App.getCurrentUser().isConflict()) {
            HttpApiClient.loginConflict(this);
            App.getCurrentUser().setConflict(false);
        }
    }

    @Override
    @OnClickEvent(ids = {"btnLogin", "btnLoginWithFacebook", "btnRegister", "custom_facebook_btn"})
    public void onClick(View v) {
        // The environment chooser appears only in debug builds that allow switching and have no
        // "mason_env" stored yet; once one is picked, later taps go straight to doClickAction.
        String env = SpUtils.getInstance().getString("mason_env");
        if (App.IS_DEBUG && App.IS_SUPPORT_CHANGE_ENV && TextUtils.isEmpty(env)) {
            setEnvironment(v);
        } else {
            doClickAction(v);
        }
    }

    private void doClickAction(View v) {
        int id = v.getId();
        if (id == R.id.btnLogin) {
            // Login is opened as coming from "Splash" with the normal login type on tab 1, while
            // Register below uses tab 0; both finish the splash.
            Bundle bundle = new Bundle();
            bundle.putCharSequence("extra_open_from", "Splash");
            bundle.putCharSequence("login_type", "login_type_normal");
            bundle.putInt("target_tab", 1);
            openPage("Login", bundle);
            finish();
        } else if (id == R.id.btnRegister) {
            FacebookBean facebookBean = FacebookBean.getInstance();
            // Facebook data is cleared unless a Facebook login succeeded, and the registration
            // draft is always cleared, so a new sign-up starts without earlier data.
            if (!isFacebookLoginSuccess && facebookBean != null) {
                facebookBean.clear();
            }

            RegisterBean bean = RegisterBean.getInstance();
            if (bean != null) {
                bean.clear();//每次点击注册进入注册页时清除以前的数据
            }
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab",0);
            openPage("Register", bundle);
            finish();
        }
    }

    private void setEnvironment(View view) {
        MustacheManager.MustacheEnvironment env = MustacheManager.getInstance().getEnvironment();
        // With no environment configured, the tap does nothing at all.
        if (null == env) {
            return;
        }
        env.showDataPickDialog(getSupportFragmentManager(), R.string.label_choose_environment, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> data, String value1, String value2, int position) {
                // On a pick, a one-shot launch intent is scheduled 500 ms ahead with AlarmManager,
                // the picked value1 is stored under "mason_env", and the process exits, so the app
                // restarts on the new environment. Dismissing the chooser through back() runs the
                // tapped button's normal action instead.
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                int mPendingIntentId = 0;
                PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId,
                        mStartActivity, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
                SpUtils.getInstance().setString("mason_env", value1);
                System.exit(0);
            }

            @Override
            public void back() {
                doClickAction(view);
            }
        });
    }

    private void showDialogRestoreAccount() {
        mRestoreAccountDialog = new Dialog(mContext, R.style.Transparent);
        mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);
        mRestoreAccountDialog.show();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }

    /**
     * Marks the dot at the selected position as focused and every other dot as normal.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.splash_page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.splash_page_indicator_normal);
            }
        }
    }

    public class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity is enough to match them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages stay in mPageViews, so destroyItem only detaches a view, and instantiateItem
            // re-adds that same instance.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = mPageViews.get(position);
            container.addView(view);

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }

    private void checkHashKey() {
        try {
            // Reads the app's signing certificates and feeds each one into a SHA digest; lookup or
            // algorithm errors are only printed, so initUI carries on.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (null != call) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1000 cancelled with data, a missing error code defaults to 404, and only 404
        // shows the network-error dialog; its OK button just closes it.
        if (requestCode == 1000 && resultCode == RESULT_CANCELED && data != null) {
            int errorCode = data.getIntExtra("extra_facebook_login_error_code", 404);
            if (errorCode == 404) {
                new CustomAlertDialog(this).builder().setTitle(R.string.mason_app_name).setMsg(R.string.tips_network_error_with_facebook)
                        .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * On success, the returned pictures are appended to the current user's profile list and the
     * user is saved; AvatarUpdatedEvent(false) is posted once the list holds at least one picture.
     */
    private void uploadPublicPhotos(String url) {
        ProgressDialogUtil.getCustomProgressDialog(mContext).show();
        Call<NewAllPhotosBean> call = RestClient.uploadPhotoFromUrl(url);
        call.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                App.getCurrentUser().getComplete_profile_info().getPictures().addAll(response.getPicture());
                App.saveUser();
                if (App.getCurrentUser().getComplete_profile_info().getPictures() != null
                        && App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1) {
                    EventUtils.post(new AvatarUpdatedEvent(false));
                }
            }

            @Override
            public void onError(BaseBean response) {
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app through App.appExit rather than only closing this screen.
        App.appExit();
    }
}
