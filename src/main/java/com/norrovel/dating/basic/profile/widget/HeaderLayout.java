/*
 * Drives the header of a user profile screen: it inflates a header layout, binds its views by
 * annotation, and shows the viewed user's album, name, region, badges, question, map and the
 * favorite or friend, wink and message actions. The host builds it with the list-level
 * UserProfileItemBean, later passes the fetched UserProfileBean to showUserInfo, and calls
 * onDestroy at the end. Clicks and two action-sheet menus lead to RestClient or HttpApiClient
 * requests; on success the status strings in userProfileBean change, icons are redrawn and
 * EventBus events are posted. Block changes come back through ProfileBlockTip's listener, and the
 * Subscribe methods keep the shared status in step with other screens.
 */
package com.norrovel.dating.basic.profile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.cache.SearchHistoryStore;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.FriendAddedNotice;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.RateProfileEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileDetailFaveEvent;
import com.norrovel.dating.lib.event.UserProfileUpdateEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * initView inflates headerView without adding it to this layout, so the host takes it from
 * getHeaderView, and its "sticky"-tagged child from getStickyView, and places them itself.
 * Annotated fields stay null until initView runs the injection.
 */
public class HeaderLayout extends LinearLayout {


    /**
     * Fields marked BindViewById are filled when initView calls MasonViewUtils inject against
     * headerView; some give an explicit id and some do not.
     */
    @BindViewById
    private ThemeImageView ivMessage;
    @BindViewById(id = "ivFavorite")
    private ThemeImageView ivFavorite;


    @BindViewById(id = "rbPrivateAlbum")
    private RadioButton priRadButton;
    @BindViewById(id = "rbLuxuryAlbum")
    private RadioButton luxRadButton;
    @BindViewById(id = "rgAlbum")
    private RadioGroup rgAlbum;
    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;

    /**
     * This field and messageLabelText below name the same messageLabelText id; showMessageStatus
     * and refreshChatIcon tint this one.
     */
    @BindViewById(id = "messageLabelText")
    protected TextView mMessageLabelText;
    @BindViewById(id = "post_tip")
    private TextView mPostTip;
    @BindViewById(id = "winkLabelText")
    protected TextView winkTextView;
    @BindViewById(id = "text_favorite")
    protected TextView textFavorite;
    @BindViewById
    private TextView messageLabelText;
    @BindViewById
    private ImageView iv_each_other;
    @BindViewById
    private TextView tv_each_other;
    @BindViewById
    private ImageView iv_profile_verified;
    @BindViewById
    private ImageView iv_millionaire_verified;
    @BindViewById
    private TextView tvQuestion;
    @BindViewById
    private TextView tvUserAnswer;
    @BindViewById
    private TextView textViewAnswerCount;


    @BindViewById(id = "ivVerifyMoney")
    private ImageView ivVerifyMoney;
    @BindViewById(id = "tvVerifyMoneyTitle")
    private TextView tvVerifyMoneyTitle;
    @BindViewById(id = "tvVerifyMoneyActionWord")
    private TextView tvVerifyMoneyActionWord;
    @BindViewById(id = "ivVerifyPhoto")
    private ImageView ivVerifyPhoto;

    @BindViewById(id = "tvVerifyPhotoActionWord")
    private TextView tvVerifyPhotoActionWord;
    @BindViewById(id = "tvVerifyTM")
    private TextView tvVerifyTM;

    @BindViewById(id = "iv_acitivity_show")
    private View activityShow;
    @BindViewById(id = "tvVerifyPhotoTitle")
    private TextView tvVerifyPhotoTitle;
    /**
     * Hidden in initView when app_has_gift is on, where the gift section takes its place;
     * showMessageStatus and refreshChatIcon then leave the message icon alone.
     */
    @BindViewById
    private LinearLayout messag_layout;

    @BindViewById(id = "tvOnline")
    private TextView tvOnline;
    @BindViewById(id = "layoutUserGold")
    private LinearLayout layoutUserGold;
    @BindViewById(id = "layoutProfileVerify")
    private LinearLayout layoutProfileVerify;
    @BindViewById(id = "layoutVerifyEmail")
    private LinearLayout layoutVerifyEmail;
    @BindViewById(id = "layoutVerifyMoney")
    private LinearLayout layoutVerifyMoney;
    @BindViewById(id = "layoutVerifyPhoto")
    private LinearLayout layoutVerifyPhoto;
    @BindViewById(id = "lineProfileVerifyBottom")
    private View lineProfileVerifyBottom;
    @BindViewById(id = "ll_bottom")
    private LinearLayout llBottom;
    @BindViewById(id = "share")
    private ThemeImageView share;

    /**
     * Child sections that receive the same UserProfileBean from showUserInfo; the gift section
     * gets it again in updateBlockStatus so it sees the changed isBlocked value.
     */
    @BindViewById
    private BasicLayout mBasicLayout;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private RateProfileLayout mRateLayout;
    @BindViewById
    private GiftLayout mGiftLayout;

    @BindViewById(id = "ivWink")
    private ThemeImageView ivWink;

    /**
     * Shows the static map image whose URL refreshGoogleMap builds from the screen width and the
     * coordinates.
     */
    @BindViewById
    private SimpleDraweeView sdv_map;
    @BindViewById(id = "ll_each_other")
    private View ll_each_other;

    /**
     * Overlay on the map, visible for users who are not golden and hidden for golden ones; tapping
     * it or the map sends non-golden users to the upgrade page.
     */
    @BindViewById
    private FrameLayout fl_hidden_map;

    @BindViewById(id = "header_google_map")
    private LinearLayout header_google_map;

    @BindViewById(id = "user_current_location")
    private TextView user_current_location;

    @BindViewById
    private LinearLayout lnlQuestions;
    @BindViewById
    private LinearLayout lnRateLayout;

    @BindViewById(id = "lnViewPersonalBlog")
    private LinearLayout lnViewPersonalBlog;

    @BindViewById
    private CommentsLayout mCommentsLayout;
    @BindViewById
    private View viewCommentBottomBlank;

    @BindViewById(id = "lnlAlbum")
    private LinearLayout lnlAlbum;

    /**
     * headerView is the inflated userprofile_header root; stickyView is its child tagged "sticky",
     * or null when the layout has none.
     */
    private View headerView, stickyView;

    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Rebuilt on every showUserInfo call and torn down in onDestroy; while null, switchAlbum
     * returns at once and the chat and match handlers skip the album footer.
     */
    private AllAlbum album = null;
    /**
     * Last coordinates passed to refreshGoogleMap. upgrade() reuses them to redraw.
     */
    private double mLat;
    private double mLon;

    /**
     * Shared by openMore and the toolbar sheet from onCreateOptionsMenu: each clears and refills
     * it before showing its sheet, and the item listener maps the clicked position back to a title
     * here. The handlers then branch on the title text, so the titles must differ from one
     * another.
     */
    private List<String> menuTitleList = new ArrayList<>();
    /**
     * Set in the constructor before initView, which reads it to hide the bottom actions and share
     * button; it also steers album creation, the album-switch item and the rating row.
     */
    private boolean isMyProfile = false;
    private CustomProgressDialog progressDialog;
    private Context mContext;
    /**
     * The match dialog opened by userLike; its dismiss listener clears this field.
     */
    private Dialog mMatchDialog;
    private Activity mActivity;
    /**
     * Taken from the toolbar menu in onPrepareOptionsMenu and toggled by the album listener made
     * in showUserInfo; it stays null until that menu has been prepared.
     */
    private MenuItem albumSwitchMenu = null;
    public Toolbar mToolbar;
    private HeaderLayoutListener userProfileHeaderListener;
    /**
     * Summary bean given to the constructor. showUserInfo copies verification, messaging,
     * location, age, gender, online and guest values into it from the full bean, and the chat,
     * block and favorite actions update it so the events posted with it carry the new state.
     */
    private UserProfileItemBean userProfileItemBean;
    /**
     * Full profile set by showUserInfo or setHiddenUserProfile. Its "0"/"1" status strings are
     * what the menus and buttons read, and they are rewritten after each successful request and by
     * the Subscribe methods.
     */
    private UserProfileBean userProfileBean;
    /**
     * Set by onDestroy. Several network callbacks and the report handler return early when it is
     * true so they leave the views alone after the screen has ended.
     */
    private boolean isFinished;
    /**
     * Turns true in showUserInfo when luxury display is supported and the extra-pictures list
     * under key "9" is non-empty; switchAlbum then shifts the private page by that list's size.
     */
    private boolean hasLuxuryAlbum;

    private String userId;
    /**
     * Whether "share private photos" may appear in the menus. It turns on when the current user
     * has at least one active private picture (showUserInfo and getSelfProfile also require the
     * viewed profile to be open) and off when the user is blocked or getSelfProfile finds no such
     * picture.
     */
    private boolean hasShareItem;
    /**
     * Chat flag last read by showMessageStatus, taken from the status bean when present and
     * otherwise from the summary bean; 1 means already chatted.
     */
    private int mIsChatted;

