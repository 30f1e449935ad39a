/*
 * Base screen for the app's main area. When initUI runs, it builds the left menu and sends several
 * background requests: user profile, version check, terms-and-privacy check, wink message lists
 * and profile-privacy flags. It then routes the launch intent to a content page. The pushOpen*
 * methods switch pages and share currentMenuItem, currentPageStr and mLeftMenuView, so the menu
 * must exist before any of them run. Notification intents that arrive later enter through
 * onNewIntent and the same managerMessage dispatch, while lifecycle hooks release the receiver,
 * bus subscription and pending calls and may report time on screen.
 */
package com.norrovel.dating.basic.main.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.main.cache.RetentionCache;
import com.norrovel.dating.basic.main.dialog.ServicePrivacyDialog;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.PrivacyGenderBean;
import com.norrovel.dating.basic.sign.activity.sagittarius.GuidelineActivitySagittarius;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.bean.VersionBean;
import com.norrovel.dating.lib.bean.VersionListBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BackgroundEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.DownloadService;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.spcache.SpAppUtils;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.NotificationUtil;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.SeekUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Abstract so concrete main screens can fill in the hooks left empty here, such as
 * openSuspendPage, onRequestUserProfileSuccessfully and onLeftMenuItemClickEvent, and can set
 * mRequestProfileSuccessCallback.
 */
