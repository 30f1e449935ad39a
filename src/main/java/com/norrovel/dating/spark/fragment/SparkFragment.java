/*
 * Hosts a card-matching game screen whose container shows one of several views chosen by an
 * integer state. initStates works out the first state from the saved LetsMeetStatus and any cached
 * game list, and switchView swaps the container content to match that state. obtainStatus decides
 * from the saved round count and time stamp whether play is cooling down, and it writes changes
 * back to preferences. EventBus subscribers react to loading, cooling, match, block, like and
 * profile events by changing state, updating the toolbar or queuing work. A queued block or like
 * is applied one second after onResume.
 */
package com.norrovel.dating.spark.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BackgroundEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.event.LeetsmeetChooseMatchEvent;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.event.LeetsmeetSlideEvent;
import com.norrovel.dating.spark.event.LetsMeetCanUndoEvent;
import com.norrovel.dating.spark.event.LetsMeetCoolingStopEvent;
import com.norrovel.dating.spark.event.LetsMeetMatchDialogEvent;
import com.norrovel.dating.spark.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.model.MyStatus;
import com.norrovel.dating.spark.view.LetsMeetCoolingView;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.LetsMeetLoadingView;
import com.norrovel.dating.spark.view.LetsMeetUploadPhoto;
import com.yuyh.library.EasyGuide;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shares these fields across lifecycle callbacks, EventBus handlers and switchView, and expects
 * its host activity to be a ToolbarActivity.
 */
public class SparkFragment extends BaseFragment {
    /**
     * Built only in the chooseMatch case of switchView and replaced each time that case runs. It
     * is not cleared when another state is shown, so a non-null value does not mean the card view
     * is on screen.
     */
    protected LetsMeetFrameLayoutView letsMeetFrameLayoutView;
    /**
     * Set from getRootView of a view inflated without a parent, so it is the inflated layout
     * itself. switchView replaces its children.
     */
    protected ViewGroup mContainer;
    /**
     * Values switched on by switchView. Any other value, including the initial -1, falls into the
     * default branch and is handled as cooling.
     */
    private static final int uploadPhoto = 0;
    private static final int loading = 1;
    private static final int chooseMatch = 2;
    private static final int cooling = 3;
    private static final int firstLearning = 4;
    private static final int start = 5;
    /**
     * Stays -1 until initStates runs. If switchView saw -1 it would go to the default branch and
     * show the cooling view.
     */
    private int state = -1;//Initial State
    /**
     * Created in the uploadPhoto case of switchView.
     */
    private LetsMeetUploadPhoto letsMeetUploadPhoto;
    /**
     * Shared by the cooling and start states. Those two cases reuse it, and every other case
     * releases it through recycleCoolingView.
     */
    private LetsMeetCoolingView letsMeetCoolingView;

    /**
     * Filled from the cached games in initStates or from the event bean in loadingCallBack. It is
     * set to null when leaving for cooling or on an avatar change, and getLetsMeetFrameLayoutView
     * reads it, so it must be non-null whenever state is chooseMatch.
     */
    protected LetsMeetGameListBean letsmeetGameListBean;
    /**
     * Holds the toolbar's left image view, fetched again on every initLeftTopMenu call. It carries
     * the numeric badge.
     */
    protected View redPointView;
    /**
     * Loaded from the saved status and passed to each new card view. isFirstlikecallback updates
     * it for card views built later.
     */
    protected boolean isFirstDislike = false;
    /**
     * When false, the next undo-able swipe shows the guide. It is stored in preferences and read
     * back on initStates.
     */
    protected boolean hasUndoTipShowed = false;
    private EasyGuide easyGuide;

    /**
     * Set when a match event arrives while no cooling view exists. It is cleared when a cooling
     * view is first created or when a cooling-stop event arrives.
     */
    private Boolean hasMatch = false;
    private LetsMeetLoadingView letsMeetLoadingView;
    /**
     * Copies of the badge counts taken by refreshReddot.
     */
    private int likeMeNum = 0;
    private int matchNum = 0;
    /**
     * Non-null only while a match dialog is open. Its dismiss listener sets it back to null, and
     * showMatchDialog relies on that to open one dialog at a time.
     */
    protected Dialog mMatchDialog;

    /**
     * Kept so onDestroy can cancel the request. Each refresh overwrites it.
     */
    private Call privacyCall;
    private Call openProfileCall;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Registers before the view exists so handlers are live for the whole view lifetime.
        // onDestroy and onDetach unregister.
        EventUtils.registerEventBus(this);

        View view = inflater.inflate(R.layout.fragment_spark, container, false);

