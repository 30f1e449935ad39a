/*
 * Shows one member's profile as a scrolling list: a header row built by HeaderLayout, followed by
 * that member's moments, which are paged in through the recycler's load-more callback. initUI
 * reads the profile bean from the intent, sets up the moments adapter it creates by reflection,
 * and then starts both the profile request and the first moments page. The profile response sets
 * the album flags, the privacy-driven content view and the optional question dialog, then
 * invalidates the menu so the album switcher is rebuilt from those flags. HeaderLayout reports
 * follow, wink, friend, block and chat state back through headerListener, while EventBus events
 * patch likes, comments and badges in place.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.SwitchAlbumSpinnerAdapter;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.HeaderLayout;
import com.norrovel.dating.basic.profile.widget.SwitchAlbumPopWindow;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMSwitchUnReadEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ControlScrollLinearLayoutManager;
import com.norrovel.dating.lib.widget.LinearLayoutRecycleView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yuyh.library.EasyGuide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile")
public class UserProfileActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {
    /**
     * Result extras: updateBlockStatus writes the viewed user's id and the unblock flag under
     * these keys and sets RESULT_OK, so the calling screen can update its own list.
     */
    public static final String EXTRA_USER_ID = "extraUserId";
    public static final String EXTRA_USER_UNBLOCK = "extraUserUnblock";
    /**
     * Gap below every recycler row except the header, passed to CustomItemDecoration and applied
     * as raw pixels through outRect.
     */
    protected final int VERTICAL_ITEM_SPACE = 20;

    /**
     * Set true by a successful profile response and false on failure or error; isProfileDelete is
     * only set by the deleted-account error code in onError.
     */
    protected boolean isProfileLoaded = false;
    protected boolean isProfileDelete = false;
    /**
     * Kept from onCreateOptionsMenu so the error handlers can hide or show items later;
     * requestProfileError does nothing while this is still null.
     */
    protected Menu optionsMenu;

    /**
     * Set at the start of finish; the profile and question callbacks check it so they stop
     * touching the UI once the screen is closing.
     */
    private boolean isFinished = false;
    private SwitchAlbumSpinnerAdapter mSwitchAlbumAdapter = null;
    /**
     * Decides whether the album switcher gets its luxury option; it only becomes true when luxury
     * display is enabled and the profile response has a non-empty picture list under the requested
     * extra key.
     */
    private boolean hasLuxuryAlbum;
    /**
     * Starts true, so a switcher built before the profile arrives includes the private option; the
     * response sets it false when there are no private pictures or when the profile is the current
     * user's own.
     */
    private boolean hasPrivateAlbum = true;
    private ControlScrollLinearLayoutManager layoutManager;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Holds every moment loaded so far, page after page; it is handed to the adapter in initUI,
     * and each change made here is followed by notifyDataSetChanged.
     */
    private List<ActivityItemBean> activityList = new LinkedList<ActivityItemBean>();
    /**
     * Stops getMoreMoments from starting a second page request while one is running; both
     * onSuccess and onFinish clear it.
     */
    private boolean isLoading = false;
    private String activityType = "2,53,21";
    /**
     * Next page to request, starting at 0. It only advances when a page comes back non-empty, so
     * after an empty page the same page number is requested again on the next load-more.
     */
    private int pageNum = 0;
    private HeaderLayout headerLayout;
    private View headView;
    private BaseMomentsAdapter momentsAdapter;
    @BindViewById(id = "user_profile_actions")
    private View userActions;
    /**
     * Option row currently marked as selected in the album popup, so switchAlbum can clear its
     * marks before marking the new row.
     */
    private View lastAlbumOptionView;
    /**
     * This field, mPositionSwitchAlbum, needSwitchAlbum and viewPopItem together hold an album
     * choice made while the header's sticky view was off screen; the scroll listener replays that
     * choice once the sticky view is visible again.
     */
    private String[] mSwitchAlbumOptionArray;
    private int mPositionSwitchAlbum;
    private boolean needSwitchAlbum;
    private View viewPopItem;
    private MenuItem messageMenuItem;
    private SwitchAlbumPopWindow mSwitchAlbumPopWindow;
    private String fromPage;
    private EasyGuide easyGuide;
    /**
     * True once the profile response has shown the gift bottom bar; the keyboard listener only
     * hides or restores the bar while this is set.
     */
    private boolean isShouldShowBottom = false;

    public String userId;
    protected UserProfileItemBean userProfileItemBean;
    private UserProfileBean userProfileBean;
    /**
     * Handles to the requests in flight, kept so finish and onDestroy can cancel them.
     */
    private Call<ActivityBean> callMoments;
    private Call<UserProfileBean> callProfile;
    private Call<QuestionBean> callQuestion;

    @BindViewById
    private FrameLayout fl_user_profile;
    @BindViewById
    private ThemeImageView ivMessage;
    @BindViewById
    private RelativeLayout rlProfileBottomBar;
    @BindViewById
    private TextView messageLabelText;
    @BindViewById(id = "ivFavoriteText_t")
    private TextView ivFavoriteTextT;
    @BindViewById(id = "ivWinkText_t")
    private TextView ivWinkTextT;
    @BindViewById(id = "chat_stick_icon")
    private ThemeImageView chat_stick_icon;
    @BindViewById(id = "ivFavorite_t")
    private ThemeImageView ivFavoriteT;
    @BindViewById(id = "ivWink_t")
    private ThemeImageView ivWinkT;
    @BindViewById
    private View viewSendRoseGap;

    /**
     * Receives state changes from HeaderLayout and mirrors them onto this screen's bottom action
     * bar and onto the result intent.
     */
    private HeaderLayout.HeaderLayoutListener headerListener = new HeaderLayout.HeaderLayoutListener() {
        @Override
        public void onDisableScroll() {
            // The header can lock list scrolling; dispatchTouchEvent unlocks it again on the very
            // next touch.
            if (layoutManager != null) {
                layoutManager.setEnableScroll(false);
            }
        }

        @Override
        public void updateUserBlockStatus(boolean isBlocked) {
            // The header reports whether the user is blocked; the result extra records the
            // opposite, whether the user is unblocked.
            updateBlockStatus(!isBlocked);
        }

        @Override
        public void updateMessageStatus(boolean isChatted) {
            // In gift builds initUI hides the message button, so the icon is only updated in other
            // builds. The filled, highlighted icon marks an existing chat; the outline icon in
            // gray marks that no chat exists yet.
            if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
                if (isChatted) {
                    ivMessage.setImageResource(R.drawable.message_fill);
                    ivMessage.setColorFilter(ViewUtils.getColor(R.color.main_tab_text_color_selected), PorterDuff.Mode.SRC_IN);
                    messageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
                } else {
                    ivMessage.setImageResource(R.drawable.chat_user_at_profile);
                    ivMessage.setColorFilter(ViewUtils.getColor(R.color.text_gray4), PorterDuff.Mode.SRC_IN);
                    messageLabelText.setTextColor(ViewUtils.getColor(R.color.text_gray4));
                }
            }
        }

        @Override
        public void updateFavorite(boolean isFavorite) {
            showFavorite(isFavorite);
        }

        @Override
        public void updateWink(boolean isWinked) {
            showWink(isWinked);
        }

        @Override
        public void updateFriend(boolean isFriend, int textId) {
            setFriendsText(isFriend, textId);
        }
    };

    private static final int SUBMENU_WIDTH = 180;

    @BindViewById
    private LinearLayout messag_layout;

    @BindViewById(id = "user_profile_recycleview")
    private LinearLayoutRecycleView mRecyclerView;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Expects the launching intent to carry extras. The profile bean is broadcast so other
     * subscribers know which profile is open, and fromPage later decides the nearby flag of the
     * profile request.
     */
    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");

        if (userProfileItemBean != null) {
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        // Relies on userProfileItemBean being non-null, because the username is read straight from
        // it.
        setCenterTitle(userProfileItemBean.getUsername());
    }

    /**
     * Builds the whole screen in order: adapter, arguments, header, list, listeners, the two
     * initial requests, the keyboard listener, and the EventBus registration.
     */
    @Override protected void initUI() {
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            messag_layout.setVisibility(View.GONE);
        }
        try {
            // The moments adapter class is looked up by name through CorePageManager and
            // instantiated by reflection; any exception is printed and swallowed.
            Class adapterClass = CorePageManager.getInstance().getClazzByName("ActivityAdapter");
            momentsAdapter = (BaseMomentsAdapter) adapterClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no adapter could be created, initUI stops here: the list is never set up and no
        // profile or moments request is sent.
        if (momentsAdapter == null) {
            return;
        }
        // Must run before HeaderLayout is built, because it reloads the bean and sets userId, and
        // isMyProfile compares the current user against that userId.
        initArguments();
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.addItemDecoration(new CustomItemDecoration(VERTICAL_ITEM_SPACE));
        headerLayout = new HeaderLayout(mContext, fl_user_profile, mToolbar, momentsAdapter, mActivity, userProfileItemBean, isMyProfile());
        headView = headerLayout.getHeaderView();
        // The header view becomes the adapter's header item at list position 0;
        // CustomItemDecoration leaves that position without a bottom gap.
        momentsAdapter.mHeaderView = headView;
        momentsAdapter.isUserProfile = true;
        if (isMyProfile()) {
            momentsAdapter.isPreviewMyProfile = true;
        }
        momentsAdapter.setContext(mContext);
        momentsAdapter.setActivityList(activityList);
        momentsAdapter.setProfileID(userProfileItemBean.getUsr_id());
        momentsAdapter.setLimitCommentCnt(1);
        momentsAdapter.setIfNeedTitle(false);
        momentsAdapter.setProfileneedshowTime(true);
        momentsAdapter.setToolbar(getToolBar());
        momentsAdapter.setLayoutInflater(LayoutInflater.from(mContext));
        momentsAdapter.isAvatar = true;
        momentsAdapter.setPageTag(2);
        momentsAdapter.setShowRegion(false);
        momentsAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                if (headerLayout != null) {
                    headerLayout.showUnblockDialog();
                }
            }
        });
        momentsAdapter.setmOnClickCurrentUserListener(new BaseMomentsAdapter.onClickCurrentUserListener() {
            @Override
            public void onClickCurrentUser() {
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
        });
        headerLayout.setUserProfileHeaderListener(headerListener);
        layoutManager = new ControlScrollLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(momentsAdapter);

        // A tap on the center title only acts on the user's own profile: it asks the main screen
        // to open its profile tab and then closes this one.
        setCenterTitleOnclick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (userProfileItemBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                    EventBus.getDefault().post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
                    finish();
                }
            }
        });

        setToolBar();
        // Keeps exactly one of two action rows in view for other users' profiles: the sticky row
        // inside the header, or the userActions bar pinned to the screen.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (headerLayout != null && headerLayout.getStickyView() != null) {
                    if (isMyProfile()) {
                        return;
                    }

                    // When the sticky row scrolls into view, it is made opaque and the pinned bar
                    // is removed; when it leaves, the pinned bar returns and the sticky row is
                    // made transparent. The visibility checks on userActions stop this from
                    // repeating on every scroll step.
                    boolean isVisible = checkIsVisible(headerLayout.getStickyView());
                    if (isVisible && userActions.getVisibility() == View.VISIBLE) {
                        showView(headerLayout.getStickyView());
                        userActions.setVisibility(View.GONE);
                        // Replays the album choice made while the sticky row was hidden, then
                        // clears the pending state so the choice runs only once.
                        if (needSwitchAlbum) {
                            switchAlbum(viewPopItem, mSwitchAlbumOptionArray, mPositionSwitchAlbum);
                            viewPopItem = null;
                            mSwitchAlbumOptionArray = null;
                            needSwitchAlbum = false;
                        }

                    } else if (!isVisible && userActions.getVisibility() == View.GONE) {
                        userActions.setVisibility(View.VISIBLE);
                        hideView(headerLayout.getStickyView());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        // Pull-to-refresh is turned off below, so only load-more ever fetches further pages.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreMoments();
            }
        });
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setPullRefreshEnabled(false);

        // The profile and the first moments page are requested one after the other without
        // waiting, so their callbacks can arrive in either order.
        requestUserProfile();
        getMoreMoments();
        // In gift builds, hides the bottom bar while the keyboard is open and brings it back when
        // the keyboard closes. This only happens for other users' profiles and only after the
        // profile response has turned the bar on.
        mKeyBoardListener = new KeyBoardListener() {
            @Override public void onHideKeyboard() {
                if (ViewUtils.getBoolean(R.bool.app_has_gift) && isShouldShowBottom && !isMyProfile() && rlProfileBottomBar.getVisibility() != View.VISIBLE) {
                    rlProfileBottomBar.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onShowKeyboard(int keyboardHeight) {
                if (ViewUtils.getBoolean(R.bool.app_has_gift) && isShouldShowBottom && !isMyProfile() && rlProfileBottomBar.getVisibility() == View.VISIBLE) {
                    rlProfileBottomBar.setVisibility(View.GONE);
                }
            }
        };
        // Checked first because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(UserProfileActivity.this)) {
            EventBus.getDefault().register(UserProfileActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolling is locked on every resume and unlocked by the next touch in
        // dispatchTouchEvent.
        if (layoutManager != null) {
            layoutManager.setEnableScroll(false);
        }
    }

    /**
     * One handler serves the bottom bar and the sticky header row; the matching buttons in the two
     * rows share a branch, so both rows do the same thing.
     */
    @OnClickEvent(ids = { "messag_layout", "ivWink_t", "ivFavorite_t", "wink_layout", "fave_layout", "btnBrowse", "more_layout", "ivProfileSendMessage", "ivProfileSendRose", "viewSendRoseGap" })
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.messag_layout) {
            IntentUtils.toChat(mContext, userProfileItemBean);

        } else if (id == R.id.wink_layout || id == R.id.ivWink_t) {
            if (headerLayout != null) {
                headerLayout.wink();
            }

        } else if (id == R.id.fave_layout || id == R.id.ivFavorite_t) {
            // The is_friend resource turns the favorite button into an add-friend button in builds
            // that set it.
            if (getResources().getBoolean(R.bool.is_friend)) {
                headerLayout.addFriend();
            } else {
                headerLayout.addDelFavorite();
            }

        } else if (id == R.id.btnBrowse) {
            openMatch();

        } else if (id == R.id.more_layout) {
            if (headerLayout != null) {
                headerLayout.openMore();
            }

        } else if (id == R.id.ivProfileSendMessage) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.ivProfileSendRose || id == R.id.viewSendRoseGap) {
            if (headerLayout != null) {
                headerLayout.showSendRoses();
            }
        }
    }

    /**
     * Every touch first unlocks list scrolling: disabling and then enabling leaves the manager
     * enabled, whatever lock onResume or the header had set.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (layoutManager != null) {
            layoutManager.setEnableScroll(false);
            layoutManager.setEnableScroll(true);
        }
        // A down event is passed to the header first, together with the currently focused view,
        // and then goes through the Activity's normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (headerLayout != null) {
                headerLayout.dispatchTouchEvent(ev, getCurrentFocus());
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other events go straight to the window and fall back to onTouchEvent when no view
        // consumes them, which is the same order the Activity's own dispatch uses after its
        // down-only user-interaction hook.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the toolbar menu: the message item is shown only on other users' profiles, and
        // the album switcher popup is rebuilt from the current album flags.
        getMenuInflater().inflate(R.menu.menu_user_profile_more, menu);
        messageMenuItem = menu.findItem(R.id.action_message);
        if (isMyProfile()) {
            messageMenuItem.setVisible(false);
        } else {
            messageMenuItem.setVisible(true);
        }

        final MenuItem item = menu.findItem(R.id.action_user_switch_album);
        // The album switcher is an action view whose first child takes the click.
        // initSwitchAlbumPopup runs on every menu creation, so the invalidateOptionsMenu call
        // after the profile loads rebuilds the options with the loaded flags.
        ViewGroup vg = (ViewGroup) item.getActionView();
        View clickView = vg.getChildAt(0);
        initSwitchAlbumPopup();
        clickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = item.getActionView();
                if (view == null)
                    return;

                // Anchors the popup so its right edge ends 25dp past the anchor's center. For
                // example, a 360px popup with a 96px anchor and 25dp equal to 50px gives x = -(360
                // - 48 - 50) = -262.
                mSwitchAlbumPopWindow.showAsDropDown(view, -(mSwitchAlbumPopWindow.getWidth() - view.getWidth() / 2 - ScreenUtils.dip2px(mContext, 25)), 0);
                // Maps the header pager's current page to a popup row, with pages ordered public,
                // then luxury, then private. With 3 public and 2 luxury pictures, page 2 selects
                // row 0, page 4 selects row 1 and page 5 selects row 2; without luxury, any page
                // from 3 onward selects row 1.
                int publicAlbumLen = headerLayout != null ? headerLayout.getAlbumPublicLength() : 1;
                if (headerLayout != null && headerLayout.getAlbum() != null) {
                    int albumIndex = headerLayout.getAlbum().vpAlbum.getCurrentItem();
                    if (hasLuxuryAlbum) {
                        int luxuryAlbumLen = headerLayout != null ? headerLayout.getAlbumLuxuryLength() : 0;
                        if (albumIndex < publicAlbumLen) {
                            mSwitchAlbumAdapter.selectedIndex = 0;
                        } else if (albumIndex < publicAlbumLen + luxuryAlbumLen) {
                            mSwitchAlbumAdapter.selectedIndex = 1;
                        } else {
                            mSwitchAlbumAdapter.selectedIndex = 2;
                        }
                    } else {
                        if (albumIndex < publicAlbumLen) {
                            mSwitchAlbumAdapter.selectedIndex = 0;
                        } else {
                            mSwitchAlbumAdapter.selectedIndex = 1;
                        }
                    }
                }

                mSwitchAlbumAdapter.notifyDataSetChanged();
            }
        });

        // The header adds its own menu handling only for other users' profiles.
        if (!isMyProfile() && headerLayout != null) {
            headerLayout.onCreateOptionsMenu(menu);
        }

        // Stored so requestProfileError and dealProfileHidden can change item visibility after a
        // failed load.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The switcher item is hidden on every prepare, before the header makes its own
        // adjustments to the menu.
        menu.findItem(R.id.action_user_switch_album).setVisible(false);

        if (headerLayout != null) {
            headerLayout.onPrepareOptionsMenu(menu);
        }
        // Each prepare re-binds the message item's click and refreshes its unread badge.
        refreshRedDot();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    @Override
    protected void onDestroy() {
        // Same teardown as in finish: the header, the three pending calls, then EventBus. The
        // isRegistered check keeps a second unregister from being attempted when both methods run.
        if (headerLayout != null) {
            headerLayout.onDestroy();
        }

        if (callQuestion != null) {
            callQuestion.cancel();
        }

        if (callProfile != null) {
            callProfile.cancel();
        }

        if (callMoments != null) {
            callMoments.cancel();
        }
        if (EventBus.getDefault().isRegistered(UserProfileActivity.this)) {
            EventBus.getDefault().unregister(UserProfileActivity.this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(PaySuccessEvent event) {
        // Only acts when the map resource flag is on and the payment was not a coin purchase.
        if (headerLayout != null && ViewUtils.getBoolean(R.bool.app_google_map__enable)) {
            if (!event.isCoin()) {
                headerLayout.upgrade();
            }
        }
    }

    @Override
    public void finish() {
        // Set before the requests are cancelled, so callbacks that still arrive during teardown
        // return early.
        isFinished = true;
        if (headerLayout != null) {
            headerLayout.onDestroy();
        }

        if (callQuestion != null) {
            callQuestion.cancel();
        }

        if (callProfile != null) {
            callProfile.cancel();
        }

        if (callMoments != null) {
            callMoments.cancel();
        }
        if (EventBus.getDefault().isRegistered(UserProfileActivity.this)) {
            EventBus.getDefault().unregister(UserProfileActivity.this);
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {//message 小红点
        // Any notice event refreshes the unread badge on the message menu item.
        refreshRedDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserWinkEvent(UserWinkEvent event) {
        // Only wink state 1 updates the header; any other state is ignored.
        if (event.winkState == 1) {
            headerLayout.showWinked();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMessageIconEvent(UpdateMessageIconEvent event) {
        // Reacts only when the event targets the user shown here, and ignores delete events; the
        // bottom-bar icon changes only in non-gift builds, matching updateMessageStatus.
        if (userProfileItemBean.getUsr_id().equals(event.userId)) {
            if (!event.isDelete) {
                headerLayout.refreshChatIcon();
                if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
                    ivMessage.setImageResource(R.drawable.message_fill);
                    ivMessage.setColorFilter(ViewUtils.getColor(R.color.main_tab_text_color_selected), PorterDuff.Mode.SRC_IN);
                    messageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
                }
            }
        }
    }

    /**
     * Has no thread mode, so EventBus runs it on the posting thread. It toggles the current user's
     * like on the moment whose id matches the event, then stops at the first match.
     */
    @Subscribe
    public void eventLike(ActivityLikeEvent event) {//在userProfile中给列表点赞
        if (event.likeBean != null && activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                if (event.likeBean.getActivity_id().equals(activityList.get(i).getActivity_id())) {
                    if (activityList.get(i).getLike_list() != null) {
                        List<MomentLikeBean> likes = activityList.get(i).getLike_list();
                        // When the current user is already in the like list, the like is removed
                        // and the method returns right away, so the for-each never continues over
                        // the list it has just changed.
                        for (MomentLikeBean bean : likes) {
                            if (bean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                                likes.remove(bean);
                                // like_cnt must hold a decimal integer string, since it is parsed
                                // directly; for example "3" becomes "2" on unlike, and "3" becomes
                                // "4" on like further down.
                                activityList.get(i).setLike_cnt((Integer.parseInt(activityList.get(i).getLike_cnt()) - 1) + "");
                                activityList.get(i).setLiked("0");
                                if (mRecyclerView != null && momentsAdapter != null) {
                                    momentsAdapter.notifyDataSetChanged();
                                }
                                return;
                            }
                        }
                        // The user has not liked this moment yet, so the event's like bean is put
                        // first in the list and the count goes up by one.
                        activityList.get(i).getLike_list().add(0, event.likeBean);
                        activityList.get(i).setLike_cnt((Integer.parseInt(activityList.get(i).getLike_cnt()) + 1) + "");
                    } else {
                        List<MomentLikeBean> likes = new ArrayList<>();
                        likes.add(event.likeBean);
                        activityList.get(i).setLike_list(likes);
                        activityList.get(i).setLike_cnt((Integer.parseInt(activityList.get(i).getLike_cnt()) + 1) + "");

                    }
                    activityList.get(i).setLiked("1");
                    if (mRecyclerView != null && momentsAdapter != null) {
                        momentsAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }

    }

    /**
     * Also runs on the posting thread. It puts the new comment first on every moment whose id
     * matches, because the loop does not stop at the first match.
     */
    @Subscribe
    public void eventComment(ActivityCommentEvent event) {//在userProfile中评论列表
        if (event.commentBean != null && activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                if (event.commentBean.getActivity_id().equals(activityList.get(i).getActivity_id())) {
                    if (activityList.get(i).getComment_list() != null) {
                        activityList.get(i).getComment_list().add(0, event.commentBean);
                    } else {
                        List<MomentCommentBean> comments = new ArrayList<>();
                        comments.add(0, event.commentBean);
                        activityList.get(i).setComment_list(comments);

                    }
                    // An empty or missing count is treated as 0, so "" becomes "1", while "4"
                    // becomes "5".
                    int comment_cnt = 0;
                    if (!TextUtils.isEmpty(activityList.get(i).getComment_cnt())) {
                        comment_cnt = Integer.parseInt(activityList.get(i).getComment_cnt());
                    }
                    activityList.get(i).setCommented(true);
                    activityList.get(i).setComment_cnt((comment_cnt + 1) + "");
                    if (mRecyclerView != null && momentsAdapter != null) {
                        momentsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Shows the friend state on the favorite button; the header supplies the label text id, so
     * only the icon and color are chosen here.
     */
    private void setFriendsText(boolean isFriend, int textId) {
        if (isFriend) {
            ivFavoriteT.setImageResource(R.drawable.addfriend_clicked);
            ivFavoriteT.setSelected(true);
            ivFavoriteTextT.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
            ivFavoriteTextT.setText(textId);
        } else {
            ivFavoriteT.setImageResource(R.drawable.addfriend);
            ivFavoriteT.setSelected(false);
            ivFavoriteTextT.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            ivFavoriteTextT.setText(textId);
        }
    }

    private void updateBlockStatus(boolean isUnblock) {
        // Writes into the launching intent itself and sets it as the result, then mirrors the
        // blocked state onto the bean, where blocked is !isUnblock.
        Intent data = getIntent();
        data.putExtra(EXTRA_USER_ID, userProfileItemBean.getUsr_id());
        data.putExtra(EXTRA_USER_UNBLOCK, isUnblock);
        setResult(RESULT_OK, data);
        userProfileItemBean.setBlocked(!isUnblock);
    }

    /**
     * The exception catch and null checks cover calls that arrive before the views are bound or
     * after the context is gone.
     */
    protected void showFavorite(boolean isFavorited) {// 显示喜欢图
        try {
            if (ivFavoriteT != null && ivFavoriteTextT != null && mContext != null) {
                if (isFavorited) {
                    ivFavoriteT.setImageResource(R.drawable.user_profile_favorite_profile_selected);
                    ivFavoriteT.setSelected(true);
                    ivFavoriteTextT.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
                    ivFavoriteTextT.setText(R.string.Faved);
                } else {
                    ivFavoriteT.setImageResource(R.drawable.user_profile_favorite_normal);
                    ivFavoriteT.setSelected(false);
                    ivFavoriteTextT.setTextColor(ViewUtils.getColor(R.color.text_gray4));

                    // Only the unfavorite branch updates the bean and broadcasts FavoriteEvent;
                    // the favorite branch changes the display only.
                    userProfileItemBean.setFavorite(false);
                    EventUtils.post(new FavoriteEvent(userProfileItemBean));
                    ivFavoriteTextT.setText(R.string.Fave);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showWink(boolean isWinked) {
        try {
            if (ivWinkT != null && ivWinkTextT != null && mContext != null) {
                if (isWinked) {
                    ivWinkT.setImageResource(R.drawable.user_profile_wink_profile_selected);
                    ivWinkT.setSelected(true);
                    ivWinkTextT.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
                    ivWinkTextT.setText(R.string.Winked);
                } else {
                    ivWinkT.setImageResource(R.drawable.user_profile_wink_normal);
                    ivWinkT.setSelected(false);
                    ivWinkTextT.setTextColor(ViewUtils.getColor(R.color.text_gray4));
                    ivWinkTextT.setText(R.string.say_hi_wink);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the bean again from the extras and derives userId from it; with no extras bundle,
     * userId stays null, so isMyProfile returns false and requestUserProfile returns at once.
     */
    protected void initArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        if (userProfileItemBean != null) {
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
            userId = userProfileItemBean.getUsr_id();
        }
        if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
            // Reached even when the bean was missing; updateMessageIcon reads is_chatted from it
            // without a null check.
            updateMessageIcon(userProfileItemBean);
        }
    }

    private void updateMessageIcon(UserProfileItemBean userProfileItemBean) {
        // Only switches the icon to the chatted look; it never resets the icon to the unchatted
        // one.
        if (userProfileItemBean.getIs_chatted() == 1) {
            ivMessage.setImageResource(R.drawable.message_fill);
            ivMessage.setSelected(true);
            messageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
        }
    }

    private void setToolBar() {
        if (mToolbar != null) {
            mToolbar.setTitle("");
        }
        setCenterTitle(userProfileItemBean.getUsername());
    }

    private void requestUserProfile() {
        // Without a userId no request is sent and the progress view keeps whatever state it had.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        mProgressCombineView.showLoading();
        // One extra-picture key is requested here, and onSuccess looks for luxury pictures under
        // the same key.
        String extraPicture[] = { "9" };
        boolean fromNearBy = false;
        if (!TextUtils.isEmpty(fromPage)) {
            // Flags requests that come from the nearby list; any other or empty source sends
            // false.
            fromNearBy = fromPage.equals("NearByFragment");
        }
        callProfile = RestClient.getUserProfile(userId, extraPicture, fromNearBy, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // A null context means the screen is gone, and a null body leaves every flag
                // unchanged.
                if (mContext == null) {
                    return;
                }

                if (bean == null) {
                    return;
                }

                userProfileBean = bean;
                isProfileLoaded = true;
                isProfileDelete = false;
                if (bean.getExtra_pictures() != null && ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                    if (bean.getExtra_pictures().get("9") != null && bean.getExtra_pictures().get("9").size() > 0) {
                        hasLuxuryAlbum = true;
                    }
                }

                // The user's own profile never gets the private option, even when it has private
                // pictures.
                if (bean.getPrivate_pictures() != null && bean.getPrivate_pictures().size() > 0) {
                    if (isMyProfile()) {
                        hasPrivateAlbum = false;
                    } else {
                        hasPrivateAlbum = true;
                    }
                } else {
                    hasPrivateAlbum = false;
                }

                // The mutual-like status must be a decimal integer string when it is present; an
                // empty value leaves the bean unchanged.
                if (!TextUtils.isEmpty(bean.getStatus().getMutually_like())) {
                    userProfileItemBean.setMutually_like(Integer.parseInt(bean.getStatus().getMutually_like()));
                }

                if (bean.getGps_data() != null && ViewUtils.getBoolean(R.bool.app_google_map__enable)) {
                    headerLayout.refreshGoogleMap(bean.getGps_data().getLatitude(), bean.getGps_data().getLongitude());
                }

                // Content is only revealed when the privacy flag is "1"; otherwise the loading
                // state started above stays visible. The gift bottom bar and its one-time tip are
                // tied to that same condition.
                if (userProfileBean.getPrivacy().getIsOpenProfile().equals("1")) {
                    mProgressCombineView.showContent();
                    if (ViewUtils.getBoolean(R.bool.app_has_gift) && !isMyProfile()) {
                        rlProfileBottomBar.setVisibility(View.VISIBLE);
                        isShouldShowBottom = true;
                        if (!LockSharedpreferences.getShowedGiftTip()) {
                            showGiftTip();
                        }
                    }
                }
                // Forces onCreateOptionsMenu to run again, which rebuilds the album popup using
                // the flags set above.
                invalidateOptionsMenu();

                if (headView != null) {
                    headerLayout.showUserInfo(userProfileBean, userId);
                }

                // The question dialog is only requested for other users' profiles and only when
                // the resource enables it.
                if (ViewUtils.getBoolean(R.bool.userprofile_get_question)) {
                    if (!isMyProfile()) {
                        httpGetQuestion();
                    }
                }

                if (isMyProfile() && userActions != null) {
                    userActions.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                isProfileLoaded = false;
                if (mContext == null || isFinished) {
                    return;
                }
                // The network error view retries by calling requestUserProfile again, which
                // reshows loading and sends a fresh request.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                isProfileLoaded = false;
                if (mContext == null || isFinished) {
                    return;
                }
                // The deleted flag is set before requestProfileError runs, because the deleted
                // branch there checks it again.
                if ("125".equals(errorBean.getErrcode())) {
                    isProfileDelete = true;
                }
                requestProfileError(errorBean.getErrcode(), errorBean);

            }
        });
    }

    private void httpGetQuestion() {
        final QuestionManager questionManager = new QuestionManager(mContext);
        // QuestionManager decides whether a question may be asked at all before any request is
        // sent; error responses are ignored.
        if (questionManager.canAskQuestion(mContext)) {
            callQuestion = RestClient.question();
            callQuestion.enqueue(new CustomCallBack<QuestionBean>() {
                @Override
                public void onError(BaseBean errorBean) {
                }

                @Override
                public void onSuccess(Call<QuestionBean> call, QuestionBean bean) {
                    if (mContext == null) {
                        return;
                    }
                    String off_actions = ViewUtils.getString(com.norrovel.dating.lib.R.string.off_question_actions);
                    // A dialog appears only when the action is non-empty, not listed in the
                    // off_question_actions string, accepted by questionManager, and the screen is
                    // not closing; each dialog shown raises the ask count.
                    if (bean != null && !isFinished && !TextUtils.isEmpty(bean.getAction()) && !off_actions.contains(bean.getAction()) && questionManager.isMatched(bean.getAction())) {
                        questionManager.showDialog(bean);
                        questionManager.increaseAskTimes();
                    }
                }
            });
        }
    }

    private void requestProfileError(String errCode, BaseBean baseBean) {
        if (optionsMenu == null) {
            return;
        }

        // Every error code shows the custom view once the menu exists; the branches below only set
        // its text and the menu items.
        mProgressCombineView.showCustom();

        if ("125".equals(errCode)) {// account is deleted
            if (isProfileDelete) {
                optionsMenu.findItem(R.id.action_user_switch_album).setVisible(false);
                optionsMenu.findItem(R.id.action_message).setVisible(false);
                optionsMenu.findItem(R.id.action_menu).setVisible(false);
                mEmptyContent.setText(R.string.profile_delete_tips);
                ((ToolbarActivity) mActivity).setCenterTitle(R.string.Oops);
            }
        } else if ("121".equals(errCode)) {// profile is hidden
            // For a hidden profile the error body is cast to UserProfileBean and passed on, so the
            // header can show whatever partial data came back.
            UserProfileBean userProfile = null;
            if (baseBean != null) {
                userProfile = (UserProfileBean) baseBean;
            }
            dealProfileHidden(userProfile);
        } else if ("137".equals(errCode)) {// pending
            mEmptyContent.setText(R.string.profile_pending_tips);
            optionsMenu.findItem(R.id.action_user_switch_album).setVisible(false);
            optionsMenu.findItem(R.id.action_menu).setVisible(true);
        }
    }

    /**
     * Loads the next page of moments; called once from initUI and then by the recycler's
     * load-more.
     */
    public void getMoreMoments() {
        if (isLoading) {
            return;
        }
        if (userProfileItemBean == null) {
            return;
        }

        isLoading = true;

        // Asks for page pageNum of this user's moments filtered by activityType; the other numeric
        // arguments are passed through unchanged.
        callMoments = RestClient.getMoments(userProfileItemBean.getUsr_id(), activityType, "", 10, pageNum, 15, null);
        callMoments.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean bean) {
                if (mContext == null) {
                    return;
                }

                if (mRecyclerView != null) {
                    mRecyclerView.loadMoreComplete();
                }
                if (bean != null) {
                    // A non-empty page is appended and advances pageNum; an empty page marks the
                    // list as having no more items. A null body changes neither.
                    if (bean.getRes().size() > 0) {
                        activityList.addAll(bean.getRes());
                        momentsAdapter.notifyDataSetChanged();
                        pageNum++;
                        mRecyclerView.setNoMore(false);
                    } else {
                        mRecyclerView.setNoMore(true);
                    }
                }
                isLoading = false;
                // With no moments at all the header hides its post tip, and in gift builds it also
                // shows the comment bottom blank; otherwise the tip is shown.
                if (activityList.size() == 0) {
                    if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
                        if (headerLayout != null) {
                            headerLayout.showOrHideCommentBottomBlank(true);
                        }
                    }
                    if (headerLayout != null) {
                        headerLayout.showOrHidePostTip(false);
                    }
                } else {
                    headerLayout.showOrHidePostTip(true);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                if (mRecyclerView != null) {
                    mRecyclerView.loadMoreComplete();
                }
                // Completing the load-more indicator and clearing the guard here as well means the
                // next load-more can start even when onSuccess never ran.
                isLoading = false;
            }
        });
    }

    /**
     * Builds the album popup from the current flags; the options are always public first, then
     * luxury when present, then private when present.
     */
    private void initSwitchAlbumPopup() {
        String[] allAlbumOptions = ViewUtils.getStringArray(R.array.switchAlbumOptions);

        ArrayList<String> options = new ArrayList<String>();
        // Resource index 0 is public, 2 is luxury and 1 is private, so with both flags true the
        // popup order is array items 0, 2, 1.
        options.add(allAlbumOptions[0]);
        if (hasLuxuryAlbum) {
            options.add(allAlbumOptions[2]);
        }
        if (hasPrivateAlbum) {
            options.add(allAlbumOptions[1]);
        }
        // The final array is captured by the item listener, so each rebuild of the popup binds its
        // own option list.
        final String[] switchAlbumOptionArray = new String[options.size()];
        options.toArray(switchAlbumOptionArray);

        mSwitchAlbumAdapter = new SwitchAlbumSpinnerAdapter(getApplicationContext(), options);
        mSwitchAlbumPopWindow = new SwitchAlbumPopWindow(getApplicationContext(), mSwitchAlbumAdapter, false, false);
        mSwitchAlbumPopWindow.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On the user's own profile, or when the sticky row is visible or missing, the
                // choice applies at once; otherwise it is stored as pending for the scroll
                // listener.
                if (isMyProfile()) {
                    switchAlbum(view, switchAlbumOptionArray, position);
                } else if (headerLayout != null && headerLayout.getStickyView() != null) {
                    if (checkIsVisible(headerLayout.getStickyView())) {
                        switchAlbum(view, switchAlbumOptionArray, position);
                        needSwitchAlbum = false;
                    } else {
                        viewPopItem = view;
                        mSwitchAlbumOptionArray = switchAlbumOptionArray;
                        mPositionSwitchAlbum = position;
                        needSwitchAlbum = true;

                    }
                } else {
                    switchAlbum(view, switchAlbumOptionArray, position);
                }

                // Every choice scrolls the list back to the top, which brings the header and its
                // sticky row into view so a pending switch can be replayed.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        // The popup width is SUBMENU_WIDTH in dp, converted to pixels.
        mSwitchAlbumPopWindow.setWidth(ScreenUtils.dip2px(getApplicationContext(), SUBMENU_WIDTH));
        mSwitchAlbumPopWindow.setContentViewBackground(R.drawable.bg_switch_album_pop);
        mSwitchAlbumPopWindow.setListViewBackground(R.drawable.bg_null);
    }

    /**
     * Moves the selected look from the last chosen option row to this one and tells the header
     * which album to show; a null view or an empty option array does nothing.
     */
    private void switchAlbum(View view, String[] switchAlbumOptionArray, int position) {
        if (view == null) {
            return;
        }
        if (switchAlbumOptionArray == null || switchAlbumOptionArray.length == 0) {
            return;
        }

        if (lastAlbumOptionView != null) {
            lastAlbumOptionView.findViewById(R.id.tvContent).setSelected(false);
            lastAlbumOptionView.findViewById(R.id.ivSelected).setVisibility(View.INVISIBLE);
        }
        view.findViewById(R.id.tvContent).setSelected(true);
        view.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
        lastAlbumOptionView = view;

        // The album type is the text after the first underscore of the option string, so an option
        // of the form A_B yields B; an option without an underscore would throw here.
        String albumType = switchAlbumOptionArray[position].split("_")[1];
        if (headerLayout != null) {
            headerLayout.switchAlbum(albumType);
        }
    }

    private void showView(View view) {
        // On newer APIs alpha is set directly; older ones use a zero-length animation that keeps
        // its end state. Either way the view stays laid out and can still be clicked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(1.0f);
        } else {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            view.startAnimation(anim);
        }
    }

    private void hideView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(0.0f);
        } else {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            view.startAnimation(anim);
        }
    }

    /**
     * Treats a view as visible only when its top lies below the status bar and toolbar, and when
     * some part of it is inside the window.
     */
    private boolean checkIsVisible(View view) {
        if (mToolbar == null) {
            return false;
        }
        // Screen size is read once and cached; a zero value means it has not been read yet.
        if (screenWidth == 0) {
            screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
        }
        if (screenHeight == 0) {
            screenHeight = ScreenUtils.getScreenHeight(App.getInstance());
        }
        int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);

        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // A y position of 0 is treated as not laid out and returns false.
        if (location[1] == 0) {
            return false;
        }

        // For example, with a 24px status bar and a 56px toolbar, a view whose top sits at y = 70
        // is under the toolbar and counts as hidden, while one at y = 90 goes on to the
        // visible-rect check.
        if (location[1] < statusBarHeight + mToolbar.getHeight()) {
            return false;
        } else if (view.getLocalVisibleRect(rect)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A hidden profile keeps the overflow menu but loses the album switcher, and the header shows
     * the partial bean, which may be null.
     */
    private void dealProfileHidden(UserProfileBean bean) {
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.action_user_switch_album).setVisible(false);
            optionsMenu.findItem(R.id.action_menu).setVisible(true);
        }
        if (headerLayout != null) {
            headerLayout.setHiddenUserProfile(bean);
        }
    }

    /**
     * Re-binds the message action's click each time, and sets its badge from the cached notice
     * count, using 0 for any count that is not positive.
     */
    private void refreshRedDot() {
        if (isMyProfile()) {
            return;
        }
        if (messageMenuItem == null) {
            return;
        }
        View actionView = MenuItemCompat.getActionView(messageMenuItem);
        final ViewGroup viewGroup = (ViewGroup) actionView;
        final View clickView = viewGroup.getChildAt(0);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen on its message tab, lets it ignore a hidden profile,
                // resets the message menu and unread switch, then closes this screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
                bundle.putBoolean("is_ignore_profile_hidden", true);
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE_RESET));
                EventUtils.post(new IMSwitchUnReadEvent());
                openPage("Main", bundle);
                mActivity.finish();
            }
        });

        int unReadCount = App.getInstance().cache_noticeBean.message_count;
        if (unReadCount > 0) {
            showNumRedPoint(clickView, App.getInstance().cache_noticeBean.message_count);
        } else {
            showNumRedPoint(clickView, 0);
        }
    }

    private void openMatch() {
        // Brings the existing main screen to the front and resets its match tab.
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }

    public class CustomItemDecoration extends RecyclerView.ItemDecoration {
        private int mVerticalSpaceHeight = 0;

        public CustomItemDecoration(int spaceHeight) {
            mVerticalSpaceHeight = spaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 is the header row and gets no gap; every moment row gets
            // VERTICAL_ITEM_SPACE pixels below it.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }

    }

    private void showGiftTip() {
        // Waits for a global layout so the anchor's screen position is valid before the guide is
        // placed.
        viewSendRoseGap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                try {
                    View view = createGiftTipView();
                    int[] location = { 0, 0 };
                    viewSendRoseGap.getLocationOnScreen(location);
                    // Centers the tip horizontally on the anchor and lifts it above the anchor.
                    // For example, at a density of 2, an anchor at x = 500 with a width of 100
                    // gives x = 500 - 230 + 50 = 320.
                    int x = location[0] - ScreenUtils.dip2px(mContext, 115) + viewSendRoseGap.getWidth() / 2;
                    int y = location[1] - ScreenUtils.dip2px(mContext, 155);
                    easyGuide = new EasyGuide.Builder(mActivity).addHightArea(viewSendRoseGap, 0).addView(view, x, y, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)).dismissAnyWhere(false).performViewClick(true)
                            .build();

                    // The listener is removed after the first run, so the guide is built and shown
                    // once. If anything throws before this point, the listener stays registered
                    // and the next layout pass tries again.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        viewSendRoseGap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        viewSendRoseGap.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    easyGuide.show();
                    // Recording the tip as shown keeps the profile response from scheduling it
                    // again on later visits.
                    LockSharedpreferences.showedGiftTip();
                } catch (Exception e) {

                }
            }
        });
    }

    private View createGiftTipView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tips_gift_view, null);
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // easyGuide is assigned right after this view is created and before the guide is
                // shown, so it is set by the time Done can be tapped.
                easyGuide.dismiss();
            }
        });
        return view;
    }

    private boolean isMyProfile() {
        // Returns false whenever userId is empty, there is no current user, or the current user
        // has no id.
        if (!TextUtils.isEmpty(userId) && App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
            return App.getCurrentUser().getUsr_id().equals(userId);
        }
        return false;
    }

}