    /**
     * Called by ProfileBlockTip when the block state changes. On unblock it first restores the
     * share item if the current user has an active private picture, then updateBlockStatus applies
     * the new state to both beans, the menus and the host listener.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            if (!isBlock && App.getCurrentUser().getComplete_profile_info() != null && isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            updateBlockStatus(isBlock);
        }
    };
    /**
     * Made per header in the constructor from the header container and adapter; it owns the block
     * tip view and the block and unblock flows, and most actions turn to its unblock dialog when
     * the viewed user is blocked.
     */
    ProfileBlockTip blockTipLego;
    private WinkPopWindow mWinkPopWindow;
    /**
     * Each request is kept so onDestroy can cancel it; a field holds only the latest call of its
     * kind, since a new request replaces the reference.
     */
    private Call sharePrivatePhotoCall;
    private Call unsharePrivatePhotoCall;
    private Call delFavoriteCall;
    private Call dealProfileHiddenCall;
    private Call selfProfileCall;
    private Call addFavoriteCall;
    private Call userLessLikeCall;
    private Call userLikeCall;
    private Call userUnLikeCall;


    public View getStickyView() {
        return stickyView;
    }

    /**
     * Every shorter constructor ends here, and it only stores the context; the profile constructor
     * reaches it through this(context), so its full setup runs after this returns.
     */
    public HeaderLayout(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;

    }

    public void setUserProfileHeaderListener(HeaderLayoutListener userProfileHeaderListener) {
        this.userProfileHeaderListener = userProfileHeaderListener;
    }


    public View getHeaderView() {
        return headerView;
    }