public abstract class MainBaseActivity extends ToolbarActivity implements FragmentPageConfig, ActivityIntentConfig,
        IntentExtraDataKeyConfig {

    /**
     * Preference key whose value holds two parts joined by an underscore: how many times the
     * notification prompt has been shown, and the millisecond time of its latest showing.
     */
    private final static String ENABLE_NOTICE_CACHE = "enable_notice_cache";
    public final static int REQUEST_CODE_INIT_PROFILE = 1;

    /**
     * Kept so onDestroy can cancel the version check if it is still pending.
     */
    private Call<VersionListBean> appInfoCall;

    /**
     * Set only in checkServiceAndPrivacy's success callback; stays null when the server reports
     * nothing to agree to.
     */
    private ServicePrivacyDialog dialog;

    /**
     * 左侧菜单
     */
    protected LeftMenuView mLeftMenuView;
    /**
     * getExtraData overwrites this from the intent and falls back to MATCH; each page-switching
     * method sets it before refreshing mLeftMenuView.
     */
    protected MainMenuItemEnum currentMenuItem = MainMenuItemEnum.MATCH;
    /**
     * 当前显示的页面名,每次更换时必须刷新此值
     */
    protected String currentPageStr = null;

    /**
     * Raised in onResume and lowered in onPause; onPause posts BackgroundEvent when it reaches 0.
     * Being an instance field, it counts only this activity's own resume and pause calls.
     */
    private int appCount = 0;

    /**
     * Created with the activity but registered only in initUI, where its activity reference is
     * filled in; onDestroy unregisters it.
     */
    private ConnectivityBroadcastReceiver mConnReceiver = new ConnectivityBroadcastReceiver();
    protected FrameLayout flLeftMenuFrame;
    /**
     * Millisecond time of the latest onStart, recorded only when app_need_save_data_after_reg is
     * true; while it is 0, onStop skips reporting.
     */
    private long inTime = 0L;
    /**
     * Time of the last accepted onNewIntent, used to drop a second intent that arrives within 400
     * ms.
     */
    private long exitTime = 0L;

    /**
     * Refreshed from MainActivityHelper on each UserSuspendedEvent and cleared when a type 24
     * notification is handled.
     */
    protected boolean isUserSuspended;
    protected boolean isIgnoreProfileHidden = false;//为true时不检查profile hidden setting
    protected boolean hasCompleteProfilePage = true;

    /**
     * Null unless a subclass sets it; called only when a fetched profile has an empty about-field
     * and no forced profile completion applies.
     */
    protected RequestProfileSuccessCallback mRequestProfileSuccessCallback;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //防止双击
        if (System.currentTimeMillis() - exitTime < 400) {
            return;
        }
        // The time is stored before the agreement check, so even an intent that is then dropped
        // restarts the 400 ms window.
        exitTime = System.currentTimeMillis();
        Log.i("MainBaseActivity_No", "1");

        // Until the user has agreed to the terms and privacy policy, new intents are ignored
        // entirely and the current page stays as it is.
        if (!getCurrentUser().isAgreeServiceAndPrivacy()) {
            Log.i("MainBaseActivity_No", "6");
            return;
        }

        Log.i("MainBaseActivity_No", "2");
        // setIntent must come first because getExtraData reads getIntent(); without it the menu
        // item and profile-hidden flag would still come from the launch intent.
        setIntent(intent);
        getExtraData();
        managerMessage(intent);
    }

    public void managerMessage(Intent intent) {
        // Looked up once so that cases 18 and 19 can cancel the notification whose ID equals their
        // type before opening their page.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.i("MainBaseActivity_No", "3");
        //其他页面传递过来的
        if (intent != null
                && intent.getBundleExtra("bundle_extra") != null
                && getCurrentUser().isAgreeServiceAndPrivacy()) {
            Log.i("MainBaseActivity_No", "4");


            // A missing type reads as 2, so a bundle without one is handled like types 1 and 6 and
            // goes to pushOpenMessageId.
            int type = intent.getBundleExtra("bundle_extra").getInt("type", 2);
            Log.i("MainBaseActivity_No", "8,type:" + type);
            // Several types share a target: -1, 16, 17, 27, 28 and any unlisted value open Browse;
            // 12 and 20 open MyProfile; 3 and 22 both open Connection, on sub-page 2 and 0
            // respectively.
            switch (type) {
                case 1:
                case 2:
                case 6:
                    pushOpenMessageId(intent);
                    break;

                case -1:
                case 27:
                case 28:
                    pushOpenDefault();
                    break;
                case 16:
                case 17:
                    pushOpenDefault();
                    break;
                case 3:
                    pushOpenConnection(2);
                    break;
                case 5:
                    pushOpenManageAccess();
                    break;
                case 7:
                    pushOpenMessage();
                    break;
                case 12:
                case 20:
                    pushOpenMyProfile();
                    break;
                case 13:
                    pushOpenGIFT();
                    break;
                case 14:
                    pushOpenLikeMe();
                    break;
                case 23:
                    pushOpenMoments();
                    break;
                case 19:
                    if (notificationManager != null)
                        notificationManager.cancel(19);
                    pushOpenReplayMy();
                    break;
                case 18:
                    if (notificationManager != null)
                        notificationManager.cancel(18);
                    pushOpenReplay();
                    break;
                case 22:
                    pushOpenConnection(0);
                    break;
                case 24:
                    //解除封号
                    UserBean userBean = App.getCurrentUser();
                    // The cleared flag is saved before the restart login, and the local
                    // isUserSuspended copy is cleared before Browse is opened.
                    userBean.setUser_suspended(0);
                    App.saveUser(userBean);
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    // 发广播通知其他Activity封号状态改变
                    EventUtils.post(new UserSuspendedEvent());
                    isUserSuspended = false;
                    pushOpenDefault();
                    break;
                default:
                    Log.i("MainBaseActivity_No", "9");
                    pushOpenDefault();
                    break;

            }
        } else {
            //如果没有通知，为了触发LeftFragment的点击事件
            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            Log.i("MainBaseActivity_No", "5");
        }
    }


    /**
     * Opens ManageAccess through openPage; unlike the gotoPage-based openers, it changes neither
     * currentMenuItem nor currentPageStr.
     */
    protected void pushOpenManageAccess() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_open_from", "notification");
        openPage("ManageAccess", bundle);
    }

    /**
     * The left_menu_has_blog_item resource chooses the highlighted entry: BLOG when true, ACTIVITY
     * otherwise. The page is Moments either way.
     */
    protected void pushOpenMoments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_ACTIVITY_IS_NEED_NOTIC", true);
        if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item)) {
            currentMenuItem = MainMenuItemEnum.BLOG;
        } else {
            currentMenuItem = MainMenuItemEnum.ACTIVITY;
        }

        // gotoPage receives the outgoing page name, so currentPageStr is updated only after the
        // call; every opener that swaps the content frame keeps this order.
        gotoPage(R.id.flContentFrame, "Moments", currentPageStr, bundle, null);
        currentPageStr = "Moments";
        mLeftMenuView.initItems(currentMenuItem);
    }

    protected void pushOpenMessage() {
        currentMenuItem = MainMenuItemEnum.MESSAGE;
        gotoPage(R.id.flContentFrame, "Message", currentPageStr, null, null);
        currentPageStr = "Message";
        mLeftMenuView.initItems(currentMenuItem);
    }

    /**
     * 打开“喜欢我的”
     */
    protected void pushOpenLikeMe() {
        // Browse is opened first, so the gotoPage below always moves from Browse to LetsMeet,
        // whatever page was showing before.
        openDefault();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_SPARK_LIKE_ME_PAGE", 0);
        currentMenuItem = MainMenuItemEnum.LET_MEET;
        gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr, bundle, null);
        currentPageStr = "LetsMeet";
        mLeftMenuView.initItems(currentMenuItem);
    }

    /**
     * 打开评论列表
     */
    protected void pushOpenReplay() {
        // Browse becomes the content page and MATCH the menu item before the comment list is
        // opened with openPage.
        openDefault();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_FROM_ME", true);

        bundle.putString("extra_open_from", "notification");
        openPage("ActivityCommentList", bundle);
    }

    protected void pushOpenReplayMy() {
        // Same order as pushOpenReplay: reset to Browse, then open Notification with no arguments.
        openDefault();
        openPage("Notification");
    }

    /**
     * Reaches MyProfile by way of Browse: openDefault runs first, so the final gotoPage always
     * starts from Browse.
     */
    protected void pushOpenGIFT() {
        openDefault();
        currentMenuItem = MainMenuItemEnum.PROFILE;
        gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, null, null);
        currentPageStr = "MyProfile";
        mLeftMenuView.initItems(currentMenuItem);
    }

    /**
     * pushOpenLikeMe, pushOpenReplay, pushOpenReplayMy, pushOpenGIFT and onUserSuspendedEvent call
     * this. Overriding it changes those paths but not managerMessage, which calls pushOpenDefault
     * directly.
     */
    protected void openDefault() {
        pushOpenDefault();
    }

    /**
     * 打开主页
     */
    protected void pushOpenDefault() {
        currentMenuItem = MainMenuItemEnum.MATCH;
        gotoPage(R.id.flContentFrame, "Browse", currentPageStr, null, null);
        currentPageStr = "Browse";
        mLeftMenuView.initItems(currentMenuItem);
    }

    protected void pushOpenMyProfile() {
        currentMenuItem = MainMenuItemEnum.PROFILE;
        gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, null, null);
        currentPageStr = "MyProfile";
        mLeftMenuView.initItems(currentMenuItem);
    }

    /**
     * showPage is passed through as EXTRA_CONNECTION_SHOW_PAGE; managerMessage passes 2 for type 3
     * and 0 for type 22.
     */
    protected void pushOpenConnection(int showPage) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_CONNECTION_SHOW_PAGE", showPage);
        currentMenuItem = MainMenuItemEnum.CONNECTION;
        gotoPage(R.id.flContentFrame, "Connection", currentPageStr, bundle, null);
        currentPageStr = "Connection";
        mLeftMenuView.initItems(currentMenuItem);
    }

    /**
     * 打开私信聊天详情页
     */
    protected void pushOpenMessageId(Intent intent) {
        Log.i("MainBaseActivity_No", "10");
        // The sender defaults to -1 when absent. Then no chat is opened, but the Message menu item
        // is still highlighted and the click event is still posted.
        int senderId = intent.getBundleExtra("bundle_extra")
                .getInt("sender",
                        -1);
        Log.i("MainBaseActivity_No", "11,senderId:" + senderId);
        if (senderId != -1) {
            // When no message manager is available, the chat is skipped without any message.
            MessageManager messageManager = Utils.getMessageManager();
            Log.i("MainBaseActivity_No", "12,messageManager :" + (messageManager == null));
            if (messageManager != null) {
                Log.i("MainBaseActivity_No", "13,messageManager hashcode:" + messageManager.hashCode());
                messageManager.openChat(mContext, senderId);
            }
        }
        // Unlike the other openers, this neither calls gotoPage nor updates currentMenuItem or
        // currentPageStr; it only highlights MESSAGE and posts a MainMenuItemClickEvent for
        // subscribers.
        mLeftMenuView.initItems(MainMenuItemEnum.MESSAGE);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE));
    }

    @Override
    protected void setContentBefore() {
        App.getCurrentUser();

    }

    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            // Overwritten even when the extra is absent, so an intent without it resets the menu
            // item to MATCH through the null check below.
            currentMenuItem = (MainMenuItemEnum) getIntent().getSerializableExtra("extra_taeget_menu_item");

            // Defaults to false, so each intent that lacks the flag turns the hidden-profile check
            // in initLeftMenu back on.
            isIgnoreProfileHidden = getIntent().getBooleanExtra("is_ignore_profile_hidden", false);
        }
        if (currentMenuItem == null) currentMenuItem = MainMenuItemEnum.MATCH;
    }


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_menu_toggle_select);
    }

    @Override
    protected void initUI() {
        // Checked against the application context; showEnableNoticeDialog applies its own count
        // and interval limits on top of this check.
        if (!NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled()) {
            showEnableNoticeDialog();
        }

        // Must run before managerMessage below: every pushOpen* method except pushOpenManageAccess
        // calls mLeftMenuView.initItems, directly or through openDefault.
        initLeftMenu();
        // The profile, version and terms requests are enqueued and answer asynchronously, in no
        // fixed order.
        requestUserProfile();
        checkForceUpdate();
        checkServiceAndPrivacy();
        getUnreadMessage();
        Utils.getPaymentService();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is a static class with no implicit outer reference, and onReceive
        // dereferences this field, so it is set before registering.
        mConnReceiver.mainActivity = this;
        registerReceiver(mConnReceiver, filter);
        // Caches the username under acache_user_name only when one is present; otherwise any
        // earlier value stays in place.
        if (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getUsername())) {
            SpAppUtils.getInstance().setString("acache_user_name", getCurrentUser().getUsername());
        }

        try {
            startService(new Intent(this, UpdateNoticeService.class));
        } catch (Exception e) {
            // 启动失败时忽略
        }

        // Routes the launch intent once the menu exists; a launch without bundle_extra takes the
        // else branch and keeps the menu item chosen by getExtraData or initLeftMenu.
        managerMessage(getIntent());
        getWinkMessageList();
        getSpecialWinkMessageList();
        // Refreshes the privacy preferences that initLeftMenu read earlier in this method; the new
        // values take effect only the next time initLeftMenu runs.
        getHideStatus();
        SeekUtils.setMatchGender();
        //检查系统配置，开启预约广播
        NotificationUtil.startFridayAlarm(mContext);
        // Registered last and released in onDestroy; onUserSuspendedEvent and
        // onLeftMenuItemClickEvent receive bus events only after this point.
        EventUtils.registerEventBus(this);

    }

    protected void showEnableNoticeDialog() {
        // With no cache, the prompt shows and records 1. With "2_T", it is skipped while fewer
        // than 604800000 ms (7 days) have passed since T; otherwise the count becomes 3 and T
        // becomes now. Once the stored count exceeds 4, it never shows again, so at most five
        // showings occur.
        String enableNoticeCache = SpUtils.getInstance().getString(ENABLE_NOTICE_CACHE);
        long currentTimeMillis = System.currentTimeMillis();
        int showTimes = 0;
        if (!TextUtils.isEmpty(enableNoticeCache)) {
            showTimes = Integer.parseInt(enableNoticeCache.split("_")[0]);
            long firstOpenTime = Long.parseLong(enableNoticeCache.split("_")[1]);
            // 最多显示五次，两次之间至少间隔一周
            if (showTimes > 4 || currentTimeMillis - firstOpenTime < 604800L * 1000L) {
                return;
            }
        }
        showTimes++;
        // The stored time is rewritten on every showing, so the 7-day gap is measured from the
        // latest prompt, not the first one.
        SpUtils.getInstance().setString(ENABLE_NOTICE_CACHE, showTimes + "_" + currentTimeMillis);
        new CustomAlertDialog(MainBaseActivity.this).builder()           //
                .setTitle(R.string.label_enable_notice_title)
                .setMsg(R.string.label_enable_notice_msg)
                .setNegativeButton(R.string.btn_no_thanks, null)           //
                .setPositiveButton(R.string.btn_yes_please, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the general system Settings screen rather than a page specific to
                        // this app.
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                })         //
                .show();
    }

    /**
     * 初始化左侧菜单
     */
    protected void initLeftMenu() {
        // The menu view is created before the frame is bound, so it exists for the initItems calls
        // in both branches.
        createLeftMenu();
        flLeftMenuFrame = (FrameLayout) bindViewById(R.id.flLeftMenuFrame);
        UserBean u = getCurrentUser();
        // Forces the PROFILE entry when the profile is hidden from everyone, or shown to favorites
        // only while the cached profile reports profile_any_hidden "1"; isIgnoreProfileHidden
        // bypasses both. The flags come from preferences saved by an earlier getHideStatus
        // response, because this launch's request is sent later in initUI.
        if (!isIgnoreProfileHidden && (LockSharedpreferences.getHideToAll(this)
                || (LockSharedpreferences.getShowtofavoriteonly(this) && u != null
                && u.getComplete_profile_info() != null
                && u.getComplete_profile_info().getPrivacy() != null
                && "1".equals(u.getComplete_profile_info().getPrivacy().getProfile_any_hidden())))) {
            currentMenuItem = MainMenuItemEnum.PROFILE;
            mLeftMenuView.initItems(currentMenuItem);
            flLeftMenuFrame.addView(mLeftMenuView);

        } else {//如果需要打开到一个Menu的位置
            setLeftMenuFocus();
        }
    }

    protected void setLeftMenuFocus() {

        // Where the menu has no Browse item, the screen starts on LET_MEET, overriding whatever
        // menu item the intent asked for.
        if (!ViewUtils.getBoolean(R.bool.left_menu_has_browse_item)) {
            currentMenuItem = MainMenuItemEnum.LET_MEET;
        }
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }

    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuView(this);
    }

    /**
     * Kept so onDestroy can cancel the profile request if it is still pending.
     */
    private Call<UserProfileBean> userProfileCall;
    private String userId;

    private void requestUserProfile() {
        // Without a current user no request is made, so neither the gold event nor
        // onRequestUserProfileSuccessfully fires.
        UserBean userBean = getCurrentUser();
        if (userBean == null) {
            return;
        }
        userId = userBean.getUsr_id();
        userProfileCall = RestClient.getUserProfile(userId);
        userProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The response is stored on the same UserBean captured at request time; that bean
                // is persisted with saveUser once the guest flag and location fields are filled
                // in.
                userBean.setComplete_profile_info(response);
                UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
                // "0" from getIsGuest marks a gold member. Every other value, including null or a
                // missing status, is stored as a guest (1).
                userGoldServiceEvent.isGold = response.getStatus() != null && "0".equals(response.getStatus().getIsGuest());
                userBean.setIsGuest(userGoldServiceEvent.isGold ? 0 : 1);
                initLocation(response, userBean);
                saveUser();

                // Posted only after the user has been saved with the new guest flag.
                EventUtils.post(userGoldServiceEvent);
                // A server request for completion opens InitUserProfile only where
                // need_complete_profile_when_start is true; in that branch the incomplete-profile
                // callback and the guideline screen are skipped.
                if (response.getStatus() != null && response.getStatus().getNeed_complete_profile() == 1
                        && ViewUtils.getBoolean(R.bool.need_complete_profile_when_start)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arg_user_profile_about_bean", response.getAbout());
                    bundle.putSerializable("SHOW_FEATURED_CONTENT", false);
                    openPage("InitUserProfile", bundle);
                } else {
                    // isGoMyProfile gives true for a missing about block or any empty about-text,
                    // but the callback fires only if one was assigned.
                    if (isGoMyProfile(response) && mRequestProfileSuccessCallback != null) {
                        mRequestProfileSuccessCallback.requestProfileSuccess(response);
                    }

                    // The guideline screen starts only where the need_agree_guideline resource is
                    // true and the current user has not yet agreed.
                    if (ViewUtils.getBoolean(R.bool.need_agree_guideline) && !getCurrentUser().hasAgreeGuideLine()) {
                        Intent intent = new Intent(mContext, GuidelineActivitySagittarius.class);
                        intent.putExtra("is_from_random", false);
                        startActivity(intent);
                    }
                }
                // Runs after either branch, once the user has been saved.
                onRequestUserProfileSuccessfully(response);
            }

            @Override
            public void onError(BaseBean error) {
            }
        });
    }

    /**
     * 资料不完整时需要进入MyProfile
     */
    private boolean isGoMyProfile(UserProfileBean response) {
        // Example: an about block with a filled headline but an empty my_hobby returns true; only
        // when all five fields are non-empty is the result false. A null response or null about
        // block also gives true.
        if (response != null && response.getAbout() != null) {
            UserProfileAboutBean userProfileAboutBean = response.getAbout();
            if (TextUtils.isEmpty(userProfileAboutBean.getHeadline())
                    || TextUtils.isEmpty(userProfileAboutBean.getAbout_me())
                    || TextUtils.isEmpty(userProfileAboutBean.getAbout_my_match())
                    || TextUtils.isEmpty(userProfileAboutBean.getFirstidea())
                    || TextUtils.isEmpty(userProfileAboutBean.getMy_hobby())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Implemented by whatever is assigned to mRequestProfileSuccessCallback; receives the full
     * profile response.
     */
    public interface RequestProfileSuccessCallback {
        void requestProfileSuccess(UserProfileBean response);
    }

    /**
     * Empty hook for subclasses, called at the end of every successful profile response.
     */
    protected void onRequestUserProfileSuccessfully(UserProfileBean response) {

    }

    private void initLocation(UserProfileBean response, UserBean userBean) {
        // Copies the account's country, state, city and zip fields onto the user; when the account
        // block is missing, nothing changes and the previously saved values remain.
        if (response != null && response.getAccount() != null) {
            userBean.setCountry_name(response.getAccount().getCountry_name());
            userBean.setCountry(response.getAccount().getCountry());
            userBean.setState(response.getAccount().getState());
            userBean.setState_name(response.getAccount().getState_name());
            userBean.setState_short_name(response.getAccount().getState_name());
            userBean.setCity_name(response.getAccount().getCity());
            userBean.setZip(response.getAccount().getZip());
        }

    }

    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    //检查更新
    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    private void checkForceUpdate() {
        // Sends the installed version code; the response's current entry carries the webpay flag,
        // and its latest entry describes the newest release.
        appInfoCall = RestClient.getAppInfo(getVersion());
        appInfoCall.enqueue(new CustomCallBack<VersionListBean>() {
            @Override
            public void onSuccess(Call<VersionListBean> call, final VersionListBean mVersionListBean) {
                // Returns before caching webpay when the body or its current entry is missing.
                if (mVersionListBean == null) {
                    return;
                }
                VersionBean current = mVersionListBean.getCurrent();
                if (current == null) {
                    return;
                }
                CacheUtils.getInstance().setWebPay("" + mVersionListBean.getCurrent().getWebpay());
                // Dialogs appear only while the latest version code differs from the one stored by
                // setUpdateShow, which is written only when the optional dialog's negative button
                // is pressed.
                if (getUpdateShow("" + mVersionListBean.getLatest().getVersion_code())) {
                    // 强制升级
                    if ((mVersionListBean.getLatest().getVersion_code() > getVersion())
                            && mVersionListBean.getLatest().getMustupdate() == 1) {
                        // Has only an install button and is set non-cancelable, so choosing
                        // install is its only action.
                        new CustomAlertDialog(mContext)//
                                .builder()//
                                .setTitle(R.string.title_update)//
                                .setMsg(mVersionListBean.getLatest().getContent())//
                                .setPositiveButton(R.string.title_update_install, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // update_type 0 downloads the package through
                                        // DownloadService after a storage permission request; any
                                        // other value opens the URL in an external viewer via
                                        // openPlay.
                                        if (mVersionListBean.getLatest().getUpdate_type() == 0) {
                                            requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(MainBaseActivity.this) {
                                                @Override
                                                public void onGranted() {//申请时直接成功回调
                                                    // The no-argument onGranted and onLessTarget start
                                                    // the same download, passing the URL, the MD5 and
                                                    // the version code under EXTRA_DOWNLOADURL_APPNAME;
                                                    // the list variant of onGranted does nothing.
                                                    Intent intent = new Intent(App.getInstance(), DownloadService.class);
                                                    intent.putExtra("EXTRA_DOWNLOADURL", mVersionListBean.getLatest().getUrl());
                                                    intent.putExtra("EXTRA_DOWNLOADURL_MD5", mVersionListBean.getLatest().getFile_md5());
                                                    intent.putExtra("EXTRA_DOWNLOADURL_APPNAME", mVersionListBean.getLatest().getVersion_code() + "");
                                                    App.getInstance().startService(intent);
                                                }

                                                @Override
                                                public void onGranted(List<String> grantePermissions) {

                                                }

                                                @Override
                                                public void onLessTarget() {
                                                    Intent intent = new Intent(App.getInstance(), DownloadService.class);
                                                    intent.putExtra("EXTRA_DOWNLOADURL", mVersionListBean.getLatest().getUrl());
                                                    intent.putExtra("EXTRA_DOWNLOADURL_MD5", mVersionListBean.getLatest().getFile_md5());
                                                    intent.putExtra("EXTRA_DOWNLOADURL_APPNAME", mVersionListBean.getLatest().getVersion_code() + "");
                                                    App.getInstance().startService(intent);
                                                }
                                            }, PermissionEnum.PHOTO);
                                        } else {
                                            openPlay(mVersionListBean.getLatest().getUrl());
                                        }

                                    }
                                })//
                                .setCancelable(false)//
                                .show();
                    } else {
                        // 可以升级
                        if ((mVersionListBean.getLatest().getVersion_code() > getVersion())) {
                            // The optional dialog is cancelable and adds a negative button that
                            // records the declined version through setUpdateShow.
                            new CustomAlertDialog(mContext)//
                                    .builder()//
                                    .setTitle(R.string.title_update)//
                                    .setMsg(mVersionListBean.getLatest().getContent())//
                                    .setPositiveButton(R.string.title_update_install, true,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Same download-or-open choice as in the mandatory
                                                    // dialog.
                                                    if (mVersionListBean.getLatest().getUpdate_type() == 0) {
                                                        requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(MainBaseActivity.this) {
                                                            @Override
                                                            public void onGranted() {//申请时直接成功回调
                                                                Intent intent = new Intent(App.getInstance(), DownloadService.class);
                                                                intent.putExtra("EXTRA_DOWNLOADURL", mVersionListBean.getLatest().getUrl());
                                                                intent.putExtra("EXTRA_DOWNLOADURL_MD5", mVersionListBean.getLatest().getFile_md5());
                                                                intent.putExtra("EXTRA_DOWNLOADURL_APPNAME", mVersionListBean.getLatest().getVersion_code() + "");
                                                                App.getInstance().startService(intent);

                                                            }

                                                            @Override
                                                            public void onGranted(List<String> grantePermissions) {

                                                            }

                                                            @Override
                                                            public void onLessTarget() {
                                                                Intent intent = new Intent(App.getInstance(), DownloadService.class);
                                                                intent.putExtra("EXTRA_DOWNLOADURL", mVersionListBean.getLatest().getUrl());
                                                                intent.putExtra("EXTRA_DOWNLOADURL_MD5", mVersionListBean.getLatest().getFile_md5());
                                                                intent.putExtra("EXTRA_DOWNLOADURL_APPNAME", mVersionListBean.getLatest().getVersion_code() + "");
                                                                App.getInstance().startService(intent);
                                                            }
                                                        }, PermissionEnum.PHOTO);
                                                    } else {
                                                        openPlay(mVersionListBean.getLatest().getUrl());
                                                    }
                                                }
                                            })//
                                    .setNegativeButton(R.string.title_update_cancel, false, new View.OnClickListener() {//
                                        @Override
                                        public void onClick(View v) {
                                            // Records the declined version so that getUpdateShow
                                            // returns false for it on later launches while the
                                            // stored value lasts.
                                            setUpdateShow("" + mVersionListBean
                                                    .getLatest().getVersion_code());
                                        }
                                    })//
                                    .setCancelable(true)//
                                    .show();
                        }
                    }
                }
            }

            @Override
            public void onError(BaseBean error) {

            }
        });
    }

    /**
     * Shows the URL in whichever app handles ACTION_VIEW; if none exists, the exception is printed
     * and nothing else happens.
     */
    private void openPlay(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installed version code, sent with the version request and compared with the latest version
     * code.
     */
    public int getVersion() {
        return PackageUtils.getVersionCode(this);
    }

    /**
     * 判断更新提示框是否已经显示给用户了（一天内）
     */
    public boolean getUpdateShow(String key) {
        // 显示给用户后缓存数据
        String str = SpUtils.getInstance().getString("ACACHE_KEY_UPDATE_SHOW");
        // Returns true unless the stored value equals key, so an empty cache or a newer release
        // allows the dialog. Example: stored "42" and key "43" give true.
        if (!key.equals(str)) {
            return true;
        }
        return false;
    }

    public void setUpdateShow(String version_code) {
        // 86400 is the number of seconds in one day.
        SpUtils.getInstance().setString("ACACHE_KEY_UPDATE_SHOW", version_code, 86400);
    }

    private void checkServiceAndPrivacy() {
        Call<PpSaBean> call = RestClient.checkServiceAndPrivacy();
        call.enqueue(new CustomCallBack<PpSaBean>() {
            @Override
            public void onSuccess(Call<PpSaBean> call, PpSaBean response) {
                // Missing or empty content means nothing needs agreement, so the flag is left
                // alone and no dialog appears.
                if (response == null || TextUtils.isEmpty(response.getContent())) {
                    return;
                }
                // Clearing this flag on the in-memory user makes onNewIntent and managerMessage
                // ignore notification routing until something sets it back; it is not saved here.
                getCurrentUser().setAgreeServiceAndPrivacy(false);
                dialog = new ServicePrivacyDialog(mContext);
                dialog.show();
            }

            @Override
            public void onError(BaseBean error) {
                //错误不做显示
            }
        });
    }

    /**
     * 获取未读消息条数
     */
    protected void getUnreadMessage() {
        // Delegates to the message manager when one is available; otherwise the unread count is
        // not requested.
        MessageManager messageManager = Utils.getMessageManager();
        if (messageManager != null)
            messageManager.getUnreadMessage();
    }

    public void getWinkMessageList() {
        Call<HttpWinkResBean> call = HttpApiClient.getWinkMessageList();
        call.enqueue(new CustomCallBack<HttpWinkResBean>() {
            @Override
            public void onSuccess(Call<HttpWinkResBean> call, HttpWinkResBean response) {
                App app = App.getInstance();
                // The shared application list is cleared first, so afterwards it holds only this
                // response's entries.
                app.winkMessageList.clear();
                // Where app_is_trans is true, entries with wink_type "108" are removed before
                // copying. i is decremented after each removal because the next element shifts
                // into index i and would otherwise be skipped.
                if (ViewUtils.getBoolean(R.bool.app_is_trans)) {
                    if (response.res != null && response.res.size() > 0) {
                        for (int i = 0; i < response.res.size(); i++) {
                            if ("108".equals(response.res.get(i).wink_type)) {
                                response.res.remove(i);
                                i--;
                            }
                        }
                    }
                }
                // A null res leaves the list empty rather than falling back to the cached
                // defaults.
                if (response.res != null) {
                    app.winkMessageList.addAll(response.res);
                }
            }

            @Override
            public void onFailure(Call<HttpWinkResBean> call, Throwable t) {
                // Both transport failures and server errors fall back to the Mustache template
                // cache.
                super.onFailure(call, t);
                setDefaultWinkMessage();
            }

            @Override
            public void onError(BaseBean error) {
                setDefaultWinkMessage();
            }
        });
    }

    public void getSpecialWinkMessageList() {
        Call<HttpWinkResBean> call = HttpApiClient.getSpecialWinkMessage();
        call.enqueue(new CustomCallBack<HttpWinkResBean>() {
            @Override
            public void onSuccess(Call<HttpWinkResBean> call, HttpWinkResBean response) {
                App app = App.getInstance();
                app.specialWinkMessageList.clear();
                // Unlike the regular list, no wink_type filter is applied here.
                if (response.res != null) {
                    app.specialWinkMessageList.addAll(response.res);
                }
            }

            @Override
            public void onFailure(Call<HttpWinkResBean> call, Throwable t) {
                super.onFailure(call, t);
                setDefaultWinkMessageSpecial();
            }

            @Override
            public void onError(BaseBean error) {
                setDefaultWinkMessageSpecial();
            }
        });
    }

    /**
     * Rebuilds the wink list from the cached key/value pairs, one WinkResBean per entry, in the
     * cache's iteration order.
     */
    private void setDefaultWinkMessage() {
        App app = App.getInstance();
        app.winkMessageList.clear();
        for (Iterator<Map.Entry<String, String>> iterator =
             MustacheManager.getInstance().getWink().getCacheDataList().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            app.winkMessageList.add(new HttpWinkResBean.WinkResBean(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * Same rebuild as setDefaultWinkMessage, but from the special-wink cache into
     * specialWinkMessageList.
     */
    private void setDefaultWinkMessageSpecial() {
        App app = App.getInstance();
        app.specialWinkMessageList.clear();
        for (Iterator<Map.Entry<String, String>> iterator =
             MustacheManager.getInstance().getWinkSpecial().getCacheDataList().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            app.specialWinkMessageList.add(new HttpWinkResBean.WinkResBean(entry.getKey(), entry.getValue()));
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back never finishes the activity directly; exiting happens
        // only through the dialog's positive button.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.builder().setCanceledOnTouchOutside(true).setTitle(R.string.tips_exit_app).setPositiveButton(R.string.label_exist, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REGISTER_COUNT_CACHE is removed from preferences before App.appExit ends the
                // app.
                SpUtils.getInstance().remove("REGISTER_COUNT_CACHE");
                App.appExit();
            }
        }).setNegativeButton(R.string.cancel, null);
        customAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Only these two calls are stored, so only they are cancelled; the other requests started
        // in initUI can still answer after destruction.
        if (userProfileCall != null) {
            userProfileCall.cancel();
        }
        if (appInfoCall != null) {
            appInfoCall.cancel();
        }
        // Requires that initUI ran, since the receiver registration, mLeftMenuView and the
        // EventBus subscription are all set up there.
        unregisterReceiver(mConnReceiver);
        mLeftMenuView.recycle();
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Static nested, so it reaches the activity only through mainActivity, which initUI sets
     * before registration.
     */
    private static class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        public BaseActivity mainActivity;

        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it marks the
            // activity online; the posted NetworkChangeEvent carries the inverse, with true
            // meaning connected.
            mainActivity.isOffline = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            EventBus.getDefault().post(new NetworkChangeEvent(!mainActivity.isOffline));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStop() {
        // Reports time on screen only within 86400000 ms of RetentionCache's first-in time, and
        // only if onStart recorded inTime. Example: inTime 1000000 and outTime 1330000 give 330000
        // ms, sent as "330" with a label of the form name(code).
        long outTime = System.currentTimeMillis();
        if (ViewUtils.getBoolean(R.bool.app_need_save_data_after_reg)) {
            if (outTime - RetentionCache.getFirstInTime(mContext) < 86400 * 1000L && inTime != 0) {
                long stayOnlineTime = outTime - inTime;
                // The result is not used; the success and error callbacks are empty, and onFailure
                // only defers to the inherited handling.
                HttpApiClient.addUserOnlineTime(
                        stayOnlineTime / 1000 + "",
                        PackageUtils.getVersionName(this) + "("
                                + PackageUtils.getVersionCode(this) + ")")
                        .enqueue(new CustomCallBack<BaseBean>() {

                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                            }

                            @Override
                            public void onError(BaseBean error) {

                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                super.onFailure(call, t);
                            }
                        });
            }
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        // Paired with the decrement in onPause.
        appCount++;
        super.onResume();
    }

    @Override
    protected void onStart() {
        // inTime is set only when the same resource flag that onStop checks is true.
        if (ViewUtils.getBoolean(R.bool.app_need_save_data_after_reg)) {
            inTime = System.currentTimeMillis();
        }

        super.onStart();
    }

    @Override
    protected void onPause() {

        appCount--;
        // Because onResume raises and onPause lowers the same instance field, the count is
        // normally 1 while resumed and 0 after each pause, so BackgroundEvent is posted on every
        // pause of this activity.
        if (appCount == 0) {
            EventUtils.post(new BackgroundEvent());
        }
        super.onPause();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called, so no instance state is saved
    }


    @Override
    public View getLeftMenu() {
        return mLeftMenuView;
    }

    /**
     * Empty here; called when a UserSuspendedEvent carries userSuspended equal to 1.
     */
    protected void openSuspendPage() {
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent userSuspendedEvent) {
        // The stored flag is refreshed from MainActivityHelper whatever the event itself carries.
        isUserSuspended = MainActivityHelper.isUserSuspended();
        if (userSuspendedEvent.userSuspended == 1) {
            openSuspendPage();
        } else {
            // When the event carries any other value, the content page changes only if it is
            // currently UserSuspended.
            if ("UserSuspended".equals(currentPageStr)) {
                openDefault();
            }

        }
    }

    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        //为了触发保存左侧被点的条目

    }

    private void getHideStatus() {
        HttpApiClient.getProfilePrivacy().enqueue(new CustomCallBack<PrivacyBean>() {
            @Override
            public void onError(BaseBean error) {

            }

            @Override
            public void onSuccess(Call<PrivacyBean> call, PrivacyBean response) {
                // Each field is stored as a boolean: integer fields count as true when equal to 1
                // and string fields when equal to "1", with a missing string counting as false.
                if (response == null) {
                    return;
                }
                int hidden_from_all = response.getHidden_from_all();

                LockSharedpreferences.saveHideToAll(mActivity, hidden_from_all == 1);
                String only_favorite_cansee = response.getOnly_favorite_cansee();
                LockSharedpreferences.saveShowtofavoriteonly(mContext, only_favorite_cansee != null && only_favorite_cansee.equals("1"));
                String hide_from_same_city = response.getHide_from_same_city();
                LockSharedpreferences.saveHideMyCity(mContext,
                        !TextUtils.isEmpty(hide_from_same_city) && hide_from_same_city.equals("1"));

                int only_same_country_can_see = response.getOnly_same_country_can_see();
                LockSharedpreferences.saveMyCountryOnly(mContext, only_same_country_can_see == 1);
                int hidden_account_from_guest = response.getHidden_account_from_guest();
                LockSharedpreferences.savePremiumAndFavorites(mContext, hidden_account_from_guest == 1);

                int only_same_state_can_see = response.getOnly_same_state_can_see();
                LockSharedpreferences.saveMyStateOnly(mContext, only_same_state_can_see == 1);

                // The remaining privacy string is parsed separately into a single summed value.
                initGenderPrivacy(response.getPrivacy());
            }

            @Override
            public void onFailure(Call<PrivacyBean> call, Throwable t) {
            }

        });

    }

    private void initGenderPrivacy(String privacy) {
        // An empty or null string leaves the saved gender privacy unchanged.
        if (TextUtils.isEmpty(privacy)) {
            return;
        }
        int total = 0;
        // Expects a JSON object with integer-string keys, each value read as a PrivacyGenderBean;
        // the keys of entries whose getProfile_hidden() is 1 are summed. Example: keys "1", "2"
        // and "4" with hidden values 1, 0 and 1 save 5, and an object with no hidden entries saves
        // 0.
        JSONObject jsonObject = JSONObject.parseObject(privacy);
        Set<String> keySet = jsonObject.keySet();
        for (String key : keySet) {
            PrivacyGenderBean privacyGenderBean = jsonObject.getObject(key, PrivacyGenderBean.class);
            if (privacyGenderBean.getProfile_hidden() == 1) {
                total = total + Integer.parseInt(key);
            }
        }
        LockSharedpreferences.saveGenderPrivacy(total);
    }
}
