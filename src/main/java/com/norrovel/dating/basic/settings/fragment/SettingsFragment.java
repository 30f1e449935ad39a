/*
 * A container that hosts settings sub-pages identified by integer codes, placing one child
 * fragment at a time into lnlContentView. The start page comes from the arguments built by
 * newInstance, or from invalidate. switchPage sets the toolbar title, builds or fetches the child,
 * registers this object as its listener and commits the replacement. Children navigate through
 * onPageChange and clearPage. backStack records visited codes, each at most once, and back()
 * reopens the code beneath the current one. Feedback (276) is opened for a result and handled in
 * onActivityResult.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.Stack;

public class SettingsFragment extends BaseFragment implements
        PageConfig,
        IntentExtraDataKeyConfig,
        OnPageChangeListener {

    /**
     * Request code for the feedback page. Results with any other request code are forwarded to
     * mConnectionsFragment.
     */
    public static final int REQUEST_CODE_FEEDBACK = 1;

    /**
     * The keys written here are read back by initUI. A targetTab of -1 means no web-page bundle is
     * built.
     */
    public static SettingsFragment newInstance(int toPage, String fromPage, int faqInitItem, int targetTab, boolean clearBackedStack, boolean changeNavIcon) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt("extra_target_page", toPage);
        args.putString("EXTRA_FROM", fromPage);
        args.putInt("extra_faq_item", faqInitItem);
        args.putInt("target_tab", targetTab);
        args.putBoolean("clear_back_stack", clearBackedStack);
        args.putBoolean("change_nav_by_option", changeNavIcon);
        fragment.setArguments(args);
        return fragment;
    }

    private AccountChangeFragment mAccountFragment;
    private PasswordResetFragment mPasswordResetFragment;
    private PrivacyFragment mPrivacyFragment;
    private NotificationFragment mNotificationFragment;
    private BlockListFragment mBlockListFragment;
    private EmailResetFragment mEmailResetFragment;
    private ConnectionsFragment mConnectionsFragment;//Connections
    private FAQFragment mFAQFragment;
    private UsernameChangeFragment mUsernameChangeFragment;
    private WebViewFragment mWebViewFragment;
    private String mExtraFromPage;

    protected OptionsFragment mOptionsFragment;
    private AboutFragment mAboutFragment;
    /**
     * The child most recently chosen by switchPage and committed to the content view.
     */
    protected BaseFragment currPage;
    private int faqItem = -1;//-1 表示没有，不需要去定位到之前的设置项；其他则去定位到之前的设置项。
    /**
     * Built in initUI only when target_tab is not -1. It is passed to switchPage only from initUI,
     * since onPageChange with two arguments and back() pass null.
     */
    private Bundle bundle4web;
    /**
     * Replaced in viewCreated by getNavIconForOption, which a subclass may override.
     * switchToOptionsFragment applies it.
     */
    private int navRes = R.drawable.tool_bar_back_button_select;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    protected void viewCreated(View currView, Bundle savedInstanceState) {
        // navRes must be set before initUI, because opening the options page reads it.
        navRes = getNavIconForOption();
        initUI(getArguments());
    }

    public int getNavIconForOption(){
        return R.drawable.tool_bar_back_button_select;
    }

    @Override
    public void invalidate(Bundle bundle) {
        initUI(bundle);
    }

    protected void initUI(Bundle bundle) {
        if (bundle != null) {
            // A missing key defaults to 257, the options page. When the bundle is null, the
            // previous targetPage is reused.
            targetPage = bundle.getInt("extra_target_page", 257);
            mExtraFromPage = bundle.getString("EXTRA_FROM");
            faqItem = bundle.getInt("extra_faq_item", -1);
            int web = bundle.getInt("target_tab", -1);
            if (-1 != web) {
                bundle4web = new Bundle();
                bundle4web.putInt("extra_target_page", web);
            }
            // Clearing happens before switchPage pushes the target, so afterwards the stack holds
            // only that target.
            if (bundle.getBoolean("clear_back_stack", false)) {
                clearBackStack();
            }
            // A missing key defaults to true, so the nav icon is changed.
            isChangeNavByOption = bundle.getBoolean("change_nav_by_option", true);//default
        }
        switchPage(targetPage, false, false, bundle4web);
    }

    /**
     * targetPage holds the last requested or popped code. currPageStatus holds the page that asked
     * for the latest change, and onActivityResult reads it.
     */
    private int targetPage;
    private int currPageStatus;

    /**
     * 页面切换
     *
     * @param targetStatus
     * @param ani
     * @param isRight      方向
     */
    private void switchPage(int targetStatus, boolean ani, boolean isRight, Bundle bundle) {
        // 276 (Feedback) 不入栈
        if (276 != targetStatus)
            addToBackStack(targetStatus);

        // The code is already pushed even when there is no activity and nothing is shown.
        if (mActivity == null)
            return;
        final ToolbarActivity activity = (ToolbarActivity) this.mActivity;
        // Every page gets the back icon here. Only the 257 branch may then replace it with navRes.
        if (!activity.isFinished() && !activity.isFinishing() && isChangeNavByOption) {
            activity.setLeftImgSrc(R.drawable.tool_bar_back_button_select);
        }
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The soft keyboard of the focused view is hidden before the content is swapped.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager im = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (257 == targetStatus) {//设置选项
            switchToOptionsFragment(activity);
        } else if (258 == targetStatus) {
            activity.setCenterTitle(R.string.label_notification);
            currPage = mNotificationFragment = new NotificationFragment();
        } else if (260 == targetStatus) {//隐私
            activity.setCenterTitle(R.string.label_privacy);
            // Some pages are fetched by name from CorePageManager and others are constructed
            // directly. Pages that need to navigate get this object as their listener.
            mPrivacyFragment = (PrivacyFragment)
                    CorePageManager.getInstance().getPage("Privacy", null, true);
            mPrivacyFragment.setListener(this);
            currPage = mPrivacyFragment;
        } else if (259 == targetStatus) {//黑名单
            activity.setCenterTitle(R.string.label_blocked_members);
            currPage = mBlockListFragment = new BlockListFragment();
        } else if (264 == targetStatus) {//切换账号
            activity.setCenterTitle(R.string.label_change_account);
            currPage = mAccountFragment = new AccountChangeFragment();
        } else if (263 == targetStatus) {//重设邮箱
            activity.setCenterTitle(R.string.label_email_reset);
            // When opened from VerifyEmailActivity, that origin is passed on to the email page's
            // arguments.
            if ("VerifyEmailActivity".equals(mExtraFromPage)) {
                Bundle arguments = new Bundle();
                arguments.putString("EXTRA_FROM", mExtraFromPage);
                mEmailResetFragment = (EmailResetFragment) CorePageManager.getInstance()
                        .getPage("EmailReset", arguments, true);
            } else {
                mEmailResetFragment = (EmailResetFragment) CorePageManager.getInstance()
                        .getPage("EmailReset", null, true);
            }
            mEmailResetFragment.setListener(this);
            currPage = mEmailResetFragment;
        } else if (265 == targetStatus) {//Connections
            activity.setCenterTitle(R.string.setting_connection);
            currPage = mConnectionsFragment = new ConnectionsFragment();
        } else if (262 == targetStatus) {//重设密码
            activity.setCenterTitle(R.string.label_password_reset);
            mPasswordResetFragment = (PasswordResetFragment) CorePageManager.getInstance().getPage("PasswordReset", null, true);
            mPasswordResetFragment.setListener(this);
            currPage = mPasswordResetFragment;
        } else if (275 == targetStatus) {//更改用户名
            activity.setCenterTitle(R.string.label_change_username);
            mUsernameChangeFragment = new UsernameChangeFragment();
            mUsernameChangeFragment.setListener(this);
            currPage = mUsernameChangeFragment;
        } else if (261 == targetStatus) {//关于
            activity.setCenterTitle(R.string.label_about);
            mAboutFragment = new AboutFragment();
            mAboutFragment.setListener(this);
            currPage = mAboutFragment;
        } else if (274 == targetStatus) {//隐私/服务协议 WEB
            // The web page needs a bundle. Without one, the method returns before committing,
            // after 274 has already been pushed.
            if (bundle == null) {
                return;
            }
            int type = bundle.getInt("extra_target_page");
            // Code 272 gives the service-agreement title. Any other code gives the privacy-policy
            // title.
            if (type == 272) {
                activity.setCenterTitle(R.string.label_service_agreement);
            } else {
                activity.setCenterTitle(R.string.label_privacy_policy);
            }
            currPage = mWebViewFragment = WebViewFragment.newInstance(bundle);
        } else if (276 == targetStatus) {//Feedback
            // Feedback opens as its own page and is never pushed onto backStack. currPage is not
            // changed by this branch.
            openPageForResult("Feedback", REQUEST_CODE_FEEDBACK);
        } else if (531 == targetStatus) {
            // 531 finishes the hosting activity without committing a transaction.
            activity.finish();
            return;
        } else if (277 == targetStatus) {//帮助
            activity.setCenterTitle(R.string.label_settings_faq);
            mFAQFragment = new FAQFragment();
            mFAQFragment.setListener(this);
            // A faqItem above -1 makes the FAQ page go to that item.
            if (faqItem > -1) {
                mFAQFragment.setGoToItem(faqItem);
            }
            currPage = mFAQFragment;
        }
        // Animation is on for onPageChange and back(). isRight is true only from back(), which
        // picks the push_right pair.
        if (ani) {
            if (!isRight)
                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            else
                fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        }
        // commitAllowingStateLoss lets the swap happen even after the activity state has been
        // saved.
        fragmentTransaction.replace(R.id.lnlContentView, currPage).commitAllowingStateLoss();
    }

    private boolean isChangeNavByOption = true;//设置页面back时是否切换导航图标

    protected void switchToOptionsFragment(ToolbarActivity activity) {
        // navRes is applied only while isChangeNavByOption is true. The title is always set.
        if (isChangeNavByOption)
            activity.setLeftImgSrc(navRes);
        activity.setCenterTitle(R.string.setting_title);
        mOptionsFragment = (OptionsFragment) CorePageManager.getInstance()
                .getPage("SettingsOptions", null,true);
        mOptionsFragment.setListener(this);
        currPage = mOptionsFragment;
    }

    @Override
    public void onPageChange(int currStatus, int targetStatus) {
        // Recorded so that onActivityResult knows which page launched Feedback.
        this.currPageStatus = currStatus;
        switchPage(targetStatus, true, false, null);
    }

    @Override
    public void onPageChange(int currStatus, int targetStatus, Bundle bundle) {
        this.currPageStatus = currStatus;
        switchPage(targetStatus, true, false, bundle);
    }

    @Override
    public void backClick() {
        back();
    }

    @Override
    public boolean back() {
        // 栈顶为没被清除的页面, 则跳转至该页面
        // 栈顶为被清除的页面, 则定位至 上一页面
        // 栈为空，则返回
        targetPage = popFormBackStack();
        if (-1 != targetPage) { //  判断是否栈为空
            switchPage(targetPage, true, true, null);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void clearPage(int status) {
        // Removes the code wherever it sits in backStack. PasswordResetFragment calls this with
        // 262 before switching to 257.
        popFormBackStack(status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final ToolbarActivity activity = (ToolbarActivity) this.mActivity;
        switch (requestCode) {
            // Cleanup of the activity's own back stack, which is separate from this fragment's
            // backStack. From 257 it is reset to just 257, and from 277 that code is removed.
            case REQUEST_CODE_FEEDBACK: {
                // Clear the ` Feedback ` form stack
                // 侧滑栈管理有点不规范，勿借鉴！！！
                if (currPageStatus == 257) {
                    activity.clearBackStack();
                    activity.addToBackStack(257);
                } else if (currPageStatus == 277) {
                    activity.popFormBackStack(277);
                }
                // The success toast appears only for RESULT_OK. The stack cleanup above runs
                // whatever the result.
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_feedback_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                }
            }
            break;
            default: {
                // mConnectionsFragment is assigned only after page 265 has been shown.
                mConnectionsFragment.onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
    }

    /*
     * 页面的跳转逻辑
     * 用栈的形式保存状态
     */
    protected final Stack backStack = new Stack();

    /**
     * Search returns -1 when the code is absent. remove takes the boxed Integer, so it removes by
     * value, not by index. Example: [257, 262, 263] plus 262 gives [257, 263, 262], which keeps
     * each code unique.
     */
    private void addToBackStack(Integer status) {
        if (!backStack.empty()) {
            int index = backStack.search(status);
            if (-1 != index)
                backStack.remove(status);
        }
        backStack.push(status);
    }

    /**
     * The first pop discards the top entry, which is the current page. The second pop returns the
     * page beneath it. Either step finding the stack empty yields -1.
     */
    private Integer popFormBackStack() {
        if (backStack.empty()) {
            return -1;
        } else {
            backStack.pop();
        }
        return backStack.isEmpty() ? -1 : (Integer) backStack.pop();
    }

    private void clearBackStack() {
        backStack.clear();
    }

    /**
     * Removes the first equal element and reports whether one was found. addToBackStack keeps
     * codes unique, so that is the only occurrence.
     */
    private boolean popFormBackStack(Integer status) {
        return backStack.remove(status);
    }

}