        mContainer = (ViewGroup) view.getRootView();
        return view;
    }

    /**
     * initStates only picks the state here. Except for the first-run cooling path, nothing is
     * added to the container yet, so the first switchView comes from onPrepareOptionsMenu when it
     * finds the container empty.
     */
    @Override protected void viewCreated(View view, Bundle savedInstanceState) {
        initStates();
        setToolBar();
        initLeftTopMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu run, and the latter draws the
        // first state view.
        setHasOptionsMenu(true);
        String page=getActivity().getIntent().getStringExtra("EXTRA_SPARK_LIKE_ME_PAGE");
        // A launching intent with a non-empty EXTRA_SPARK_LIKE_ME_PAGE sends the user straight to
        // the match page with label 0.
        if(!TextUtils.isEmpty(page)){
            startMatchActivity(getActivity(),0);
        }
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Recorded so initLeftTopMenu leaves the shared toolbar alone while this fragment is
        // hidden. On becoming visible the toolbar is rebuilt.
        isHidden = hidden;
        if (!hidden) {
            setToolBar();
            initLeftTopMenu();
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is attached there is no activity whose toolbar could be set up, so
        // nothing is done.
        if (mActivity == null) {
            return;
        }
        if (isVisibleToUser) {
            setToolBar();
            initLeftTopMenu();
        }
    }

    protected boolean isHidden = false;

    /**
     * The left toolbar icon has two roles. When the card view holds a previous card it shows the
     * rewind icon with a zero badge. Otherwise it shows the menu icon with a badge of like-me plus
     * new-match counts.
     */
    protected void initLeftTopMenu() {
        if(isHidden){
            return;
        }
        ToolbarActivity activity = (ToolbarActivity) getActivity();

        activity.setLeftImgVisible(View.VISIBLE);
        redPointView=activity.getLeftImageView();

        if(letsMeetFrameLayoutView != null && letsMeetFrameLayoutView.hasPretodo()) {
            activity.setLeftImgSrc(R.drawable.rewind_icon);
            showNumRedPoint(redPointView , 0);
        } else {
            activity.setLeftImgSrc(R.drawable.left_menu_letmeet_activity);
            refreshReddot();
        }

        activity.setOnClickLeftImgListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Rechecks hasPretodo at click time rather than trusting the icon chosen earlier,
                // since cards may have moved since then. Undo also needs the spark_can_undo
                // resource to be true.
                if(ViewUtils.getBoolean(R.bool.spark_can_undo) && letsMeetFrameLayoutView != null
                        && letsMeetFrameLayoutView.hasPretodo()) {
                    // Only golden users may undo, and non-golden users get the upgrade dialog.
                    // After an undo the menu is rebuilt so the icon reverts when nothing more can
                    // be undone.
                    if(getUser().isGolden()) {
                        if(letsMeetFrameLayoutView != null) {
                            letsMeetFrameLayoutView.undo();
                            initLeftTopMenu();
                        }
                    } else {
                        CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext, getString(R.string.unlimited_rewinds), getString(R.string.go_back_and_swipe_again), false).show();
                    }
                } else {
                    // Any click that is not an undo opens the match page with label 0.
                    startMatchActivity(activity,0);
                }
            }
        });

    }

    /**
     * Chooses the starting state. A first run shows the newcomer page or cooling. A later run with
     * cached games resumes chooseMatch with those games. A later run without them shows cooling or
     * start, as obtainStatus decides.
     */
    protected void initStates() {
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getActivity());
        if (letsMeetStatus == null) {
            // With no saved status the first dislike is still pending and the undo tip has never
            // been shown.
            isFirstDislike = true;
            hasUndoTipShowed = false;
        } else {
            isFirstDislike = letsMeetStatus.isFirstDislike;
            hasUndoTipShowed = letsMeetStatus.hasUndoTipShowed;
        }
        if (letsMeetStatus == null || letsMeetStatus.isFirst) {
            if (letsMeetStatus == null) {
                letsMeetStatus = new LetsMeetStatus();
            }
            // isFirst is cleared and saved at once, so the next initStates takes the
            // returning-user branch.
            letsMeetStatus.isFirst = false;
            LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
            // In the firstLearning branch switchView is not called here. The newcomer page appears
            // when onPrepareOptionsMenu sees an empty container.
            if (ViewUtils.getBoolean(R.bool.spark_have_first_learn)) {
                state = firstLearning;
            } else {
                state = cooling;
                switchView();
            }
        } else {
            // Cached games let a game in progress resume without a new loading request.
            List<LetsMeetGameBean> cachedGames = LetsMeetGamesPreferences.fetch(getActivity());
            if (cachedGames.size() > 0) {
                state = chooseMatch;
                letsmeetGameListBean = new LetsMeetGameListBean();
                letsmeetGameListBean.setRes(cachedGames);
            } else {
                // This branch runs only when a status was saved, which obtainStatus needs because
                // it reads the status without a null check. obtainStatus also saves status changes
                // and starts a privacy request.
                if (obtainStatus().isCooling) {
                    state = cooling;
                } else {
                    state = start;
                    // Stores a nonzero time, because obtainStatus reads 0 as a cooldown that has
                    // not been stamped yet, on the status obtainStatus may just have saved, whose
                    // stamp it keeps.
                    letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getActivity());
                    if (letsMeetStatus.time == 0) {
                        letsMeetStatus.time = 1;
                    }
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                }
            }
        }
    }

    /**
     * Assumes a saved status exists when it reaches the round checks. Type 0 means free play for
     * golden users when gold_can_always_spark is true, type 1 is a golden 30-minute cooldown with
     * remainTime, and type 2 is a one-day cooldown. On paths that set nothing, type and isCooling
     * keep the MyStatus defaults.
     */
    protected MyStatus obtainStatus() {
        MyStatus status = new MyStatus();
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getActivity());
        long now = System.currentTimeMillis();
        // In this mode golden users never cool down, and other users cool down at every sixth
        // round until a day has passed since the stamp.
        if(ViewUtils.getBoolean(R.bool.gold_can_always_spark)) {
            if (getUser().isGolden()) {//gold
                refreshProfilePrivacy();
                status.type = 0;
            } else {
                //round >0取余等于0的时候，每次刷新都验证是否有超过一天
                if (letsMeetStatus.round > 0 && letsMeetStatus.round % 6 == 0
                        && (letsMeetStatus.time == 0 || !DateUtils.isPassAtLeastADay(
                        letsMeetStatus.time))) {
                    System.out.println(new Date(letsMeetStatus.time));
                    if (letsMeetStatus.time == 0) {
                        letsMeetStatus.time = now;
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                    }
                    status.isCooling = true;
                    status.type = 2;//6次的倍数并且没有过1天
                } else if (letsMeetStatus.round > 0
                        && letsMeetStatus.round % 6 != 0
                        && DateUtils.isPassAtLeastADay(letsMeetStatus.time)) {//当 round大于0，不为6的倍数，并且已经过了一天之上
                    //将时间设置为当前系统时间
                    letsMeetStatus.time = now;
                    //次数超过60时减60
                    if (letsMeetStatus.round > 60) {
                        letsMeetStatus.round -= 60;
                    }
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                }
            }
        } else {
            //gold
            if(getUser().isGolden()) {
                // The window is 30 * 60 * 1000 = 1,800,000 ms. A time of 0 means the window has
                // not started, so it starts now.
                if (letsMeetStatus.round > 0 && letsMeetStatus.round % 6 == 0 && (
                        letsMeetStatus.time == 0 || now - letsMeetStatus.time < 30 * 60 * 1000)) {
                    status.isCooling = true;
                    if (letsMeetStatus.time == 0) {
                        letsMeetStatus.time = now;
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                        status.remainTime = 30 * 60 * 1000;
                    } else {
                        // Worked case: a stamp taken 10 minutes ago leaves 1,800,000 - 600,000 =
                        // 1,200,000 ms.
                        status.remainTime = 30 * 60 * 1000 - (now - letsMeetStatus.time);
                    }
                    refreshProfilePrivacy();
                    status.type = 1;
                } else {
                    // Outside a window the stamp goes back to 0, so the next multiple-of-6 round
                    // opens a fresh 30-minute window. round is trimmed only in this same reset.
                    if (letsMeetStatus.time != 0) {
                        letsMeetStatus.time = 0;
                        if (letsMeetStatus.round > 60) {
                            letsMeetStatus.round -= 60;
                        }
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                    }
                }
            } else {
                //round >0取余等于0的时候，每次刷新都验证是否有超过一天
                if (letsMeetStatus.round > 0 && letsMeetStatus.round % 3 == 0
                        && (letsMeetStatus.time == 0 || !DateUtils.isPassAtLeastADay(
                        letsMeetStatus.time))) {
                    System.out.println(new Date(letsMeetStatus.time));
                    if (letsMeetStatus.time == 0) {
                        letsMeetStatus.time = now;
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                    }
                    status.isCooling = true;
                    status.type = 2;//3次的倍数并且没有过1天
                } else if (letsMeetStatus.round > 0
                        && letsMeetStatus.round % 3 != 0
                        && DateUtils.isPassAtLeastADay(letsMeetStatus.time)) {//当 round大于0，不为3的倍数，并且已经过了一天之上
                    //将时间设置为当前系统时间
                    letsMeetStatus.time = now;
                    //次数超过60时减60
                    if (letsMeetStatus.round > 60) {
                        letsMeetStatus.round -= 60;
                    }
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                }
            }
        }
        // Every call ends by starting a privacy request. Callers such as
        // setMenuVisibleWhenCooling, coolingCallBack and switchView therefore also start one each
        // time they call this.
        refreshProfilePrivacy();
        return status;
    }

    /**
     * Reads the server privacy settings and stores whether the profile still has to be opened
     * before playing. Every call replaces privacyCall, so onDestroy can cancel only the latest request.
     * A failed request leaves the stored flag as it was.
     */
    public void refreshProfilePrivacy(){
        // The callback uses the application context for preferences, so it does not depend on this
        // fragment's activity.
        final Context myContext = App.getInstance();
        privacyCall=HttpApiClient.getProfilePrivacy();
        privacyCall.enqueue(new Callback<String>() {
            @Override public void onResponse(final Call<String> call,
                    final Response<String> response) {
                JSONObject object = JSONObject.parseObject(response.body());
                // A response without a JSON object, or without a privacy object, returns early and
                // leaves the saved flag unchanged.
                if(object == null) return;
                JSONObject privacy = object.getJSONObject("privacy");
                if(privacy == null) return;
                JSONObject gold = null;
                JSONObject flagUser = null;
                if(privacy != null) {
                    // A missing "2" or "1" object counts as photo_hidden 0.
                    gold = privacy.getJSONObject("2");
                    flagUser = privacy.getJSONObject("1");
                }
                int hideToAll = object.getIntValue("hidden_from_all");
                int goldPhotoHidden = 0;
                int flagUserPhotoHidden = 0;
                if(gold != null) {
                    goldPhotoHidden = gold.getIntValue("photo_hidden");
                }
                if(flagUser != null) {
                    flagUserPhotoHidden = flagUser.getIntValue("photo_hidden");
                }
                LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
                if (letsMeetStatus == null) {
                    letsMeetStatus = new LetsMeetStatus();
                }
                // The profile counts as open only when all three values are 0. For example,
                // hidden_from_all 0 with "2".photo_hidden 1 still needs the profile opened. When
                // it is open, a live card view is unlocked at once.
                if(hideToAll == 0 && goldPhotoHidden == 0 && flagUserPhotoHidden == 0) {
                    letsMeetStatus.isNeedOpenProfile = false;
                    if(letsMeetFrameLayoutView != null) {
                        letsMeetFrameLayoutView.setOpenProfileOK();
                    }
                } else {
                    letsMeetStatus.isNeedOpenProfile = true;
                }
                LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
            }

            @Override public void onFailure(final Call<String> call,
                    final Throwable t) {

            }
        });
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        // Stops the loading view's request and both pending calls so their callbacks do not run
        // against a destroyed fragment.
        if(letsMeetLoadingView!=null){
            letsMeetLoadingView.closeHttp();
        }
        if(openProfileCall!=null){
            openProfileCall.cancel();
        }
        if(privacyCall!=null){
            privacyCall.cancel();
        }
        super.onDestroy();
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu before inflating, so items already in it are not duplicated on each
        // call.
        menu.clear();
        inflater.inflate(R.menu.menu_letsmeet, menu);
    }

    /**
     * Opens the "LetsmeetMatch" page with the label in the bundle. REORDER_TO_FRONT brings an
     * existing instance forward instead of stacking another. coolingCallBack passes 1 when there
     * are new matches and 0 otherwise.
     */
    public void startMatchActivity(Activity activity,int label){
            Bundle bundle = new Bundle();
            bundle.putInt("Lets_meet_match_activity_lABEL", label);
            openPage("LetsmeetMatch", bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // An empty container means no state view has been added yet, so this is where the view
        // picked by initStates is first drawn.
        if (mContainer != null && mContainer.getChildCount() == 0) {
            switchView();
        }
        prepareOptionsMenu(menu);
    }

    protected void prepareOptionsMenu(Menu menu) {
        MenuItem filterItem =menu.findItem(R.id.action_spark_filter);
        if (filterItem != null) {
            // Clicks on a custom action view do not reach onOptionsItemSelected, so the listener
            // goes on the action view's first child.
            View actionView = filterItem.getActionView();
            if (actionView != null) {
                ViewGroup linearLayout = (ViewGroup) actionView;
                View item = linearLayout.getChildAt(0);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The fast-click guard stops a double tap from opening the filter page
                        // twice.
                        if(ViewUtils.isFastClick()){
                            return;
                        }
                        openPage("LetsmeetFilter");
                    }
                });
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if(ViewUtils.isFastClick()){
            // A fast repeat click is consumed and nothing opens.
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.action_spark_filter) {
            openPage("LetsmeetFilter");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * refresh the reddot num
     * */
    protected void refreshReddot() {
        // The badge is the sum of the two cached counts. For example, 3 like-me plus 2 new matches
        // shows 5.
        int likeMeNum = App.getInstance().cache_noticeBean.getMeet_like_me_count();
        int matchNum = App.getInstance().cache_noticeBean.getNew_meet_count();
        this.likeMeNum = likeMeNum;
        this.matchNum = matchNum;
        if (redPointView != null) {
            showNumRedPoint(redPointView, likeMeNum+matchNum);
        }
    }

    /**
     * Replaces the container content with the view for the current state. States other than
     * cooling and start recycle the cooling view first through recycleCoolingView.
     */
    protected void switchView() {
        // The menu is shown by default, and individual cases hide it.
        setMenuVisibility(true);
        switch (state) {
            case uploadPhoto:
                recycleCoolingView();
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetUploadPhoto = new LetsMeetUploadPhoto(getActivity());
                mContainer.addView(letsMeetUploadPhoto);
                break;
            case loading:
                recycleCoolingView();
                // A loading view that is still requesting is kept as is, so the request is not
                // restarted or duplicated.
                if (letsMeetLoadingView != null&&letsMeetLoadingView.isRequest()) {
                    break;
                } else {
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);
                    letsMeetLoadingView = new LetsMeetLoadingView(getActivity());
                    letsMeetLoadingView.setLetsMeetLoadingViewListener(new LetsMeetLoadingView.LetsMeetLoadingViewListener() {
                        @Override public void onMeetClick() {
                           openPage("MEET_ACTIVITY");
                        }

                        @Override public void onFilterClick() {
                            openPage("LetsmeetFilter");
                        }
                    });
                    mContainer.addView(letsMeetLoadingView);
                }
                break;
            case chooseMatch:
                // Hides the menu when the current user has no pictures. This expects the profile
                // and its picture list to be non-null.
                if(App.getCurrentUser().getComplete_profile_info().getPictures().size() <= 0) {
                    setMenuVisibility(false);
                }
                recycleCoolingView();
                // A new card view is built from letsmeetGameListBean on every entry. The subclass
                // hook runs before it is added.
                letsMeetFrameLayoutView = getLetsMeetFrameLayoutView();
                initLetsMeetFrameLayoutViewConfig();
                mContainer.removeAllViews();
                mContainer.addView(letsMeetFrameLayoutView);

                break;
            case cooling:
            default:
                // cooling, also used for any unknown state
                if (letsMeetCoolingView != null) {
                    if (letsMeetCoolingView.getParent() == null) {
                        mContainer.removeAllViews();
                        mContainer.setBackgroundResource(R.color.activity_bg);
                        mContainer.addView(letsMeetCoolingView);
                    }
                } else {
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);
                    letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
                    mContainer.addView(letsMeetCoolingView);
                    if (hasMatch) {
                        hasMatch = false;
                    }
                }
                // Type 1 passes the remaining golden window to the countdown.
                MyStatus status = obtainStatus();
                if(status.type == 1) {
                    letsMeetCoolingView.setMaxTime(status.remainTime);
                } else if(status.type == 0) {
                    // With type 0 and no start page, the cooling screen is skipped. A recursive
                    // call switches to loading and returns before setCoolingType.
                    if(!ViewUtils.getBoolean(R.bool.spark_has_start_page)) {
                        state = loading;
                        switchView();
                        return;
                    }
                }
                letsMeetCoolingView.setCoolingType(status.type);
                setMenuVisibleWhenCooling();
                break;
            case firstLearning:
                setMenuVisibility(false);
                recycleCoolingView();
                mContainer.removeAllViews();
                // Inflated with no parent because it is added to the container right after.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.letsmeet_newcomer, null);
                view.findViewById(R.id.gulet_button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The listener chooses start when there is no start page and cooling
                        // otherwise. The annotated onClick below always chooses cooling.
                        if(!ViewUtils.getBoolean(R.bool.spark_has_start_page)) {
                            state = start;
                        } else {
                            state = cooling;
                        }
                        switchView();
                    }
                });
                mContainer.addView(view);
                break;
            // Reuses the cooling view like the cooling case, but fixes the type at 0 without
            // consulting obtainStatus and always shows the menu.
            case start:
                if(letsMeetCoolingView != null) {
                    if(letsMeetCoolingView.getParent() == null) {
                        mContainer.removeAllViews();
                        mContainer.setBackgroundResource(R.color.activity_bg);
                        mContainer.addView(letsMeetCoolingView);
                    }
                } else {
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);
                    letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
                    mContainer.addView(letsMeetCoolingView);
                    if(hasMatch) {
                        hasMatch = false;
                    }
                }
                letsMeetCoolingView.setCoolingType(0);
                setMenuVisibility(true);
                break;
        }
    }


    protected void setMenuVisibleWhenCooling() {
        // Shows the menu only when there is no cooling type. This calls obtainStatus again, so
        // preferences may be rewritten and another privacy request starts.
        if(obtainStatus().type != 0) {
            setMenuVisibility(false);
        } else {
            setMenuVisibility(true);
        }
    }

    protected LetsMeetFrameLayoutView getLetsMeetFrameLayoutView() {
        // isFirstDislike is read only here, so a later change reaches only card views built
        // afterwards.
        return new LetsMeetFrameLayoutView(getActivity(), letsmeetGameListBean.getRes(),
                isFirstDislike);
    }

    private void recycleCoolingView() {
        if (letsMeetCoolingView != null) {
            // Sets the view to null after releasing it, so the next cooling or start case builds a
            // fresh one. Only a fresh build clears hasMatch.
            letsMeetCoolingView.recycleResource();
            letsMeetCoolingView = null;
        }
    }

    /**
     * Only sets the state. The caller must call switchView to show it.
     */
    private void changeStates() {
        refreshProfilePrivacy();
        state = cooling;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshProfilePrivacy();
        initLeftTopMenu();
        if (letsMeetFrameLayoutView != null) {
            // Block and like ids recorded by event handlers while another page was in front are
            // applied one second after resume. Each id is cleared after use so it is applied once.
            if (!TextUtils.isEmpty(willBlockUserId)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the runnable runs, not when it was posted.
                        letsMeetFrameLayoutView.blockNowOne(willBlockUserId);
                        willBlockUserId = null;
                    }
                }, 1000);
            }

            if (!TextUtils.isEmpty(willLikeUserId)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        letsMeetFrameLayoutView.likeNowOne(willLikeUserId);
                        willLikeUserId = null;
                    }
                }, 1000);
            }

            // Runs immediately, before either delayed action.
            letsMeetFrameLayoutView.resetCardStatus();
        }
    }

    @Override
    public void onDetach() {
        // Also unregisters, matching the registration made in createView.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    @OnClickEvent(ids = "gulet_button_ok")
    public void onClick(final View v) {
        // Handles the newcomer page's OK button by id and always moves to cooling.
        if (v.getId() == R.id.gulet_button_ok) {
            state = cooling;
            switchView();
        }
    }

    @Subscribe
    public void onAvatarUpdated(AvatarUpdatedEvent event) {
        // Drops the game list and recomputes the state from preferences. On a first-run cooling
        // path initStates already calls switchView, so the view is built twice.
        letsmeetGameListBean = null;
        initStates();
        switchView();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Acts only when the event reports gold while the cached user is not yet golden. A cooling
        // view not already on type 1 is switched through beGold.
        if(!App.getCurrentUser().isGolden() && event.isGold) {
            if(letsMeetCoolingView != null) {
                if(letsMeetCoolingView.nowType != 1) {
                    letsMeetCoolingView.beGold();
                }
            }
        }
        if(!App.getCurrentUser().isGolden() && event.isGold) {
            if(letsMeetFrameLayoutView != null) {
                // Queues a synthetic block with id "-2" and state "1". This sets willBlockUserId,
                // so the next onResume calls blockNowOne with "-2".
                userBlockEventListener(new UserBlockEvent("-2", "1"));
            }
        }
    }

    @Subscribe
    public void loadingCallBack(LeetsmeetLoadingEvent event) {
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getActivity());
        if (letsMeetStatus == null) {
            letsMeetStatus = new LetsMeetStatus();
        }
        FragmentActivity activity = getActivity();
        if(activity == null){
            return;
        }
        // A null bean means loading produced no games. round goes up by one and an empty list is
        // shown. For example, round 5 becomes 6, and at that multiple of 6 (or of 3 in the other
        // non-golden mode) the next obtainStatus check begins a cooldown.
        if (event.bean == null) {
            letsMeetStatus.round += 1;
            event.bean = new LetsMeetGameListBean();
        }
        // The status is saved in both cases, creating one if none was stored.
        LetsMeetPreference.saveLetsMeetStatus(activity, letsMeetStatus);
        state = chooseMatch;
        letsmeetGameListBean = event.bean;
        switchView();
    }

    @Subscribe
    public void chooseMatchCallBack(LeetsmeetChooseMatchEvent event) {
        // A finished game goes to cooling with the list cleared, and the cooling case then asks
        // obtainStatus which cooldown applies.
        changeStates();
        letsmeetGameListBean = null;
        switchView();
    }

    /**
     * Runs on the main thread because it touches toolbar views. The other handlers use EventBus's
     * default posting thread, so they touch views only when posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEventListener(NoticeEvent event) {
        initLeftTopMenu();
        if(letsMeetFrameLayoutView != null) {
            letsMeetFrameLayoutView.updateRedNotice();
        }
    }

    @Subscribe
    public void slideEventListener(LeetsmeetSlideEvent event) {
        if(letsMeetFrameLayoutView != null) {
            // Forwards the action type to the card view. It is ignored when no card view has been
            // built.
            letsMeetFrameLayoutView.slide(event.actionType);
        }
    }

    private String willBlockUserId;
    @Subscribe
    public void userBlockEventListener(UserBlockEvent event) {
        if(letsMeetFrameLayoutView != null && "1".equals(event.blockState)) {
            // Records the block only when a card view exists and blockState is "1". onResume
            // applies it.
            willBlockUserId = event.userId;
        }
    }

    @Subscribe
    public void userProfileBlockEventListener(UserProfileBlockEvent event) {
        // Expects a non-null action. Only "action_block_user" queues the profile's user id for
        // blocking.
        if(letsMeetFrameLayoutView != null && event.action.equals("action_block_user")) {
            willBlockUserId = event.userProfileItemBean.getUsr_id();
        }
    }

    private String willLikeUserId;
    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        if(letsMeetFrameLayoutView != null && event.isLike()) {
            // Only a like queues a user. Every like event, liked or not, then clears the card
            // view's undo record through a synthetic can-undo false event.
            willLikeUserId = event.getUser_id();
        }
        onLetsMeetCanUndoEventListener(new LetsMeetCanUndoEvent(false));
    }

    @Subscribe
    public void isFirstlikecallback(LetsmeetIsfirstlikeEvent event) {
        isFirstDislike = event.isFirstDislike;
    }

    @Subscribe
    public void coolingCallBack(LeetsmeetCoolingEvent event) {
        // A coolingType of 1 asks to start playing.
        int coolingType = event.coolingType;
        MyStatus myStatus = obtainStatus();

        // A type-1 request is dropped when the state is not start and obtainStatus reports a
        // cooling type other than 0. For example, state cooling with status type 2 returns here,
        // while state cooling with type 0 passes and moves to loading.
        if(state != start && myStatus.type != 0 && coolingType == 1) {
            return;
        }
        if (coolingType == 2) {
            startMatchActivity(getActivity(),0);
        } else if (coolingType == 4) {
            if (App.getInstance().cache_noticeBean.getNew_meet_count()>0) {
                startMatchActivity(getActivity(),1);
            } else {
                startMatchActivity(getActivity(),0);
            }
        } else if ((state == cooling || state == start) && coolingType == 1) {
            state = loading;
            switchView();
        }
    }

    @Subscribe
    public void openProfile(LetsMeetOpenProfileEvent event) {
        final Context myContext = App.getInstance();
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
        if (letsMeetStatus == null) {
            letsMeetStatus = new LetsMeetStatus();
        }
        // The flag is cleared and saved before any request, so the profile counts as open straight
        // away.
        letsMeetStatus.isNeedOpenProfile = false;
        LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
        if(!event.getNeedRequestHttp()) {
            if(letsMeetFrameLayoutView != null) {
                letsMeetFrameLayoutView.setOpenProfileOK();
            }
        } else {
            // Besides the server request, the local hide-to-all setting is cleared and an
            // OpenProfileEvent is posted.
            LockSharedpreferences.saveHideToAll(myContext, false);
            EventUtils.post(new OpenProfileEvent());
            openProfileCall = RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), "0");
            openProfileCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onError(BaseBean bean) {
                    LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
                    if (letsMeetStatus == null) {
                        letsMeetStatus = new LetsMeetStatus();
                    }
                    // Only onError restores the need-to-open flag. onFailure leaves it to the base
                    // callback, and onSuccess does nothing.
                    letsMeetStatus.isNeedOpenProfile = true;
                    LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean bean) {

                }
            });
        }
    }

    @Subscribe
    public void onLetsMeetMatchEvent(LetsMeetMatchEvent event){
        initLeftTopMenu();
        // A match arriving with no cooling view is remembered in hasMatch. The toolbar badge is
        // refreshed either way.
        if(letsMeetCoolingView == null){
            hasMatch = true;
        }
    }

    @Subscribe
    public void onLetsMeetCoolingStopEvent(LetsMeetCoolingStopEvent event) {
        hasMatch = false;
    }

    @Subscribe
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        // Shows the toast only for uploads tagged "letmeet". An empty tag returns early.
        if(TextUtils.isEmpty(event.uploadPhotoFrom)) {
            return;
        }
        if("letmeet".equals(event.uploadPhotoFrom)) {
            ToastUtils.textToast(R.string.successful_please_wait_for_approval, ToastUtils.TOAST_LEVEL_SUCCESS);
        }
    }

    @Subscribe
    public void backgroundEventListener(BackgroundEvent event) {
        if(letsMeetFrameLayoutView != null) {
            letsMeetFrameLayoutView.inBackground();
        }
    }

    @Subscribe
    public void onLetsMeetCanUndoEventListener(LetsMeetCanUndoEvent event) {
        // Does nothing unless undo is enabled. It then rebuilds the left icon so it reflects the
        // new undo state.
        if(!ViewUtils.getBoolean(R.bool.spark_can_undo)){
            return;
        }
        initLeftTopMenu();
        if(event.isCan()) {
            // The guide is shown at most once. The saved flag is written at once, and the field is
            // set when the guide actually appears.
            if(!hasUndoTipShowed) {
                showUndoTip();
                LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(mContext);
                if (letsMeetStatus == null) {
                    letsMeetStatus = new LetsMeetStatus();
                }
                letsMeetStatus.hasUndoTipShowed = true;
                LetsMeetPreference.saveLetsMeetStatus(mContext, letsMeetStatus);
            }
        } else {
            // A cannot-undo event drops the card view's previous card, and the icon reverts on the
            // next menu rebuild.
            if(letsMeetFrameLayoutView != null) {
                letsMeetFrameLayoutView.setPreNull();
            }
        }
    }

    @Subscribe
    public void onUpdateLocationEvent (UpdateLocationEvent event){
        // A location change is handled as a "looking_for" profile change, which reloads the games.
        onUpdateMyProfileEvent(new UpdateMyProfileEvent("looking_for",""));
    }

    @Subscribe
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event){
        if(!event.action.equals("looking_for")){
            return ;
        }
        // Clears the cached games so initStates cannot resume a list built for the old criteria.
        // In states other than loading and chooseMatch, only the cache is cleared.
        LetsMeetGamesPreferences.clear(mContext);
        switch (state) {
            case loading:
                // If there is no loading view, or it already has data, nothing reloads. Otherwise
                // control falls into chooseMatch and switches to loading, where an active request
                // is kept.
                if (letsMeetLoadingView == null || letsMeetLoadingView.hasData()) {
                    return;
                }
                // falls through: reload
            case chooseMatch:
                state = loading;
                if(letsMeetFrameLayoutView!=null){
                    letsMeetFrameLayoutView.setPreNull();
                }
                switchView();
                break;
        }
    }

    private void showUndoTip() {
        // Highlights the left toolbar image. The tip is placed 12dp from the left and the status
        // bar height plus 60dp from the top. dismissAnyWhere(false) leaves the Done button as the
        // way to close it.
        final View highLightView = ((ToolbarActivity) getActivity()).getLeftImageView();
        int paddingLeft = ScreenUtils.dip2px(mContext, 12);
        int paddingTop = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dip2px(mContext, 60);
        easyGuide = new EasyGuide.Builder(getActivity())
                .addHightArea(highLightView, 0)
                .addView(createTipsView(), paddingLeft, paddingTop,
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT))
                .dismissAnyWhere(false)
                .performViewClick(true)
                .build();

        // Waits for the next layout so the highlighted view has its final position. The listener
        // removes itself first so the guide is shown once.
        highLightView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The older removal method is used up to API 16, and the newer name above
                        // it.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            highLightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            highLightView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        easyGuide.show();
                        hasUndoTipShowed = true;
                    }
                });
    }

    private View createTipsView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tips_view, null);
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time Done can be clicked, easyGuide has been assigned, because the view
                // is built inside the builder chain before show.
                easyGuide.dismiss();
            }
        });
        return view;
    }

    @Subscribe
    public void onLetsMeetMatchDialogEvent(LetsMeetMatchDialogEvent event) {
        // Passes the event's game bean to the dialog.
        showMatchDialog(event.getLetsMeetGameBean());
    }

    protected void showMatchDialog(LetsMeetGameBean letsMeetGameBean) {
        // A match dialog arriving while one is open is dropped, not queued.
        if(mMatchDialog != null) {
            return;
        }
        mMatchDialog = new LetsMeetMatchDialog(mContext, letsMeetGameBean);
        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMatchDialog = null;
            }
        });
        mMatchDialog.show();
    }

    /**
     * Empty hook that subclasses can use to configure a new card view before it is added.
     */
    protected void initLetsMeetFrameLayoutViewConfig() {
    }

    /**
     * Empty hook called on view creation and whenever the fragment becomes shown or visible.
     */
    protected void setToolBar() {

    }
}