    /**
     * Order matters: toolbar, activity, userId, both flags and the block tip are set before
     * initView, which reads isMyProfile and binds the views; the progress dialog is created last,
     * before any share request can start. userId stays null when no summary bean is given.
     */
    public HeaderLayout(Context context, ViewGroup header, Toolbar toolbar,
                        BaseMomentsAdapter adapter, Activity activity,
                        UserProfileItemBean userProfileItemBean, boolean isMyProfile) {
        this(context);
        mToolbar = toolbar;
        mActivity = activity;
        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
        }
        this.userProfileItemBean = userProfileItemBean;
        this.isMyProfile = isMyProfile;
        // The block tip needs the header container and adapter; registering blockLegoListener
        // routes its block and unblock results back into updateBlockStatus.
        blockTipLego = ProfileBlockTip.getInstance(context, userProfileItemBean, header, adapter);
        blockTipLego.setBlockLegoListener(blockLegoListener);
        initView();
        progressDialog = new CustomProgressDialog(context);
    }

    public HeaderLayout(Context context) {
        this(context, null);
    }


    public HeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * The OnClickEvent annotation, handled by the inject call in initView, attaches this method to
     * the listed ids, and the branch follows the clicked id. The questions and blog branches read
     * userProfileBean, so they rely on showUserInfo having run.
     */
    @OnClickEvent(ids = {"messag_layout", "more_layout", "lnlQuestions", "ivFavorite", "fave_layout",
            "ivWink", "wink_layout", "lnViewPersonalBlog", "layoutUserGold", "header_google_map", "fl_hidden_map", "share"})
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.more_layout) {
            openMore();
        } else if (vId == R.id.lnlQuestions) {
            Bundle bundle = new Bundle();
            bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            ActivityUtils.getInstance().openPage(mContext, "ProfileQuestion", bundle);
        } else if (vId == R.id.ivFavorite || vId == R.id.fave_layout) {
            // The is_friend resource switches this button between friend requests and favorites;
            // showUserInfo uses the same flag to pick the button's labels.
            if (ViewUtils.getBoolean(R.bool.is_friend)) {
                addFriend();
            } else {
                addDelFavorite();
            }
        } else if (vId == R.id.ivWink || vId == R.id.wink_layout) {
            wink();
        } else if (vId == R.id.messag_layout) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (vId == R.id.lnViewPersonalBlog) {
            // A blocked user's blog is not opened; the unblock dialog is offered instead. With
            // blockTipLego null the check falls through and the blog opens.
            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                    return;
                }
            }
            Bundle b = new Bundle();
            b.putString("extra_user_id", userId);
            b.putString("extra_user_gender", userProfileItemBean.getGender());
            b.putString("extra_user_name", userProfileItemBean.getUsername());
            b.putBoolean("extra_is_preview_my_profile", isMyProfile);
            // The blog page opens with FLAG_ACTIVITY_NEW_TASK and gets the summary bean's id,
            // gender and name plus whether this is a preview of one's own profile.
            ActivityUtils.getInstance().openPage(mContext, "OtherUserBlogActivity", b, Intent.FLAG_ACTIVITY_NEW_TASK);

        } else if (vId == R.id.layoutUserGold) {
            // Golden users get no action from this row; others are sent to the upgrade page.
            if (!App.getCurrentUser().isGolden()) {
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            }
        } else if (vId == R.id.header_google_map || vId == R.id.fl_hidden_map) {
            if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
                ActivityUtils.getInstance().openPage(getContext(), "Upgrade");
            }
        } else if (vId == R.id.share) {

        }
    }

    /**
     * Hands the text to the system share chooser as text/plain; nothing happens when the header
     * was built without an activity.
     */
    public void shareText(String text) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        if (mActivity != null) {
            mActivity.startActivity(Intent.createChooser(share, "Select operation"));
        }
    }


    /**
     * Runs from the menus. An access flag of "0" means the viewed user cannot yet see the current
     * user's private album, so the share path runs; any other value unshares. A profile hidden
     * from everyone gets the open-profile dialog with an empty action and no share; a
     * favorites-only profile where this user is not a favorite gets the dialog with
     * sharePrivatePhoto as its action; otherwise sharing starts at once. The two flags keep
     * exactly one of these paths.
     */
    private void shareOrUnsharePhoto() {
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            boolean isBlockCheckFavorite = false;
            boolean isBlockedOrFavoriteCheckWholeProfile = false;

            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                isBlockCheckFavorite = true;
            }

            if (!isBlockCheckFavorite && LockSharedpreferences.getShowtofavoriteonly(mContext) &&
                    !(!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite()) && userProfileBean.getStatus().getIsFavorite().equals("1"))) {
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        sharePrivatePhoto();
                    }
                });
                isBlockedOrFavoriteCheckWholeProfile = true;
            }
            if (!isBlockCheckFavorite && !isBlockedOrFavoriteCheckWholeProfile)
                sharePrivatePhoto();
        } else {
            // false is carried into the RefuseApproveEvent; updateBlockStatus passes true instead.
            unSharePrivatePhoto(false);
        }
    }

    /**
     * Redraws the map with the coordinates refreshGoogleMap last stored, so a user who has just
     * become golden gets the real location and address line.
     */
    public void upgrade() {
        refreshGoogleMap(mLat, mLon);
    }

    /**
     * Stores the coordinates, then branches on the current user's gold status. Golden users get a
     * background geocode and no overlay; others get the overlay, no address line and a map
     * centered on fixed coordinates. The fixed values replace only the parameters, not the stored
     * fields, so upgrade later redraws the real position.
     */
    public void refreshGoogleMap(double mLat, double mLon) {
        this.mLat = mLat;
        this.mLon = mLon;
        header_google_map.setVisibility(VISIBLE);
        if (App.getCurrentUser() != null && App.getCurrentUser().isGolden()) {
            final double final_lat = mLat;
            final double final_lon = mLon;
            // The geocoder lookup may block on the network, so it runs on its own thread and
            // getLocation posts the address back to this view. The coordinates are copied into
            // finals for the Runnable.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getLocation(final_lat, final_lon);
                }
            }).start();
            fl_hidden_map.setVisibility(GONE);
        } else {
            user_current_location.setVisibility(GONE);
            // These names are the parameters shadowing the fields, so the object's mLat and mLon
            // keep the caller's values.
            mLat = 51.477222;
            mLon = 0.0;
            fl_hidden_map.setVisibility(VISIBLE);
        }
        String baseUrl = "https://maps.googleapis.com/maps/api/staticmap?zoom=16&size=";
        // Width is the screen width less 20 dp on each side, height is 100 dp; on a 1080 px screen
        // where 20 dp is 60 px and 100 dp is 300 px this gives "960x300".
        String size = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 20) * 2) + "x" + ScreenUtils.dip2px(mContext, 100);
        String center = "&center=";
        // The center is the two doubles joined by a comma, so 40.5 and -3.25 give
        // "&center=40.5,-3.25"; the image view loads the URL as built.
        String url = baseUrl + size + center + mLat + "," + mLon;
        sdv_map.setImageURI(url);
    }

    /**
     * Builds the profile menu from the status strings and shows it as an action sheet. Titles come
     * in this order: share or unshare (only when not blocked, and share only with hasShareItem),
     * one of unmatch, unlike or like, block or unblock, then report. With isBlocked "0", access
     * "0", hasShareItem true, mutually_like "0" and like "1" the sheet lists share private photos,
     * unlike, block and report.
     */
    public void openMore() {
        menuTitleList.clear();
        // Share entries appear only for a user who is not blocked; the "0".equals form keeps a
        // null isBlocked out of this branch.
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem) {
                    menuTitleList.add(ViewUtils.getString(R.string.share_private_photos));
                }
            } else {
                menuTitleList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }

        }
        // A mutual like shows unmatch in preference to unlike, and like appears only when neither
        // flag is "1".
        if ("1".equals(userProfileBean.getStatus().getMutually_like())) {
            menuTitleList.add(ViewUtils.getString(R.string.profile_menu_unmatch));
        } else if ("1".equals(userProfileBean.getStatus().getLike())) {
            menuTitleList.add(ViewUtils.getString(R.string.profile_menu_unlike));
        } else {
            menuTitleList.add(ViewUtils.getString(R.string.profile_menu_like));
        }
        menuTitleList.add(ViewUtils.getString(userProfileBean.getStatus().getIsBlocked().equals("0") ? R.string.BLOCK_USER : R.string.Unblock_user));
        menuTitleList.add(ViewUtils.getString(R.string.profile_menu_report));


        new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(menuTitleList
                        .toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Quick repeated taps are dropped before anything else, the scroll
                        // callback included.
                        if (ViewUtils.isFastClick()) return;
                        if (userProfileHeaderListener != null) {
                            // Every accepted item first tells the host to disable scrolling,
                            // whatever the item then does.
                            userProfileHeaderListener.onDisableScroll();
                        }
                        String title = menuTitleList.get(position);
                        // Each title is tested in its own if; with distinct titles only one branch
                        // acts per click.
                        if (title.equals(ViewUtils.getString(R.string.share_private_photos)) || title.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                            shareOrUnsharePhoto();
                        }
                        if (title.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                            // While the global Utils.isReportingConcern flag is set, no second
                            // report sheet is opened.
                            if (Utils.isReportingConcern) return;
                            openReport();
                        }
                        if (title.equals(ViewUtils.getString(R.string.BLOCK_USER)) || title.equals(ViewUtils.getString(R.string.Unblock_user))) {
                            // The current isBlocked string, not the label, decides between
                            // blocking and unblocking; both go through blockTipLego, whose
                            // listener later reaches updateBlockStatus.
                            if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                                if (blockTipLego != null)
                                    blockTipLego.blockUser(userProfileBean);
                            } else {
                                if (blockTipLego != null) {
                                    blockTipLego.unBlock(userProfileBean);
                                }
                            }
                        }

                        // Like is gated in this order: a profile hidden from everyone always gets
                        // the open-profile dialog; a favorites-only profile gets it unless this
                        // user is a favorite; a blocked user gets the unblock dialog; only then,
                        // and only while like is "0", is the request sent.
                        if (title.equals(ViewUtils.getString(R.string.profile_menu_like))) {
                            if (LockSharedpreferences.getHideToAll(mContext)) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                                if (!userProfileBean.getStatus().getIsFavorite().equals("1")) {
                                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                    return;
                                }
                            }
                            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                                if (blockTipLego != null) {
                                    blockTipLego.showUnblockDialog(userProfileBean);
                                }
                                return;
                            }
                            if ("0".equals(userProfileBean.getStatus().getLike()))
                                userLike();
                        }
                        // Unlike and unmatch share one confirmation and one request; only the
                        // alert text differs.
                        if (title.equals(ViewUtils.getString(R.string.profile_menu_unlike))) {
                            showUnlikeConfirm(R.string.unlike_alert);
                        } else if (title.equals(ViewUtils.getString(R.string.profile_menu_unmatch))) {
                            showUnlikeConfirm(R.string.unmatch_alert);
                        }
                        if (title.equals(ViewUtils.getString(R.string.profile_menu_less_like_this))) {
                            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                                if (blockTipLego != null)
                                    blockTipLego.showUnblockDialog(userProfileBean);
                                return;
                            }
                            if ("0".equals(userProfileBean.getStatus().getLike()))
                                userLessLike();
                        }
                    }
                })
                .showMenu();
    }

    /**
     * Shows a confirmation with the given message resource; OK sends userUnLike and Cancel only
     * closes it.
     */
    private void showUnlikeConfirm(int msg) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
        customAlertDialog.builder()
                .setMsg(msg)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userUnLike();
                    }
                }).setNegativeButton(R.string.Cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The message view is set back to the normal typeface after the dialog is built.
        customAlertDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        customAlertDialog.show();
    }

    /**
     * Blocks through blockTipLego's two-argument blockUser with false, where the menus call the
     * one-argument form.
     */
    public void blockWithoutConfirm(boolean blockFlag) {
        blockTipLego.blockUser(false, userProfileBean);
    }


    /**
     * Opens the shared report flow for this profile with the reportOption strings; on success it
     * shows a "reported" alert unless the header has been destroyed.
     */
    private void openReport() {
        String[] reportList = ViewUtils.getStringArray(R.array.reportOption);
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportList, userId, null, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                if (isFinished) return;
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity);
                customAlertDialog.builder()
                        .setCanceledOnTouchOutside(true)
                        .setTitle(ViewUtils.getString(com.norrovel.dating.lib.R.string.Reported_common_words))
                        .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
    }


    /**
     * Counts private pictures and, when luxury display is supported, the pictures under key "9".
     * On one's own profile the album switch shows only when luxury pictures exist; on another
     * profile it is made visible when the sum is positive and otherwise left as it was. So 0
     * private and 2 luxury on another profile show it, and 3 private with 0 luxury on one's own
     * profile hide it. The item is kept for the album listener.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        final int privatePhotos = userProfileBean != null && userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0 ? userProfileBean.getPrivate_pictures().size() : 0;
        int luxuryPhotos = 0;
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && userProfileBean != null && userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null) {
            luxuryPhotos = userProfileBean.getExtra_pictures().get("9").size();
        }
        albumSwitchMenu = menu.findItem(R.id.action_user_switch_album);
        if (albumSwitchMenu != null) {
            if (isMyProfile) {
                if (luxuryPhotos > 0) {
                    albumSwitchMenu.setVisible(true);
                } else {
                    albumSwitchMenu.setVisible(false);
                }
            } else {
                if (privatePhotos + luxuryPhotos > 0) {
                    albumSwitchMenu.setVisible(true);
                }
            }
        }
    }


    /**
     * Stores the bean, enables the share item when the current user has an active private picture,
     * and attaches the block tip when either bean marks the user blocked.
     */
    public void setHiddenUserProfile(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        if (App.getCurrentUser().getComplete_profile_info() != null && isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }
        // The tip is added only when it exists and has no parent yet, so repeated calls attach it
        // once; initProfileInfo uses the same guard.
        if (userProfileBean != null && userProfileBean.getStatus() != null
                && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())
                && (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked())) {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
            }
        }
    }

    /**
     * Main entry once the full profile arrives; a null bean is ignored. It copies server values
     * into the summary bean, rebuilds the album, updates the name, share item, friend or favorite
     * button, message and wink icons, location values and child sections, then fills the header
     * text through initProfileInfo. A closed profile also triggers dealProfileHidden to read the
     * block state.
     */
    public void showUserInfo(final UserProfileBean userProfileBean, String userProfileId) {
        if (userProfileBean == null) return;
        this.userProfileBean = userProfileBean;
        if (userProfileBean != null && userProfileBean.getVerify_status() != null) {
            userProfileItemBean.setPhoto_verify(this.userProfileBean.getVerify_status().getPhoto_verify());
        }

        if (userProfileBean != null && userProfileBean.getStatus() != null) {
            userProfileItemBean.setMessaged_me(this.userProfileBean.getStatus().getMessaged_me());
        }


        // Collections.reverse flips the gift list in place on the passed bean: [a, b, c] becomes
        // [c, b, a], and passing the same bean again restores [a, b, c].
        if (userProfileBean != null && userProfileBean.getReceived_gift() != null) {
            Collections.reverse(userProfileBean.getReceived_gift());
        }
        // A new AllAlbum is built on every call; its listener shows or hides the toolbar switch
        // item when that item exists.
        album = new AllAlbum(mActivity, isMyProfile, new AllAlbum.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean isShow) {
                if (albumSwitchMenu != null) {
                    albumSwitchMenu.setVisible(isShow);
                }
            }
        });
        // Both beans are assigned to the album before createView builds it into lnlAlbum.
        album.userProfileBean = userProfileBean;

        if (blockTipLego != null)
            blockTipLego.setUserProfileItemBean(userProfileItemBean);
        album.userProfileItemBean = userProfileItemBean;
        album.createView(lnlAlbum);
        if (userProfileBean.getAccount() != null) {
            // The account id is overwritten with the id the caller passes.
            userProfileBean.getAccount().setUsr_id(userProfileId);
            String username = "";
            if (this.userProfileBean.getAccount() != null) {
                username = this.userProfileBean.getAccount().getUsername();
            }
            // When the server name differs from the summary bean's, the title, the summary bean
            // and any matching search-history entry take the new name.
            if (!TextUtils.isEmpty(username) && !username.equals(userProfileItemBean.getUsername())) {
                if (tvUserName != null)
                    tvUserName.setText(username);
                userProfileItemBean.setUsername(username);
                updateHistoryName(userProfileId, username);
            }
        }
        // getPrivacy and getStatus are used without null checks from here on, so the bean must
        // carry both.
        boolean isOpenProfile = this.userProfileBean.getPrivacy().getIsOpenProfile().equals("1");
        if (blockTipLego != null)
            blockTipLego.setBlockState(this.userProfileBean.getStatus().getIsBlocked());
        if (this.userProfileBean.getExtra_pictures() != null && ViewUtils.getBoolean(R.bool.app_support_luxury_show) && this.userProfileBean.getExtra_pictures().get("9") != null && this.userProfileBean.getExtra_pictures().get("9").size() > 0) {
            hasLuxuryAlbum = true;
        }

        // If the current user's full profile is not cached yet, getSelfProfile fetches it and
        // settles the share item when it arrives; otherwise the share item is enabled now when
        // there is an active private picture and this profile is open.
        if (App.getCurrentUser().getComplete_profile_info() == null) {
            getSelfProfile(this.userProfileBean);
        } else if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures()) && isOpenProfile) {
            addShareItem();
        }
        // friend_status picks the button: 3 shows friends, 2 shows add friend (addFriend then
        // accepts the request), any other positive value shows friend requested in the friend
        // style, and 0 or below keeps add friend. friend_status 1, for example, gives isFriend
        // true with the requested label.
        if (ViewUtils.getBoolean(R.bool.is_friend)) {
            boolean isFriend = false;
            int textResId = R.string.base_add_friend;
            if (userProfileBean.friend_status > 0) {
                if (userProfileBean.friend_status == 3) {
                    isFriend = true;
                    textResId = R.string.base_friends;
                } else if (userProfileBean.friend_status == 2) {
                    textResId = R.string.base_add_friend;
                } else {
                    isFriend = true;
                    textResId = R.string.base_friend_requested;

                }
            }
            setFriendsText(isFriend, textResId);
        } else {
            showFavorite();
        }
        showMessageStatus();
        showWink();
        // Location, age and gender are copied only from an open profile, and an existing country
        // on the summary bean is kept. A closed profile instead asks the IM user-info endpoint for
        // the block state.
        if (isOpenProfile) {

            userProfileItemBean.setCity(this.userProfileBean.getAccount().getCity());
            userProfileItemBean.setState(this.userProfileBean.getAccount().getState_name());
            if (TextUtils.isEmpty(userProfileItemBean.getCountry())) {
                userProfileItemBean.setCountry(this.userProfileBean.getAccount().getCountry_name());
            }
            userProfileItemBean.setAge(this.userProfileBean.getAccount().getAge());
            String gender = this.userProfileBean.getAccount().getGender();
            userProfileItemBean.setGender(gender);

        } else {
            dealProfileHidden();
        }
        // These status values are copied for every profile, open or not, before initProfileInfo
        // reads them.
        userProfileItemBean.setIsGuest(this.userProfileBean.getStatus().getIsGuest());
        userProfileItemBean.setIncome_verify(this.userProfileBean.getStatus().getIncome_verify());
        userProfileItemBean.setOnline(userProfileBean.getStatus().getOnline());
        userProfileItemBean.setOnline_recently(userProfileBean.getStatus().getOnline_recently());
        initProfileInfo();
        if (mDetailLayout != null) {
            mDetailLayout.setUserProfileBean(userProfileBean);
        }
        if (mGiftLayout != null) {
            mGiftLayout.setUserProfileBean(userProfileBean);
            mGiftLayout.setGiftListener(new GiftLayout.GiftListener() {
                @Override
                public void showUnBlock() {
                    if (blockTipLego != null)
                        blockTipLego.showUnblockDialog(HeaderLayout.this.userProfileBean);
                }
            });
        }
        if (mBasicLayout != null) {
            mBasicLayout.setUserProfileBean(userProfileBean);
        }
        if (mCommentsLayout != null) {
            mCommentsLayout.setUserProfileBean(userProfileBean);
        }
        // The rating row shows only when rating is enabled, the current user has not rated this
        // profile (rate_by_me 0) and it is not one's own profile; onRateProfileSuccess hides it
        // after a rating.
        if (ViewUtils.getBoolean(R.bool.app_has_rate_profile) && userProfileBean.getRate_by_me() == 0 &&
                !isMyProfile) {
            if (lnRateLayout != null)
                lnRateLayout.setVisibility(VISIBLE);
            if (mRateLayout != null) {
                mRateLayout.setUserProfileBean(userProfileBean);
            }
        } else {
            if (lnRateLayout != null) {
                lnRateLayout.setVisibility(GONE);
            }
        }

        // The blog row needs both the blog menu flag and has_blog equal to 1.
        if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item) && 1 == this.userProfileBean.getHas_blog()) {
            lnViewPersonalBlog.setVisibility(View.VISIBLE);
        } else {
            lnViewPersonalBlog.setVisibility(View.GONE);
        }
    }

    // Moves the album pager to the first page of the album named by the given title
    public void switchAlbum(String title) {
        // Does nothing until showUserInfo has built the album.
        if (album == null) {
            return;
        }
        // Each option string is split on "_" and its second piece is compared with the title, so
        // the options must contain an underscore.
        if (title.equals(ViewUtils.getString(R.string.switch_Album_Options_public).split("_")[1])) {
            album.vpAlbum.setCurrentItem(0, true);
        } else if (title.equals(ViewUtils.getString(R.string.switch_Album_Options_private).split("_")[1])) {
            List<PictureBean> pictures = userProfileBean.getPictures();
            List<PictureBean> privatePictures = userProfileBean.getPrivate_pictures();
            List<PictureBean> luxuryPictures = userProfileBean.getExtra_pictures() != null ? userProfileBean.getExtra_pictures().get("9") : null;
            int offset = 0;
            // The private page index is the luxury count (only when hasLuxuryAlbum) plus the
            // public count, where an empty public album counts as one page. 3 public and 2 luxury
            // pictures give 5; no public and no luxury give 1; no public and 2 luxury give 3.
            // Nothing moves when there are no private pictures.
            if (hasLuxuryAlbum) {
                offset = luxuryPictures != null ? luxuryPictures.size() : 0;
            }
            if (pictures == null || pictures.size() == 0) {
                if (offset == 0) {
                    if (privatePictures != null && privatePictures.size() > 0) {
                        album.vpAlbum.setCurrentItem(1, true);
                    }
                } else {
                    int pos = offset + 1;
                    if (privatePictures != null && privatePictures.size() > 0) {
                        album.vpAlbum.setCurrentItem(pos, true);
                    }
                }
            } else {
                int pos = offset + pictures.size();
                if (privatePictures != null && privatePictures.size() > 0) {
                    album.vpAlbum.setCurrentItem(pos, true);
                }
            }
        } else if (title.equals(ViewUtils.getString(R.string.switch_Album_Options_luxury).split("_")[1])) {
            // The luxury page index is the public picture count, or 1 when there are none,
            // matching getAlbumPublicLength; 4 public pictures give index 4.
            int loc = 1;
            if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                loc = userProfileBean.getPictures().size();
            }
            album.vpAlbum.setCurrentItem(loc, true);
        }
    }

    /**
     * Wires the first child of the action_menu item's view to a shorter sheet: share or unshare
     * only when the viewed user has not blocked the current user and isBlocked is "0", then block
     * or unblock and report, with no like entries. Choosing block or unblock follows the summary
     * bean's isBlocked, while the label follows the status string.
     */
    public void onCreateOptionsMenu(Menu menu) {
        ViewGroup menuLayout = (ViewGroup) MenuItemCompat.getActionView(menu.findItem(
                R.id.action_menu)); // find our layout
        menuLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() { // get first item
            @Override
            public void onClick(View v) {
                if (userProfileBean == null) return;
                if (menuTitleList == null) {
                    menuTitleList = new ArrayList<String>();
                }
                menuTitleList.clear();
                if (userProfileBean != null && userProfileBean.getStatus() != null && !"1".equals(userProfileBean.getStatus().getBlock_by_user())) {
                    if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
                        if ("0".equals(userProfileBean.getStatus().getUser_can_access_my_private_ablum())) {
                            if (hasShareItem) {
                                menuTitleList.add(ViewUtils.getString(R.string.share_private_photos));
                            }
                        } else {
                            menuTitleList.add(ViewUtils.getString(R.string.unshare_private_photos));
                        }

                    }
                }

                if (menuTitleList != null) {
                    // Any isBlocked value other than "1", null included, labels the entry as
                    // block.
                    menuTitleList.add(ViewUtils.getString(!"1".equals(userProfileBean.getStatus().getIsBlocked()) ? R.string.BLOCK_USER : R.string.Unblock_user));
                    menuTitleList.add(ViewUtils.getString(R.string.profile_menu_report));
                }

                new ActionSheetDialog(mContext)
                        .setCancelableOnTouchMenuOutside(true)
                        .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                        .setNeedTitle(false)
                        .addItems(menuTitleList
                                .toArray(new String[]{}))
                        .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (ViewUtils.isFastClick()) return;
                                String title = menuTitleList.get(position);
                                if (title.equals(ViewUtils.getString(R.string.share_private_photos)) || title.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                                    shareOrUnsharePhoto();
                                }
                                if (title.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                                    if (Utils.isReportingConcern) return;
                                    openReport();
                                }
                                if (title.equals(ViewUtils.getString(R.string.BLOCK_USER)) || title.equals(ViewUtils.getString(R.string.Unblock_user))) {
                                    if (!userProfileItemBean.isBlocked()) {
                                        if (blockTipLego != null)
                                            blockTipLego.blockUser(userProfileBean);
                                    } else {
                                        if (blockTipLego != null) {
                                            blockTipLego.unBlock(userProfileBean);
                                        }
                                    }
                                }
                            }
                        })
                        .showMenu();
            }
        });
    }

    /**
     * isFinished is set first so callbacks that check it ignore results arriving after this point;
     * then each stored request is cancelled, the block tip and album are torn down, an open
     * comment edit is cancelled and the header leaves the EventBus.
     */
    public void onDestroy() {
        isFinished = true;
        if (sharePrivatePhotoCall != null)
            sharePrivatePhotoCall.cancel();
        if (unsharePrivatePhotoCall != null)
            unsharePrivatePhotoCall.cancel();
        if (delFavoriteCall != null)
            delFavoriteCall.cancel();
        if (dealProfileHiddenCall != null)
            dealProfileHiddenCall.cancel();
        if (selfProfileCall != null)
            selfProfileCall.cancel();
        if (addFavoriteCall != null)
            addFavoriteCall.cancel();
        if (userLessLikeCall != null)
            userLessLikeCall.cancel();
        if (userLikeCall != null)
            userLikeCall.cancel();
        if (userUnLikeCall != null)
            userUnLikeCall.cancel();
        if (blockTipLego != null)
            blockTipLego.onDestroy();
        if (album != null)
            album.onDestroy();
        if (mCommentsLayout != null) {
            mCommentsLayout.cancelEdit();
        }
        // Unregistering is skipped when the header is not registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the public picture count, or 1 when the list is missing or empty, matching the
     * single page an empty public album takes; 0 pictures give 1, 4 give 4.
     */
    public int getAlbumPublicLength() {
        if (userProfileBean != null && userProfileBean.getPictures() != null && userProfileBean.getPictures().size() != 0) {
            return userProfileBean.getPictures().size();
        }
        return 1;
    }

    /**
     * Counts pictures under key "9" whenever that list exists, without the luxury-support flag
     * onPrepareOptionsMenu checks; returns 0 when it is absent.
     */
    public int getAlbumLuxuryLength() {
        if (userProfileBean != null && userProfileBean.getExtra_pictures() != null
                && userProfileBean.getExtra_pictures().get("9") != null) {
            return userProfileBean.getExtra_pictures().get("9").size();
        }
        return 0;
    }

    public AllAlbum getAlbum() {
        return album;
    }

    /**
     * Not the View override, as it takes an extra view; it forwards the event and the floating
     * button to the comments section.
     */
    public void dispatchTouchEvent(MotionEvent ev, View mFloatButton) {
        mCommentsLayout.dispatchTouchEvent(ev, mFloatButton);
    }


    public void showOrHideCommentBottomBlank(boolean isShow) {
        if (isShow) {
            viewCommentBottomBlank.setVisibility(VISIBLE);
        } else {
            viewCommentBottomBlank.setVisibility(GONE);
        }
    }

    /**
     * A blocked user gets the unblock dialog instead of the gift sheet.
     */
    public void showSendRoses() {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            if (blockTipLego != null)
                blockTipLego.showUnblockDialog(userProfileBean);
            return;
        }
        if (mGiftLayout != null)
            mGiftLayout.showSendRoses();
    }

    /**
     * Sizes this layout to fill a FrameLayout parent, inflates the header with no parent, injects
     * views and click handlers, then applies the per-app flags and registers on the EventBus. The
     * injection must come before any use of the bound fields below.
     */
    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.userprofile_header, null, false);
        MasonViewUtils.getInstance(getContext()).inject(HeaderLayout.this, headerView);
        // The album area is made as tall as the screen is wide, so it is square.
        headerView.findViewById(R.id.lnlAlbum).getLayoutParams().height = ScreenUtils.getScreenWidth(mContext);
        stickyView = headerView.findViewWithTag("sticky");
        // One's own profile hides the bottom action bar and the share button.
        if (isMyProfile) {
            llBottom.setVisibility(GONE);
            share.setVisibility(GONE);
        }
        if (mCommentsLayout != null)
            mCommentsLayout.setCommentLayoutListener(new CommentsLayout.CommentLayoutListener() {
                @Override
                public void onComment() {
                    if (userProfileHeaderListener != null) {
                        userProfileHeaderListener.onDisableScroll();
                    }
                }
            });
        // With gifts enabled, the gift section replaces the message button.
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            messag_layout.setVisibility(GONE);
            mGiftLayout.setVisibility(VISIBLE);
        }
        // The comments section is hidden when app_is_trans is on and shown otherwise.
        if (ViewUtils.getBoolean(R.bool.app_is_trans)) {
            mCommentsLayout.setVisibility(GONE);
        } else {
            mCommentsLayout.setVisibility(VISIBLE);
        }
        // Registration comes last; the Subscribe methods receive events from here until onDestroy.
        EventUtils.registerEventBus(this);
    }


    /**
     * Fills the name, gold row, badges, region, online state, block tip, verification rows and
     * question from both beans; it returns without work when there is no summary bean.
     */
    private void initProfileInfo() {
        if (userProfileItemBean == null) return;
        tvUserName.setText(userProfileItemBean.getUsername());
        layoutUserGold.setVisibility(userProfileItemBean.isGolden() ? VISIBLE : GONE);
        // The two badges are only switched on in this method, so their hidden state comes from the
        // layout.
        if ("1".equals(userProfileItemBean.getPhoto_verify())) {
            iv_profile_verified.setVisibility(VISIBLE);
        }
        // Income verification is read from the summary bean, where showUserInfo copied it from the
        // status.
        if (userProfileItemBean.getIncome_verify().equals("1")) {
            iv_millionaire_verified.setVisibility(VISIBLE);
        }

        showUserRegion();

        // With show_online_recent, the album shows the online state (forced to online on one's own
        // profile) and the text badge is hidden; otherwise the badge shows when online is "1".
        if (ViewUtils.getBoolean(R.bool.show_online_recent)) {
            if (album != null) {
                if (isMyProfile) {
                    album.showOnlineStatus("1", "0");
                } else {
                    album.showOnlineStatus(userProfileItemBean.getOnline(), userProfileItemBean.getOnline_recently());
                }
            }
            tvOnline.setVisibility(GONE);
        } else {
            tvOnline.setVisibility("1".equals(userProfileItemBean.getOnline()) ? VISIBLE : GONE);
        }

        if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
            }
        }


        // The photo flag comes from the verify status, income also needs app_is_mm, and the third
        // flag is verified_email equal to 1.
        showVerify(userProfileBean.getVerify_status() != null && "1".equals(userProfileBean.getVerify_status().getPhoto_verify())
                , "1".equals(userProfileItemBean.getIncome_verify()) &&
                        ViewUtils.getBoolean(R.bool.app_is_mm)
                , userProfileBean.verified_email == 1);

        showQuestion();
    }

    public void showOrHidePostTip(boolean isShow) {
        if (isShow)
            mPostTip.setVisibility(VISIBLE);
        else
            mPostTip.setVisibility(GONE);
    }

    /**
     * Renames the first search-history entry with this user id, then stores the list and posts
     * UserProfileUpdateEvent; when no entry matches, nothing is stored or posted.
     */
    private void updateHistoryName(String usrId, String username) {
        boolean needUpdateHistory = false;
        List<UserProfileItemBean> userHistories = SearchHistoryStore.fetch(mContext);
        for (int i = 0; i < userHistories.size(); i++) {
            if (userHistories.get(i).getUsr_id().equals(usrId)) {
                userHistories.get(i).setUsername(username);
                needUpdateHistory = true;
                break;
            }
        }
        if (needUpdateHistory) {
            SearchHistoryStore.store(mContext, userHistories);
            EventUtils.post(new UserProfileUpdateEvent(usrId, username));
        }
    }


    /**
     * Builds "age, gender, relationship · address". Age adds "28, ", gender adds its mapped label,
     * and the relationship label is added only when gender is set and the label is neither empty
     * nor "-". Age "28", gender label "Woman" and relationship "Single" give "28, Woman, Single ·
     * " plus the address; with age only it becomes "28,  · " plus the address.
     */
    private void showUserRegion() {
        StringBuffer area = new StringBuffer();
        if (!TextUtils.isEmpty(userProfileItemBean.getAge())) {
            String age = userProfileItemBean.getAge();
            area.append(age + ", ");
        }
        String gender = userProfileItemBean.getGender();
        if (!TextUtils.isEmpty(gender)) {
            String genderText = mMustacheManager.getGender().getSourceData(gender, "");
            area.append(genderText);
        }

        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        // getAbout() is used without a null check.
        if (!mMustacheManager.getRelationshipStatus().isBlank(aboutBean.getRelationship_status())) {
            String relationship = aboutBean.getRelationship_status();
            String dataString = mMustacheManager.getRelationshipStatus().getData(relationship, "");
            if (!TextUtils.isEmpty(dataString) && !"-".equals(dataString)) {
                if (!TextUtils.isEmpty(gender))
                    area.append(", " + dataString);
            }
        }

        // The separator is written even when nothing precedes it.
        area.append(" · ");
        String addressString = StringUtils.getAddressString(userProfileItemBean.getCountry()
                , userProfileItemBean.getState()
                , userProfileItemBean.getCity());
        area.append(addressString);
        tvUserRegion.setText(area);
    }

    /**
     * Each verification row is hidden unless its flag is set; the money and photo rows are
     * restyled as verified, and the email row also needs my_profile_has_verify_email. The whole
     * section is hidden only when all three flags are false.
     */
    private void showVerify(boolean photoVerify, boolean incomeVerify, boolean phoneVerify) {
        if (incomeVerify) {
            showVerifiedMoney();
        } else {
            layoutVerifyMoney.setVisibility(GONE);
        }
        if (photoVerify) {
            showVerifiedPhoto();
        } else {
            layoutVerifyPhoto.setVisibility(GONE);
        }
        if (phoneVerify && ViewUtils.getBoolean(R.bool.my_profile_has_verify_email)) {
            layoutVerifyEmail.setVisibility(VISIBLE);
        } else {
            layoutVerifyEmail.setVisibility(GONE);
        }
        if (incomeVerify || photoVerify || phoneVerify) {

        } else {
            layoutProfileVerify.setVisibility(GONE);
        }
    }

    /**
     * Restyles the photo row with the verified icon, "verified" action text and theme colors.
     */
    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verified_photo);
        tvVerifyPhotoTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyPhotoActionWord.setText(R.string.verified);
        tvVerifyPhotoActionWord.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    /**
     * Restyles the money row with the verified icon, "certified" title, "verified" action text and
     * theme colors.
     */
    private void showVerifiedMoney() {
        ivVerifyMoney.setImageResource(R.drawable.verified_money);
        tvVerifyMoneyTitle.setText(R.string.certified);
        tvVerifyMoneyTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyTM.setTextColor(ViewUtils.getColor(R.color.text_tm));
        tvVerifyMoneyActionWord.setText(R.string.verified);
        tvVerifyMoneyActionWord.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    /**
     * Shows the question row only when questions are supported and the user has a question id and
     * a selected answer; the answer text comes from the answer with that id, and the count label
     * is set only for a count that is neither empty nor "0". Every other case hides the row.
     */
    private void showQuestion() {
        if (mActivity.getResources().getBoolean(R.bool.app_support_questions)) {
            QuestionResBean questionResBean = userProfileBean.question;
            if (questionResBean != null
                    && !TextUtils.isEmpty(questionResBean.question_id)
                    && !TextUtils.isEmpty(questionResBean.selectedAnswerId)) {
                lnlQuestions.setVisibility(VISIBLE);
                tvQuestion.setText(questionResBean.question);
                for (AnswersBean answersBean : questionResBean.answers) {
                    if (answersBean.answer_id.equals(questionResBean.selectedAnswerId)) {
                        tvUserAnswer.setText(answersBean.text);
                        break;
                    }
                }
                String cnt = userProfileBean.getAnswer_question_cnt();
                if (!TextUtils.isEmpty(cnt) && !"0".equals(cnt)) {
                    if (mContext != null)
                        textViewAnswerCount.setText(ViewUtils.getString(R.string.user_answers, userProfileBean.getAnswer_question_cnt()));
                }
                return;
            }
        }
        lnlQuestions.setVisibility(GONE);

    }

    /**
     * Fetches the current user's own profile, caches it on App's current user and posts
     * UserGoldServiceEvent, whose isGold is true only when the status exists and isGuest is "0".
     * It then enables the share item when there is an active private picture and the viewed
     * profile (the bean argument) is open, and disables it otherwise. Errors are ignored.
     */
    private void getSelfProfile(final UserProfileBean bean) {
        selfProfileCall = RestClient.getUserProfile(App.getCurrentUser().getUsr_id());
        selfProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                App.getCurrentUser().setComplete_profile_info(response);
                UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
                userGoldServiceEvent.isGold = response.getStatus() != null && "0".equals(response.getStatus().getIsGuest());
                EventUtils.post(userGoldServiceEvent);
                if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures()) &&
                        bean.getPrivacy().getIsOpenProfile().equals("1")) {
                    addShareItem();
                } else {
                    removeShareItem();
                }
                return;
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * Scans until the first picture whose active is 1; an empty list gives false, and actives [0,
     * 1, 0] give true at the second picture.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> private_pictures) {
        boolean result = false;
        for (int i = 0, length = private_pictures.size(); i < length; i++) {
            PictureBean pictureBean = private_pictures.get(i);
            if (pictureBean.getActive() == 1) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Only raises the flag; the menus read it the next time they are built.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }


    /**
     * Skipped in gift mode, where the message button is hidden. The chatted flag comes from the
     * status bean when it has a status, else from the summary bean; 1 gives the filled icon and
     * selected color, anything else the gray ones, and the host is told the same.
     */
    private void showMessageStatus() {
        if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
            if (userProfileBean != null && userProfileBean.getStatus() != null) {
                mIsChatted = userProfileBean.getStatus().getIs_chatted();
            } else {
                mIsChatted = userProfileItemBean.getIs_chatted();
            }
            if (mIsChatted == 1) {
                ivMessage.setImageResource(R.drawable.message_fill);
                ivMessage.setColorFilter(ViewUtils.getColor(R.color.main_tab_text_color_selected), PorterDuff.Mode.SRC_IN);
                mMessageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
            } else {
                ivMessage.setImageResource(R.drawable.chat_user_at_profile);
                ivMessage.setColorFilter(ViewUtils.getColor(R.color.text_gray4), PorterDuff.Mode.SRC_IN);
                mMessageLabelText.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            }
            if (userProfileHeaderListener != null) {
                userProfileHeaderListener.updateMessageStatus(mIsChatted == 1);
            }
        }
    }


    /**
     * A missing or empty isFavorite counts as not favorite. The host is told first, then the icon
     * and label are set; a favorite also detaches an attached block tip.
     */
    private void showFavorite() {
        if (userProfileBean != null && userProfileBean.getStatus() != null) {
            boolean isFavorite = false;
            if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite()))
                isFavorite = userProfileBean.getStatus().getIsFavorite().equals("1");
            if (userProfileHeaderListener != null) {
                userProfileHeaderListener.updateFavorite(isFavorite);
            }
            if (isFavorite) {
                ivFavorite.setImageResource(R.drawable.user_profile_favorite_profile_selected);
                ivFavorite.setSelected(true);
                textFavorite.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
                textFavorite.setText(ViewUtils.getString(R.string.Faved));
                if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() != null) {
                    blockTipLego.removeBlockTip();
                }

            } else {
                ivFavorite.setImageResource(R.drawable.user_profile_favorite_normal);
                ivFavorite.setSelected(false);
                textFavorite.setTextColor(ViewUtils.getColor(R.color.text_gray4));
                textFavorite.setText(R.string.Fave);
            }
        }
    }

    /**
     * Mutual like wins over like_me; with neither, the row is hidden.
     */
    private void showOrHideEachOther() {
        boolean isEachOther = "1".equals(userProfileBean.getStatus().getMutually_like());
        boolean isLikeYou = "1".equals(userProfileBean.getStatus().getLike_me());
        if (isEachOther || isLikeYou) {
            ll_each_other.setVisibility(VISIBLE);
            if (isEachOther) {
                iv_each_other.setImageDrawable(ViewUtils.getDrawable(R.drawable.you_like_each_other));
                tv_each_other.setText(R.string.Each_other);
            } else {
                iv_each_other.setImageDrawable(ViewUtils.getDrawable(R.drawable.they_like_you));
                tv_each_other.setText(R.string.they_like_you);
            }

        } else {
            ll_each_other.setVisibility(GONE);
        }
    }


    /**
     * Shows the winked state to the host and the icon without touching the status bean.
     */
    public void showWinked() {
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateWink(true);
        }
        showWinkedIcon();
    }

    /**
     * Reads isWinked from the status bean, treating missing or empty as not winked, informs the
     * host, then draws the winked or the normal icon.
     */
    private void showWink() {
        boolean isWinked = false;
        if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null) {
            String wink = userProfileBean.getStatus().getIsWinked();
            if (!TextUtils.isEmpty(wink))
                isWinked = wink.equals("1");
        }
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateWink(isWinked);
        }
        if (isWinked) {
            showWinkedIcon();
        } else {
            ivWink.setImageResource(R.drawable.user_profile_wink_normal);
            ivWink.setSelected(false);
            winkTextView.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            winkTextView.setText(ViewUtils.getString(R.string.say_hi_wink));
        }
    }


    private void showWinkedIcon() {
        ivWink.setImageResource(R.drawable.user_profile_wink_profile_selected);
        ivWink.setSelected(true);
        winkTextView.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
        winkTextView.setText(ViewUtils.getString(R.string.Winked));
    }

    /**
     * After a chat starts, the summary bean is marked chatted and not messaged-me and the album
     * footer refreshes; in gift mode the hidden message icon is left unchanged.
     */
    public void refreshChatIcon() {
        userProfileItemBean.setIs_chatted(1);
        userProfileItemBean.setMessaged_me(0);
        if (album != null) {
            album.userProfileItemBean = userProfileItemBean;
            album.showAlbumBottom();
        }
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            return;
        }
        ivMessage.setImageResource(R.drawable.message_fill);
        ivMessage.setColorFilter(ViewUtils.getColor(R.color.main_tab_text_color_selected), PorterDuff.Mode.SRC_IN);
        mMessageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
    }


    /**
     * Asks the IM user-info endpoint for block_by_me and sets the tip's block state to "1" when it
     * is "1", else "0", unless the header has finished.
     */
    private void dealProfileHidden() {
        dealProfileHiddenCall = RestClient.getIMUserInfo(userId);
        dealProfileHiddenCall.enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean response) {
                if (mContext != null && !isFinished) {
                    if (blockTipLego != null)
                        blockTipLego.setBlockState(response.getBlock_by_me().equals("1") ? "1" : "0");
                }
            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * Shows the open-profile dialog with the given message and hands it the runnable, which may be
     * null or empty.
     */
    private void showOpenProfile(String title, Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(title)
                .show();
    }


    /**
     * Shows progress and calls approvePrivateAlbumRequest for this user. On success the access
     * flag becomes "0" and RefuseApproveEvent(0) carries isBlock; this header's refreshShareStatus
     * receives it and sets the same value. The progress dialog is dismissed in onSuccess and again
     * in onFinish, which also covers failures, and failures show the offline toast.
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        progressDialog.show();
        unsharePrivatePhotoCall = RestClient.approvePrivateAlbumRequest(userId);
        unsharePrivatePhotoCall.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                progressDialog.dismiss();
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(0);
                refuseApproveEvent.setBlock(isBlock);
                EventUtils.post(refuseApproveEvent);
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }

    /**
     * On success the access flag becomes "1", RefuseApproveEvent(1) is posted and, when a
     * MessageManager exists, a chat message naming the user is sent. Progress handling matches
     * unSharePrivatePhoto.
     */
    private void sharePrivatePhoto() {
        progressDialog.show();
        sharePrivatePhotoCall = RestClient.openPrivateAlbumToUser(userId);
        sharePrivatePhotoCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                progressDialog.dismiss();
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                EventUtils.post(new RefuseApproveEvent(1));
                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    String body = ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername());
                    messageManager.sendShareMessage(userProfileItemBean, body);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }


    /**
     * Checks run in this order: no bean, profile hidden from everyone, favorites-only without this
     * user as a favorite, already winked (a toast), blocked user (unblock dialog), and, when
     * enabled, a user not accepting flirting (a dialog). Only when none stops it does doWink open
     * the picker.
     */
    public void wink() {
        if (userProfileBean == null) return;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            return;
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            if (!userProfileBean.getStatus().getIsFavorite().equals("1")) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }
        }
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            return;
        }
        if (userProfileBean.getStatus().getIsBlocked().equals(
                "1")) {
            if (blockTipLego != null)
                blockTipLego.showUnblockDialog(userProfileBean);
            return;
        }
        if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)) {
            if ("1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
                CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
                return;
            }
        }
        doWink();
    }

    /**
     * Opens the wink message picker only when the app holds wink messages; otherwise nothing
     * happens. The callbacks keep isWinked, the icon and the posted UserWinkEvent in agreement.
     */
    public void doWink() {
        App app = App.getInstance();
        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
            mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {
                @Override
                public void onError(BaseBean baseBean) {
                    if (mContext == null || isFinished) return;
                    // Error code "97" resets the wink and shows the open-profile dialog whose
                    // action retries doWink; "99" resets it and shows the server message; other
                    // codes change nothing.
                    if (baseBean.getErrcode().equals("97")) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                doWink();
                            }
                        });
                        showWink();
                        postWinkEvent(0);
                    } else if (baseBean.getErrcode().equals("99")) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showWink();
                        postWinkEvent(0);
                        ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG);
                    }
                }

                // Success marks the status winked, redraws and broadcasts winkState 1.
                @Override
                public void onSuccess() {
                    userProfileBean.getStatus().setIsWinked("1");
                    showWink();
                    postWinkEvent(1);
                }

                // A network error resets the wink to "0", redraws, broadcasts winkState 0 and
                // shows the offline toast.
                @Override
                public void onNetworkError() {
                    if (mContext == null || isFinished) return;
                    userProfileBean.getStatus().setIsWinked("0");
                    showWink();
                    postWinkEvent(0);
                    showNetWorkTip();
                }
            });
            mWinkPopWindow.showAtLocation(headerView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Posts the summary bean's user id with the given state on the default EventBus.
     */
    private void postWinkEvent(int winkState) {
        UserWinkEvent userWinkEvent = new UserWinkEvent();
        userWinkEvent.userId = userProfileItemBean.getUsr_id();
        userWinkEvent.winkState = winkState;
        EventBus.getDefault().post(userWinkEvent);
    }

    /**
     * friend_status 2 accepts the pending request and, when result is 1, shows friends and posts
     * FriendAddedNotice. Status 0 checks block and hide-to-all first, then sends a request;
     * favorites-only and normal profiles both send it. Other statuses do nothing.
     */
    public void addFriend() {
        if (userProfileBean.friend_status == 2) {
            HttpApiClient.acceptFriendRequest(userProfileItemBean.getUsr_id())
                    .enqueue(new CustomCallBack() {

                        @Override
                        public void onSuccess(Call call, BaseBean response) {
                            if (response.result == 1) {
                                setFriendsText(true, R.string.base_friends);
                                EventUtils.post(new FriendAddedNotice());
                            }

                        }

                        @Override
                        public void onError(BaseBean baseBean) {

                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {

                        }

                    });
        } else if (userProfileBean.friend_status == 0) {
            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null)
                    blockTipLego.showUnblockDialog(userProfileBean);
                return;
            }
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                requestAddFriend();
            } else {
                requestAddFriend();
            }
        }
    }

    public void showUnblockDialog() {
        if (blockTipLego != null)
            blockTipLego.showUnblockDialog(userProfileBean);
    }

    /**
     * Sends a friend request; result 1 switches the button to the requested label, and errors and
     * failures are ignored.
     */
    private void requestAddFriend() {
        HttpApiClient.addFriend(userProfileItemBean.getUsr_id())
                .enqueue(new CustomCallBack() {

                    @Override
                    public void onSuccess(Call call, BaseBean response) {
                        if (response.result == 1) {
                            setFriendsText(true, R.string.base_friend_requested);
                        }
                    }

                    @Override
                    public void onError(BaseBean baseBean) {

                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }
                });
    }

    /**
     * The host is told first; isFriend picks the clicked icon and selected color, otherwise the
     * plain icon and gray, and the label comes from textResId either way.
     */
    private void setFriendsText(boolean isFriend, int textResId) {
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateFriend(isFriend, textResId);
        }
        if (isFriend) {
            ivFavorite.setImageResource(R.drawable.addfriend_clicked);
            ivFavorite.setSelected(true);
            textFavorite.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
            textFavorite.setText(textResId);

        } else {
            ivFavorite.setImageResource(R.drawable.addfriend);
            ivFavorite.setSelected(false);
            textFavorite.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            textFavorite.setText(textResId);
        }

    }

    /**
     * Sends a like through meetAction with an empty second argument. On success like becomes "1";
     * if the viewed user already likes back, the pair is marked mutual, the album footer
     * refreshes, the match dialog opens and LetsMeetMatchEvent is posted. UserLikeEvent is posted
     * on each success. Error code "401" opens the upload-photo dialog.
     */
    private void userLike() {
        userLikeCall = HttpApiClient.meetAction(userId, "");
        userLikeCall.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    userProfileItemBean.setMutually_like(1);
                    if (album != null) {
                        album.showAlbumBottom();
                    }
                    mMatchDialog = new LetsMeetMatchDialog(mContext, userProfileItemBean, true);
                    mMatchDialog.show();
                    mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mMatchDialog = null;
                        }
                    });
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean baseBean) {
                if ("401".equals(baseBean.getErrcode())) {
                    Bundle uploadBundle = new Bundle();
                    uploadBundle.putInt("ImageSelectorCallFrom", 2);
                    uploadBundle.putBoolean("UploadPhotoWithoutDesc", true);
                    uploadBundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, uploadBundle);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * On success like becomes "0" and LetMeetRemoveEvent is posted; this header's
     * matchStatusChanged also receives it, clearing mutual like and refreshing the album footer.
     */
    private void userUnLike() {
        userUnLikeCall = HttpApiClient.unLike(userId);
        userUnLikeCall.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLike("0");
                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onError(BaseBean baseBean) {
                if ("401".equals(baseBean.getErrcode())) {
                    Bundle uploadBundle = new Bundle();
                    uploadBundle.putInt("ImageSelectorCallFrom", 2);
                    uploadBundle.putBoolean("UploadPhotoWithoutDesc", true);
                    uploadBundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, uploadBundle);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * Sets less_like to "1" on success; errors are ignored and failures show the offline toast.
     */
    private void userLessLike() {
        userLessLikeCall = HttpApiClient.userLessLike(userId);
        userLessLikeCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLess_like("1");
            }

            @Override
            public void onError(BaseBean baseBean) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }


    /**
     * A current favorite asks for confirmation before delFavorite. Otherwise a blocked user gets
     * the unblock dialog, a profile hidden from everyone gets the open-profile dialog, and all
     * other cases, favorites-only included, call addFavorite.
     */
    public void addDelFavorite() {
        if (userProfileBean == null) return;
        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(
                    mContext);
            confirmDialog
                    .builder()
                    .setMsg("Remove " + userProfileItemBean.getUsername() + " from favorites?")
                    .setTitleColor(R.color.black)
                    .setPositiveButton("OK", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            delFavorite();
                        }
                    })
                    .setNegativeButton("Cancel", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    })
                    .show();
        } else {
            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null)
                    blockTipLego.showUnblockDialog(userProfileBean);
                return;
            }
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                return;
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                addFavorite();
                return;
            }
            addFavorite();
        }

    }


    /**
     * Sends the request only while isFavorite is "1", so a call for a non-favorite, as from
     * updateBlockStatus, does nothing. Success clears the flag on both beans, posts FavoriteEvent
     * and, outside friend mode, redraws the button; an error only redraws it.
     */
    private void delFavorite() {
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            delFavoriteCall = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            delFavoriteCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null && !isFinished) {
                        if (userProfileBean != null)
                            userProfileBean.getStatus().setIsFavorite("0");
                        userProfileItemBean.setIsUnFavorited();
                        FavoriteEvent favoriteEvent = new FavoriteEvent(userProfileItemBean);
                        favoriteEvent.itemBean = userProfileItemBean;
                        EventBus.getDefault().post(favoriteEvent);
                        if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                            showFavorite();
                        }
                    }
                }

                @Override
                public void onError(BaseBean baseBean) {
                    if (mContext == null || isFinished) return;
                    if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                        showFavorite();
                    }

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }

    }


    /**
     * No check of the current flag. Success sets the favorite on both beans, posts FavoriteEvent
     * and redraws; an error redraws and shows a failure toast; a failure redraws and shows the
     * offline toast.
     */
    private void addFavorite() {
        addFavoriteCall = RestClient.addFavor(userProfileItemBean.getUsr_id());
        addFavoriteCall.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                if (mContext == null || isFinished) return;
                userProfileBean.getStatus().setIsFavorite("1");
                userProfileItemBean.setIsFavorited();
                FavoriteEvent favoriteEvent = new FavoriteEvent(userProfileItemBean);
                favoriteEvent.itemBean = userProfileItemBean;
                EventBus.getDefault().post(favoriteEvent);
                showFavorite();
            }

            @Override
            public void onError(BaseBean baseBean) {
                if (mContext == null || isFinished) return;
                showFavorite();
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }


            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showFavorite();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }
        });
    }


    /**
     * Network failures across this class show this offline message through textToastOnce.
     */
    private void showNetWorkTip() {
        ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
    }


    /**
     * Blocking clears the share item, removes a favorite, resets a friend request in friend mode,
     * marks both beans blocked and, when the user could see the private album, unshares it with
     * isBlock true. Unblocking restores the share item when there is an active private picture and
     * clears both blocked flags. Both then notify the host and hand the bean to the gift section
     * again.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();
            delFavorite();
            changeFriendRequestStatus(isBlock);
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null &&
                    userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto(isBlock);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (App.getCurrentUser().getComplete_profile_info() != null && isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateUserBlockStatus(isBlock);
        }
        if (mGiftLayout != null) {
            mGiftLayout.setUserProfileBean(userProfileBean);
        }
    }

    /**
     * Only in friend mode: blocking sets friend_status to 0 and the button back to add friend.
     */
    private void changeFriendRequestStatus(boolean isBlock) {
        boolean isFriendMode = ViewUtils.getBoolean(R.bool.is_friend);
        if (isBlock && isFriendMode) {
            userProfileBean.friend_status = 0;
            setFriendsText(false, R.string.base_add_friend);
        }
    }

    /**
     * Lets another screen add or remove this favorite through the bus; addFavorite runs without
     * checking the current flag.
     */
    @Subscribe
    public void userProfileDetailFave(UserProfileDetailFaveEvent userProfileDetailFaveEvent) {
        if (userProfileDetailFaveEvent.isFave) {
            addFavorite();
        } else {
            delFavorite();
        }
    }

    /**
     * Acts only for this header's user id: like and mutual like become "0" and the album footer
     * refreshes. userUnLike's own post also arrives here.
     */
    @Subscribe
    public void matchStatusChanged(LetMeetRemoveEvent letMeetRemoveEvent) {
        if (letMeetRemoveEvent == null)
            return;
        if (!TextUtils.isEmpty(letMeetRemoveEvent.user_id) && letMeetRemoveEvent.user_id.equals(userId)) {
            userProfileBean.getStatus().setLike("0");
            userProfileBean.getStatus().setMutually_like("0");
            if (album != null) {
                album.userProfileItemBean.setMutually_like(0);
                album.showAlbumBottom();
            }
        }

    }

    /**
     * Sets the access flag from isSharePhotos: 0 gives "0", any other value "1".
     */
    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent refuseApproveEvent) {
        if (refuseApproveEvent.isSharePhotos == 0) {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
        } else {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        }
    }

    /**
     * Hides the rating row after a rating for this user; events for other users or with null or
     * empty ids are ignored.
     */
    @Subscribe
    public void onRateProfileSuccess(RateProfileEvent rateProfileEvent) {
        if (rateProfileEvent == null
                || TextUtils.isEmpty(rateProfileEvent.userId)
                || !rateProfileEvent.userId.equals(userId))
            return;

        if (lnRateLayout != null) {
            lnRateLayout.setVisibility(GONE);
        }
    }

    /**
     * Implemented by the host to mirror the header's message, wink, friend, favorite and block
     * state and to stop scrolling when a menu item is chosen or a comment starts.
     */
    public interface HeaderLayoutListener {
        void updateMessageStatus(boolean isChat);

        void updateWink(boolean isWinked);

        void updateFriend(boolean isFriend, int textResId);

        void updateFavorite(boolean isFavorited);

        void updateUserBlockStatus(boolean isBlock);

        void onDisableScroll();

    }

    /**
     * Runs on the thread started by refreshGoogleMap. Geocoder is asked for one English address;
     * on the UI thread the line shows country, admin area and locality, prefixed by the
     * sub-locality when present, for golden users only, with gold status checked again there. An
     * IOException is printed and the line is left as it was.
     */
    private void getLocation(double lat, double lon) {
        final Geocoder geocoder = new Geocoder(App.getInstance(), Locale.ENGLISH);
        try {
            final List<Address> addresses = geocoder.getFromLocation(
                    lat, lon, 1);
            // The views are updated on the main thread.
            post(new Runnable() {
                @Override
                public void run() {
                    if (addresses != null && addresses.size() > 0) {
                        String addressString = StringUtils.getAddressString(addresses.get(0).getCountryName(), addresses.get(0).getAdminArea(), addresses.get(0).getLocality());
                        if (App.getCurrentUser() != null && App.getCurrentUser().isGolden()) {
                            if (addresses.get(0).getSubLocality() != null) {
                                addressString = addresses.get(0).getSubLocality() + ", " + addressString;
                            }
                            user_current_location.setText(addressString);
                            user_current_location.setVisibility(VISIBLE);
                        } else {
                            user_current_location.setVisibility(GONE);
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
