/*
 * Builds a swipeable photo pager for a dating profile and keeps its overlays in step with the
 * viewer's state. The caller sets userProfileBean and userProfileItemBean. createView then counts
 * public, luxury and private pictures, and initParams fills listView and hands it to the ViewPager
 * adapter. listView holds an optional empty-state page, one page per viewable picture, and at most
 * one of a private-album request page or an upgrade page. PageChangeListener loads and releases
 * images, updates the "n/count" label and tells the host whether to show its switch. EventBus
 * events and network callbacks change the request buttons, the bottom banner and the upgrade page
 * in place, and onDestroy unregisters and cancels pending calls.
 */
package com.norrovel.dating.basic.profile.album;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.UserProfileAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePrivacyBean;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.event.RequestPublicPhotoEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 新风格  相册类
 */
public class AllAlbum {
    /**
     * True when the profile's IsPhotoHidden privacy flag equals "1". initHiddenPhoto then puts the
     * hidden-photo empty page first, even when public pictures exist.
     */
    protected boolean isHiddenPhoto;
    /**
     * 是否已经获取了相册权限
     */
    private boolean isApproved = false;

    /**
     * Per-category picture counts filled in by createView. Their sum is the total in the index
     * label. privatePhotoNum stays 0 in self preview, so no request page or private tips are built
     * there.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    private int luxuryPhotoNum = 0;

    /**
     * Points at the button of the most recently inflated request layout. addRequestPrivateView
     * reassigns it, together with tvError, mBlurImage and mBlurLayout, on every call.
     */
    private Button btnRequestAccess;//获取权限按钮
    private ImageView mBlurImage;
    private ThemeImageView imageViewAlbumLockIcon;
    private TextView tvError;
    private View mBlurLayout;
    public ViewPager vpAlbum;//图片滚动控件
    /**
     * Position of the selected page, set in onPageSelected. It counts the empty-state page, so it
     * can be one more than the picture index.
     */
    private int index = 0;
    protected List<View> listView = new ArrayList<>();//view集合, 传给Adapter, Viewpager构建子view
    /**
     * Pictures in pager order: public first, then luxury, then private ones only when access is
     * approved. initPictureViews rebuilds it, and the page listener indexes it by page position
     * minus the empty page.
     */
    public List<PictureBean> listPictures = new ArrayList<>();//图片url集合
    protected Context mContext;
    /**
     * Both beans must be assigned before createView, which returns without building anything if
     * either is null.
     */
    public UserProfileBean userProfileBean;
    public UserProfileItemBean userProfileItemBean;
    protected GridView gvContent;
    private ThemeImageView iv_quality;
    private TextView tvIndex;//用于显示  图片张数信息
    private TextView tvVerify;
    private LinearLayout llAlbumBottom;
    protected LinearLayout lnProfileOnlineStatus;
    private TextView mSwipeTv;
    private View mSwipeLayout;
    private ImageView albumBottomIcon;
    private TextView tvAlbumBottom;
    private View albumBottomLine;
    public ViewGroup rootView;

    private TextView requestPublicPhoto;
    private Call privateAlbumCall;
    private Call unblockCall;
    /**
    * swipe 新手引导缓存key的前缀
    */
    private final String SWIPE_TO_MORE = "swipe_to_more_cache";
    /**
     * Set when initParams appends the upgrade page. onPageSelected uses it to detect that page and
     * hide the index label, the switch and the online status.
     */
    private boolean isShowUpgrade = false;
    /**
     * Page selected before the current one, used to release that page's image. It starts at 0, and
     * page 0 is never released.
     */
    private int lastPosition = 0;
    //付费用户
    private boolean mIsGold;
    //阅后即焚升级
    private View mUpgradeView;
    /**
     * Views inside the upgrade layout, captured by addRequestPrivateView(1). initParams uses them
     * to show a blurred copy of the last picture behind the upgrade prompt.
     */
    private ImageView mUpgradeBlurImage;
    private View mUpgradeBlurLayout;
    private UserProfileAlbumWithPrivateViewPagerAdapter mUserProfileAlbumWithPrivateViewPagerAdapter;
    private boolean isLoading_quality = false;
    private boolean isneedShowQuality = false;
    /**
     * Set by getEmptyView and never reset here. While true, every page position is shifted by one
     * to find its picture, both in onPageSelected and when the gallery dialog reports a position.
     */
    private boolean isShowEmpty = false;

    /**
     * When true the viewer is looking at their own profile. Private pictures are not counted, the
     * empty page shows a sharp avatar with no request button, and neither the bottom banner nor
     * the upgrade page is set up.
     */
    private boolean isPreviewMySelf = false;
    /**
     * Last values passed to showOnlineStatus, kept so onPageSelected can restore the status row
     * after leaving the upgrade page.
     */
    private String onlineStatus, recentOnlineStatus;
    protected View vOnline;
    protected View vOnlineRecent;
    protected TextView tvProfileOnlineStatus;

    /**
     * Inflates the profile layout without a parent; createView attaches it. Nothing is read from
     * the beans here, so they can be assigned after construction.
     */
    public AllAlbum(Context c, boolean isPreviewMySelf, AlbumListener albumListener) {
        mContext = c;
        this.isPreviewMySelf = isPreviewMySelf;
        rootView = (ViewGroup) LayoutInflater.from(c).inflate(R.layout.fragment_user_profile_public_aries, null, false);
        this.albumListener = albumListener;
    }

    /**
     * May be null; every call site checks it before calling.
     */
    private AlbumListener albumListener;

    /**
     * The host receives false on the upgrade page. On other pages, outside self preview, it
     * receives true when private pictures exist, or when luxury display is enabled and luxury
     * pictures exist.
     */
    public interface AlbumListener {

        void showOrHideSwitch(boolean show);
    }

    /**
     * Looks up the pager, labels, online-status views and bottom-banner views. It reads
     * userProfileItemBean, so it must run after the null check in createView. isNoPhoto is true
     * only when the picture-count string is exactly "0"; an empty or null count leaves it false.
     */
    protected void initUI() {
        vpAlbum = rootView.findViewById(R.id.vpAlbum);
        tvIndex = rootView.findViewById(R.id.tvIndex);
        isNoPhoto = !TextUtils.isEmpty(userProfileItemBean.getNumberofpictures())
                && userProfileItemBean.getNumberofpictures().equals("0");
        lnProfileOnlineStatus = rootView.findViewById(R.id.lnProfileOnlineStatus);
        tvProfileOnlineStatus = rootView.findViewById(R.id.tvProfileOnlineStatus);
        vOnline = rootView.findViewById(R.id.vOnline);
        vOnlineRecent = rootView.findViewById(R.id.vOnlineRecent);
        llAlbumBottom = rootView.findViewById(R.id.llAlbumBottom);
        albumBottomIcon = rootView.findViewById(R.id.albumBottomIcon);
        tvAlbumBottom = rootView.findViewById(R.id.tvAlbumBottom);
        albumBottomLine = rootView.findViewById(R.id.albumBottomLine);
        tvVerify = rootView.findViewById(R.id.tvVerify);
    }

    /**
     * Can run even if createView returned early. The unregister is guarded, and each call is
     * cancelled only if one was started.
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (privateAlbumCall != null) {
            privateAlbumCall.cancel();
        }
        if (unblockCall != null) {
            unblockCall.cancel();
        }
    }


    /**
     * Registers with EventBus before the null check, so onDestroy must run even when no view was
     * built. EventBus throws if the same object registers twice, so call this once per instance.
     */
    public void createView(ViewGroup ll) {
        EventBus.getDefault().register(this);
        // Returns before attaching rootView when either bean is missing, so the container stays
        // empty.
        if (userProfileBean == null || userProfileItemBean == null) return;
        ll.addView(rootView);
        mSwipeTv = rootView.findViewById(R.id.swipe_text);
        mSwipeLayout = rootView.findViewById(R.id.swipe_layout);
        iv_quality = rootView.findViewById(R.id.iv_quality);
        // Counts are reset before recounting. Each list contributes only when it is non-null and
        // non-empty.
        publicPhotoNum = 0;
        privatePhotoNum = 0;
        luxuryPhotoNum = 0;
        initUI();
        // Only the exact string "1" hides photos; null or empty means visible. getPrivacy() is
        // dereferenced here, so it must return a non-null bean.
        isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden())
                && userProfileBean.getPrivacy().getIsPhotoHidden().equals("1");
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            publicPhotoNum = userProfileBean.getPictures().size();
        }
        // In self preview private pictures count as 0, so initPictureViews neither lists them nor
        // builds a request page.
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            if (isPreviewMySelf)
                privatePhotoNum = 0;
            else
                privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        }
        // Luxury pictures come from the "9" entry of the extra-pictures map. They are counted only
        // when the app_support_luxury_show resource flag is true.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)
                && userProfileBean.getExtra_pictures() != null
                && userProfileBean.getExtra_pictures().get("9") != null) {
            luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
        }
        // The verified label shows only for photo_verify "1". The null check covers layouts where
        // findViewById found no tvVerify.
        if (tvVerify != null) {
            if ("1".equals(userProfileItemBean.getPhoto_verify())) {
                tvVerify.setVisibility(View.VISIBLE);
            } else {
                tvVerify.setVisibility(View.GONE);
            }
        }

        // Builds the pager pages. It must come after the counts and isHiddenPhoto above, because
        // initParams reads them.
        initHiddenPhoto();
        // 已看过swipe的新手引导时不再显示
        String swipe_to_more_cache = SWIPE_TO_MORE + "_" + App.getCurrentUser().getUsername();
        if (SpUtils.getInstance().getString(swipe_to_more_cache) != null) {
            mSwipeLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Picks the first page: the hidden-photo empty page when photos are hidden, the plain empty
     * page when there are no public pictures, and none otherwise. For example, 0 public and 2
     * luxury pictures still put the empty page first, and initParams then moves the pager to page
     * 1.
     */
    private void initHiddenPhoto(){
        if (isHiddenPhoto) {
            initParams(getEmptyView(true));
        }
        else if (publicPhotoNum == 0) {
            initParams(getEmptyView(false));
        } else {
            initParams(null);
        }
    }

    /**
     * Online-now takes precedence over recently-online, and each applies only for the string "1".
     * If neither applies, the row keeps its previous visibility and text.
     */
    public void showOnlineStatus(String onlineStatus, String recentOnlineStatus) {
        this.onlineStatus = onlineStatus;
        this.recentOnlineStatus = recentOnlineStatus;
        if (!TextUtils.isEmpty(onlineStatus) && onlineStatus.equals("1")) {
            lnProfileOnlineStatus.setVisibility(View.VISIBLE);
            tvProfileOnlineStatus.setText(R.string.profile_online_now);
            vOnline.setVisibility(View.VISIBLE);
            vOnlineRecent.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(recentOnlineStatus) && recentOnlineStatus.equals("1")) {
            lnProfileOnlineStatus.setVisibility(View.VISIBLE);
            tvProfileOnlineStatus.setText(R.string.profile_online_recently);
            vOnline.setVisibility(View.GONE);
            vOnlineRecent.setVisibility(View.VISIBLE);
        }
    }

    public void hideAlbumBottom() {
        llAlbumBottom.setVisibility(View.GONE);
    }

    /**
     * Chooses one banner by priority: messaged me, then mutual like, then likes me. The banner is
     * hidden only when messaged_me is 0 and no like flag is set; any other messaged_me value
     * leaves it as it was. Nothing happens in self preview or before the item bean is set.
     */
    public void showAlbumBottom() {
        if (userProfileItemBean == null) return;
        if (!isPreviewMySelf) {
            if (userProfileItemBean.getMessaged_me() == 1) {
                //站内信 颜色Mask
                albumBottomIcon.setImageResource(R.drawable.message_icon);

                // The message icon is tinted with the theme color using SRC_IN. The other branches
                // clear the filter because the same ImageView is reused across states.
                int color = ViewUtils.getColor(R.color.text_theme);
                albumBottomIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                albumBottomLine.setBackgroundColor(color);
                tvAlbumBottom.setText(R.string.brown_ani_msg);
                llAlbumBottom.setVisibility(View.VISIBLE);
            } else if (userProfileItemBean.getMutually_like() == 1) {
                albumBottomIcon.clearColorFilter();
                albumBottomIcon.setImageResource(R.drawable.lik_icon);
                int color = ViewUtils.getColor(R.color.brown_ani_red_color);
                albumBottomLine.setBackgroundColor(color);
                tvAlbumBottom.setText(R.string.brown_ani_like_eo);
                llAlbumBottom.setVisibility(View.VISIBLE);
            } else if (userProfileItemBean.like_me == 1) {
                albumBottomIcon.clearColorFilter();
                albumBottomIcon.setImageResource(R.drawable.favorite_selected);
                int color = ViewUtils.getColor(R.color.brown_ani_red_color);
                albumBottomLine.setBackgroundColor(color);
                tvAlbumBottom.setText(R.string.brown_ani_like_ly);
                llAlbumBottom.setVisibility(View.VISIBLE);
            } else if (userProfileItemBean.getMessaged_me() == 0) {
                llAlbumBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the item as mutually liked and redraws the banner. The messaged-me banner still wins
     * if that flag is set.
     */
    @Subscribe
    public void showLetsMeetMatch(LetsMeetMatchEvent event) {
        if (event == null) return;
        if (userProfileItemBean != null) {
            userProfileItemBean.setMutually_like(1);
            showAlbumBottom();
        }
    }

    /**
     * Reverses showLetsMeetMatch. With messaged_me 0 and like_me not 1, the banner is then hidden.
     */
    @Subscribe
    public void showLetMeetRemove(LetMeetRemoveEvent event) {
        if (event == null || userProfileItemBean == null) return;
        userProfileItemBean.setMutually_like(0);
        showAlbumBottom();
    }

    /**
     * Inflates a placeholder page with a gender avatar (male or female icon, couple icon
     * otherwise) and, for other users, a photo-request button. It stores that button in
     * requestPublicPhoto for the event handler and sets isShowEmpty, so page positions are treated
     * as offset by one.
     */
    public View getEmptyView(boolean isHiddenPhoto) {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.album_empty_view, null);
        ImageView defaultAvatar = ViewUtils.findViewById(emptyView, R.id.user_profile_pub_default_avatar);
        requestPublicPhoto = ViewUtils.findViewById(emptyView, R.id.bt_request_photo);
        View blur_view = ViewUtils.findViewById(emptyView, R.id.blur_view);
        MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
        int genderIcon = R.drawable.couple_profile;
        if (gender.isMale(userProfileItemBean.getGender())) {
            genderIcon = R.drawable.man_profile;
        } else if (gender.isFemale(userProfileItemBean.getGender())) {
            genderIcon = R.drawable.woman_profile;
        }
        if (isPreviewMySelf) {
            // The avatar loads from a resource URI built from the package name and the numeric
            // drawable id. Self preview keeps it sharp; other viewers get a blur of radius 25.
            Glide.with(App.getInstance()).load("android.resource://" + App.getInstance().getPackageName() + "/drawable/" + genderIcon).into(defaultAvatar);
            if (requestPublicPhoto != null) {
                requestPublicPhoto.setVisibility(View.GONE);
                blur_view.setVisibility(View.GONE);
            }
        } else {
            Glide.with(App.getInstance()).load("android.resource://" + App.getInstance().getPackageName() + "/drawable/" + genderIcon).apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(defaultAvatar);
            // For hidden photos the button becomes a disabled white label. The cache check below
            // can still replace its text with the request-sent text when a request was cached for
            // this user.
            if (isHiddenPhoto) {
                if (requestPublicPhoto != null) {
                    requestPublicPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
                    requestPublicPhoto.setEnabled(false);
                    requestPublicPhoto.setBackground(null);
                    requestPublicPhoto.setTextColor(ViewUtils.getColor(R.color.white));
                }
            }
            if (requestPublicPhoto != null) {
                // The sent state is remembered per user id in CacheUtils, so a request made
                // earlier still shows as sent on a new pager. onSuccess below writes that entry.
                if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                    requestPublicPhoto.setText(ViewUtils.getString(R.string.request_send));
                    requestPublicPhoto.setEnabled(false);
                } else {
                    requestPublicPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            App.getCurrentUser().getComplete_profile_info().getPictures();
                            // Privacy checks come first. If the viewer's profile is hidden from
                            // all, or is shown only to favorites and this user is not a favorite,
                            // the open-profile dialog appears and no request is sent.
                            if (LockSharedpreferences.getHideToAll(mContext)) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                            if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                            // A blocked profile must be unblocked first. The dialog's button runs
                            // unBlockRequestPhoto, which unblocks and posts
                            // ProfileRequestPrivateAlbumEvent; the photo request is not sent from
                            // there.
                            if (isBlocked()) {
                                CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                                    }
                                }).show();
                            } else {
                                RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                        if (mContext == null) {
                                            return;
                                        }
                                        // Writes the cache entry first, so a rebuilt empty page
                                        // starts in the sent state, then updates the current
                                        // button.
                                        CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                        if (requestPublicPhoto != null) {
                                            requestPublicPhoto.setEnabled(false);
                                            requestPublicPhoto.setText("Request sent");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseBean> call, Throwable t) {
                                        super.onFailure(call, t);
                                        // Network failures show an offline toast through
                                        // textToastOnce; server errors reach onError and show the
                                        // server's errmsg instead.
                                        showNetWorkTip();
                                    }
                                    @Override
                                    public void onError(BaseBean response) {
                                        if (mContext != null) {
                                            ToastUtils.textToast(mContext, response.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
        // Set on every call. initParams and PageChangeListener treat it as meaning that page 0 is
        // the empty page.
        isShowEmpty = true;
        return emptyView;
    }

    /**
     * 动态生成RequestPrivate视图
     */
    public View getRequestPrivateView() {
        // Each call inflates a new, unattached layout. addRequestPrivateView uses one for the
        // upgrade page and, when needed, another for the request page.
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
    }

    /**
     * 动态生成图片视图
     */
    public View getAlbumItemView() {
        // Inflated once per picture by addViewList. The page must contain
        // simpleDraweeViewAlbumItem, which onPageSelected looks up to load and release images.
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }


    /**
     * 处理开通付费用户之后相关视图显示的问题
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent goldServiceEvent) {
        // Only a true gold flag acts, by removing the upgrade page; a false event changes nothing
        // on screen.
        mIsGold = goldServiceEvent.isGold;
        if (mIsGold) {
            removeUpGradeView();
        }
    }

    /**
     * Does nothing unless the upgrade page was built and kept. The page is removed both from the
     * list given to the adapter and from the pager, and then the adapter is notified.
     */
    public void removeUpGradeView() {
        //开通会员之后移除升级view
        if (vpAlbum != null && mUpgradeView != null) {
            if (listView != null) {
                listView.remove(mUpgradeView);
            }
            vpAlbum.removeView(mUpgradeView);
            PagerAdapter pagerAdapter = vpAlbum.getAdapter();
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onPrivateRequestEvent(RequestPrivatePhotoEvent event) {
        // Puts the request page in the sent state: a disabled button with greyed text and a white
        // notice. It acts only once those fields exist, and the event's contents are not read.
        if (btnRequestAccess != null && tvError != null) {
            btnRequestAccess.setEnabled(false);
            String unableStr = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannableString = new SpannableString(unableStr);
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, unableStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spannableString);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onPublicRequestEvent(RequestPublicPhotoEvent event) {
        // Disables the empty page's request button for an event with a non-empty user id, matching
        // what onSuccess in getEmptyView does.
        if (event != null && !TextUtils.isEmpty(event.userId)) {
            if (requestPublicPhoto != null) {
                requestPublicPhoto.setEnabled(false);
                requestPublicPhoto.setText("Request sent");
            }
        }
    }


    /**
     * Passes dismissListener through unchanged. requestAccess passes a Runnable that calls it
     * again, and getEmptyView passes null.
     */
    private void showOpenProfile(String string, final Runnable dismissListener) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, dismissListener).setMsg(string).show();
    }

    /**
     * Runs only when the profile's IsBlocked status is "1". On success it sets the status to "0"
     * and posts ProfileRequestPrivateAlbumEvent. user_id must be a decimal integer string, because
     * Integer.parseInt throws NumberFormatException otherwise.
     */
    private void unBlockRequestPhoto(final String user_id) {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            unblockCall = RestClient.block("un_block", user_id);
            unblockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(user_id, true));
                    Utils.upBlockStatus(Integer.parseInt(user_id), 0);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
                @Override
                public void onError(BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, response.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
                    }
                }
            });
        }
    }

    protected boolean isNoPhoto = false;

    /**
     * Builds the page list and configures the pager. Pages are added in order: emptyView if given,
     * then the pages from initPictureViews, then the upgrade page. The upgrade page is added only
     * for another user's profile, a non-gold viewer, at least one listed picture and no private
     * pictures. For example, 2 public pictures and no private ones give a non-gold viewer:
     * picture, picture, upgrade.
     */
    protected void initParams(View emptyView) {
        if (emptyView != null) {
            listView.add(emptyView);
        }
        initPictureViews();

        UserBean userBean = App.getCurrentUser();
        // App.getCurrentUser() is dereferenced, so a logged-in user is required here.
        if (!isPreviewMySelf && !userBean.isGolden() && listPictures.size() > 0 && privatePhotoNum == 0) {
            //阅后即焚升级
            listView.add(mUpgradeView);
            isShowUpgrade = true;
            // listPictures is non-empty here, as checked above, so the last element exists. Its
            // blurred copy fills the upgrade page background.
            if (listPictures != null && listPictures.size() > 0) {
                PictureBean pictureBean = listPictures.get(listPictures.size() - 1);
                if (mUpgradeBlurLayout != null && mUpgradeBlurImage != null) {
                    mUpgradeBlurLayout.setVisibility(View.VISIBLE);
                    Glide.with(App.getInstance())
                            .load(pictureBean.getPicture() + "?w=720")
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(50)))
                            .into(mUpgradeBlurImage);
                }
            }
        } else {
            // Dropping the reference makes removeUpGradeView do nothing when the upgrade page was
            // never added.
            mUpgradeView = null;
        }
        // The context is cast to BaseActivity for its fragment manager, so AllAlbum must be built
        // with a BaseActivity context or this throws ClassCastException.
        mUserProfileAlbumWithPrivateViewPagerAdapter = new UserProfileAlbumWithPrivateViewPagerAdapter(mContext, listView,
                ((BaseActivity) mContext).getSupportFragmentManager(), userProfileBean, null);
        // The gallery dialog reports a picture index. Adding one when the empty page exists turns
        // it into a pager position; for example, picture 0 maps to page 1.
        mUserProfileAlbumWithPrivateViewPagerAdapter.mOnDismissListener = new ProfileGalleryDialog.OnDismissListener() {
            @Override
            public void onDismiss(int position) {
                if (isShowEmpty) {
                    position++;
                }
                vpAlbum.setCurrentItem(position, false);
            }
        };
        vpAlbum.setAdapter(mUserProfileAlbumWithPrivateViewPagerAdapter);
        vpAlbum.setPageMargin(0);
        // Each initParams call adds another listener. initHiddenPhoto calls initParams once per
        // createView.
        vpAlbum.addOnPageChangeListener(new PageChangeListener());
        // The label shows "1/count" only when there are at least two pictures in total and at
        // least one public picture. For example, 2 public and 1 luxury give "1/3". A single page
        // hides it.
        if (listView.size() > 0) {
            if (listView.size() == 1) {
                tvIndex.setVisibility(View.GONE);
            } else {
                int count = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
                if (count > 1 && publicPhotoNum > 0) {
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText("1/" + count);
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }
            setAlbumDrawable(-1);
        }
        mUserProfileAlbumWithPrivateViewPagerAdapter.notifyDataSetChanged();
        // With no public pictures, page 0 is the empty page. The pager then starts on page 1 if
        // luxury pictures or approved private pictures follow it.
        if (publicPhotoNum == 0 && (luxuryPhotoNum > 0 || (privatePhotoNum > 0 && isApproved))) {
            vpAlbum.setCurrentItem(1);
        }
        showAlbumBottom();
    }

    /**
     * Rebuilds listPictures and appends the matching pages to listView. Approved private pictures
     * are flagged private and listed after the public and luxury ones. Without approval they are
     * not listed, and the request page follows the other picture pages.
     */
    private void initPictureViews() {
        if (listPictures.size() > 0) {
            listPictures.clear();
        }
        // Approval requires the exact string "1". equals is called on the returned value, so
        // getStatus() and the field must both be non-null.
        isApproved = userProfileBean.getStatus().getRequested_private_album_approved().equals("1");
        boolean isNoPrivate = true;
        // Builds the upgrade layout into mUpgradeView without adding it to listView. It also leaves
        // btnRequestAccess and tvError pointing at that layout until addRequestPrivateView(0)
        // replaces them.
        addRequestPrivateView(1);
        if (publicPhotoNum > 0) {
            listPictures.addAll(userProfileBean.getPictures());
        }
        if (luxuryPhotoNum > 0) {
            List<PictureBean> luxuryList = userProfileBean.getExtra_pictures().get("9");
            if (luxuryList != null && luxuryList.size() > 0) {
                listPictures.addAll(luxuryList);
            }
        }
        if (privatePhotoNum > 0) {
            if (isApproved) {//已获得私密相册权限
                List<PictureBean> photos = userProfileBean.getPrivate_pictures();
                for (PictureBean bean : photos) {
                    bean.setPrivate(true);
                }
                listPictures.addAll(photos);
            } else {//未获得私密相册权限
                if (listPictures.size() > 0) {//如果一级（公共）或者二级（赞）相册有图 则显示一级（公共）或者二级（赞）相册
                    addViewList(listPictures);
                    // Marks the picture pages as added, so the final step does not add them a
                    // second time.
                    isNoPrivate = false;
                }
                addRequestPrivateView(0);//添加请求私密相册权限的View
            }
        }
        //图片视图尚未添加时，添加到listView
        if (isNoPrivate && listPictures.size() > 0) {
            // Covers the cases with no private pictures and with approved private pictures, which
            // are then already in listPictures.
            addViewList(listPictures);
        }
    }

    /**
     * 添加 请求权限视图或者 升级视图
     *
     * @param index 0是请求权限视图 1是升级
     */
    private void addRequestPrivateView(int index) {
        View layoutRequestAlbum = getRequestPrivateView();
        btnRequestAccess = ViewUtils.findViewById(layoutRequestAlbum, R.id.btnRequestAccess);
        tvError = ViewUtils.findViewById(layoutRequestAlbum, R.id.tvError);
        imageViewAlbumLockIcon = ViewUtils.findViewById(layoutRequestAlbum, R.id.imageViewAlbumLockIcon);
        mBlurImage = ViewUtils.findViewById(layoutRequestAlbum, R.id.user_profile_blur_image);
        mBlurLayout = ViewUtils.findViewById(layoutRequestAlbum, R.id.blur_layout);
        View textTitle = ViewUtils.findViewById(layoutRequestAlbum, R.id.__tvTitle);
        View album_mask = ViewUtils.findViewById(layoutRequestAlbum, R.id.album_mask);
        Boolean isUpgrade = true;
        // The upgrade branch sets its text, margins and an Upgrade-page button, then returns
        // before listView.add. initParams decides whether this page is used.
        if (index == 1) {//阅后即焚升级
            mUpgradeView = layoutRequestAlbum;
            mUpgradeBlurImage = ViewUtils.findViewById(layoutRequestAlbum, R.id.user_profile_blur_image);
            mUpgradeBlurLayout = ViewUtils.findViewById(mUpgradeView, R.id.blur_layout);
            album_mask.setVisibility(View.VISIBLE);
            textTitle.setVisibility(View.VISIBLE);
            String upgradeStr = ViewUtils.getString(R.string.upgrade_msg);
            SpannableString spannableString = new SpannableString(upgradeStr);
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, upgradeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spannableString);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnRequestAccess.getLayoutParams();
            // Margins are converted from dp to pixels: 20dp above the button and 10dp above the
            // message text.
            params.topMargin = ScreenUtils.dip2px(mContext, 20);
            RelativeLayout.LayoutParams errorParams = (RelativeLayout.LayoutParams) tvError.getLayoutParams();
            errorParams.topMargin = ScreenUtils.dip2px(mContext, 10);
            imageViewAlbumLockIcon.setVisibility(View.GONE);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
            btnRequestAccess.setText(R.string.upgrade_now);
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.getInstance().openPage(mContext,"Upgrade");
                }
            });
            // Both branches tag layoutRequestAlbumContainer with Boolean true.
            layoutRequestAlbum.findViewById(R.id.layoutRequestAlbumContainer).setTag(isUpgrade);
            return;
        }
        imageViewAlbumLockIcon.setVisibility(View.VISIBLE);
        // The request button is active only when Requsted_private_album is exactly "0". Any other
        // value, including null or empty, shows the already-requested state.
        if (!TextUtils.isEmpty(userProfileBean.getStatus().getRequsted_private_album())
                && "0".equals(userProfileBean.getStatus().getRequsted_private_album())) {
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAccess();
                }
            });
            btnRequestAccess.setVisibility(View.VISIBLE);
            if (privatePhotoNum > 0) {
                String tips = "";
                String text = "";
                // More than one private picture uses the plural strings; for example, 3 gives the
                // count text followed by the plural no-access text. Exactly 1 uses the singular
                // strings. The count part is enlarged to 22dp and the whole text is white.
                if (this.privatePhotoNum > 1) {
                    tips = ViewUtils.getString(R.string.tips_private_count, this.privatePhotoNum);
                    text = tips + ViewUtils.getString(R.string.tips_no_access);
                } else {
                    tips = ViewUtils.getString(R.string.tips_single_private_count, this.privatePhotoNum);
                    text = tips + ViewUtils.getString(R.string.tips_no_access_single);
                }
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // Adds 1.5 times line spacing for the two-part message.
                tvError.setLineSpacing(0.0F, 1.5F);
                tvError.setText(spannableString);
                showBlurImage();
            } else {
                tvError.setText("");
            }
        } else {
            // Produces the same already-requested state as onPrivateRequestEvent. The blurred
            // first private picture still shows behind it.
            btnRequestAccess.setEnabled(false);
            String unableStr = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannableString = new SpannableString(unableStr);
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, unableStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spannableString);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));

            showBlurImage();
        }
        layoutRequestAlbum.findViewById(R.id.layoutRequestAlbumContainer).setTag(isUpgrade);
        listView.add(layoutRequestAlbum);
    }

    /**
     * 显示模糊背景图
     */
    private void showBlurImage() {
        // Blurs the first private picture (radius 50) into the request page background. With no
        // private pictures nothing happens, and blur_layout keeps its inflated visibility.
        List<PictureBean> listPrivateFirst = userProfileBean.getPrivate_pictures();
        if (listPrivateFirst != null && listPrivateFirst.size() > 0) {
            PictureBean bean = listPrivateFirst.get(0);
            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance())
                    .load(bean.getPicture()+"?w=720")
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(50)))
                    .into(mBlurImage);
        }
    }


    /**
     * 动态添加图片
     */
    private void addViewList(List<PictureBean> listPictures) {
        // Appends one page per picture, reading URLs from the listPictures field, which is the
        // list both callers pass. The first page is grayscaled when
        // app_need_black_white_main_photo is set.
        if (listPictures == null) {
            return;
        }
        int size = listPictures.size();
        for (int i = 0; i < size; i++) {
            View albumItemView = getAlbumItemView();
            LoadingDraweeView imageView = albumItemView.findViewById(R.id.simpleDraweeViewAlbumItem);
            // 为第一张图片做黑白处理
            if (i == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                imageView.setController(BitmapUtil.getBlackWhiteDrawee(imageView, Uri.parse(this.listPictures.get(i).getPicture())));
            } else {
                imageView.loadImageUri(this.listPictures.get(i).getPicture());
            }
            listView.add(albumItemView);
        }
    }

    /**
     * Checks in order: blocked, hidden from everyone, favorites-only with this user not a
     * favorite, and only then sends. The two privacy branches pass a Runnable that calls
     * requestAccess again, so each retry repeats every check. The button switches to the sent
     * state right after enqueuing, before any reply arrives.
     */
    private void requestAccess() {
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unBlock(userProfileBean.getAccount().getUsr_id());
                        }
                    }).show();
        } else if (LockSharedpreferences.getHideToAll(mContext)) {//全部隐藏的时候:
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess();
                }
            });
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && (!userProfileBean.getStatus().getIsFavorite().equals("1"))) {//仅Like收藏对我隐藏的时候:
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess();
                }
            });
        } else {
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
            btnRequestAccess.setEnabled(false);
            tvError.setVisibility(View.VISIBLE);
            String unableStr = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannableString = new SpannableString(unableStr);
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, unableStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spannableString);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
            btnRequestAccess.setText(R.string.Request_sent);
        }
    }

    /**
     * 请求私有相册权限
     */
    private void requestPrivateAlbumAccess(String userId) {
        // privateAlbumCall keeps only the latest request so onDestroy can cancel it.
        privateAlbumCall = RestClient.requestPrivateAlbum(userId);
        // onSuccess only records the request in the status bean, because requestAccess already
        // switched the UI. The failure paths put the button back to Request Access.
        privateAlbumCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                if (mContext == null) {
                    return;
                }
                userProfileBean.getStatus().setRequsted_private_album("1");
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                if (mContext != null) {
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    if (privatePhotoNum > 0) {
                        // Restores the request prompt. tips_no_access is formatted with the count
                        // passed as a string, for example "3".
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), "" + privatePhotoNum));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean baseBean) {
                if (mContext != null) {
                    // An errcode of "200" opens the open-profile dialog, whose Runnable calls
                    // requestAccess again; any other code only shows a toast. In both cases the
                    // button is then restored to the request state.
                    if ("200".equals(baseBean.getErrcode())) {
                        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                            @Override
                            public void run() {
                                requestAccess();
                            }
                        }).show();
                    } else {
                        ToastUtils.textToast(R.string.user_profile_fail_request);
                    }
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    if (privatePhotoNum > 0) {
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), "" + privatePhotoNum));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Works like unBlockRequestPhoto, but on success it also posts UserBlockEvent with status "0"
     * for the item bean's user id.
     */
    private void unBlock(final String user_id) {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            // unblockCall is shared with unBlockRequestPhoto, so onDestroy cancels only the latest of
            // the two.
            unblockCall = RestClient.block("un_block", user_id);
            unblockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(user_id, true));
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                    Utils.upBlockStatus(Integer.parseInt(user_id), 0);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
                @Override
                public void onError(BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, response.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
                    }
                }
            });
        }
    }

    private void showNetWorkTip() {
        ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
    }

    public void setAlbumDrawable(int res) {
        // -1 clears any icon on the index label; any other value must be a drawable resource id.
        if (res == -1) {
            tvIndex.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = ViewUtils.getDrawable(res);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvIndex.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * A missing profile bean counts as blocked. With a bean, only an IsBlocked value of "1"
     * counts.
     */
    private boolean isBlocked() {
        if (userProfileBean != null) {
            return userProfileBean.getStatus().getIsBlocked().equals("1");
        } else {
            return true;
        }
    }

    /**
     * 切换图片, 从viewpager
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Runs on every page change. It loads the new page's image, releases the previous one,
         * sets the switch and status row, updates the index label, marks the swipe guide seen and
         * clears caches. pictureIndex is the position minus one when the empty page exists; for
         * example, page 3 with an empty page reads listPictures[2].
         */
        @Override
        public void onPageSelected(int position) {
            AllAlbum.this.index = position;
            int pictureIndex = AllAlbum.this.index;
            if (isShowEmpty) {
                pictureIndex = AllAlbum.this.index - 1;
            }
            int count = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
            setAlbumDrawable(-1);
            // Pages whose layout has no simpleDraweeViewAlbumItem return null here and skip both
            // loading and releasing.
            LoadingDraweeView draweeView = listView.get(position).findViewById(R.id.simpleDraweeViewAlbumItem);
            if (draweeView != null) {
                // Page 0 reloads in grayscale when the flag is set, matching addViewList.
                if (AllAlbum.this.index == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                    draweeView.setController(BitmapUtil.getBlackWhiteDrawee(draweeView, Uri.parse(listPictures.get(index).getPicture())));
                } else {
                    UserProfilePrivacyBean privacyBean = null;
                    if (userProfileBean != null) {
                        privacyBean = userProfileBean.getPrivacy();
                    }
                    if (userProfileBean != null && (privacyBean != null)) {
                        if ("1".equals(privacyBean.getIsPhotoHidden())) {
                            // With hidden photos the empty view takes page 0, which pictureIndex
                            // already allows for, so page 1 (pictureIndex 0) loads listPictures[0].
                            if (listPictures.size() > pictureIndex && pictureIndex >= 0) {
                                draweeView.loadImageUri(listPictures.get(pictureIndex).getPicture());
                            }
                        } else {
                            // Positions past the last picture load nothing.
                            if (listPictures.size() > pictureIndex) {
                                draweeView.loadImageUri(listPictures.get(pictureIndex).getPicture());
                            }
                        }
                    } else {
                        if (listPictures.size() > pictureIndex) {
                            draweeView.loadImageUri(listPictures.get(pictureIndex).getPicture());
                        }
                    }
                }
                // lastPosition holds the previously selected position. Leaving that page releases its
                // image, except for page 0 and positions at or past count.
                if (lastPosition > 0 && lastPosition < count) {
                    if (position != lastPosition) {
                        LoadingDraweeView view = listView.get(lastPosition).findViewById(R.id.simpleDraweeViewAlbumItem);
                        if (view != null) {
                            view.setImageDrawable(null);
                        }
                    }
                }
            }
            // The upgrade page sits after every public and luxury picture. For example, 3 public
            // and 1 luxury pictures with no private ones put it at pictureIndex 4, which hides the
            // switch and the online status. Any other page restores both.
            if (isShowUpgrade && pictureIndex >= publicPhotoNum + luxuryPhotoNum && privatePhotoNum == 0) {
                //显示升级页的时候
                if (albumListener != null) {
                    albumListener.showOrHideSwitch(false);
                }
                lnProfileOnlineStatus.setVisibility(View.GONE);
            } else {
                showOnlineStatus(onlineStatus, recentOnlineStatus);
                if (!isPreviewMySelf && albumListener != null) {

                    boolean showPrivateSwitch = privatePhotoNum > 0 || (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && luxuryPhotoNum > 0);
                    albumListener.showOrHideSwitch(showPrivateSwitch);
                }

            }
            // The label is hidden on the upgrade page and on the empty page. Otherwise, with an
            // empty page, page 2 of 4 pictures shows "2/4"; without one, page 2 shows "3/4".
            if ((isShowUpgrade && pictureIndex >= publicPhotoNum + luxuryPhotoNum)
                    || (isShowEmpty && index == 0)) {
                tvIndex.setVisibility(View.GONE);
            } else {
                if (count > 1) {
                    // On page 0 the label also needs a public picture, as in initParams.
                    if (index == 0) {
                        if (count > 1 && publicPhotoNum > 0) {
                            tvIndex.setVisibility(View.VISIBLE);
                            tvIndex.setText((pictureIndex + 1) + "/" + (count));
                        } else {
                            tvIndex.setVisibility(View.GONE);
                        }

                    } else {
                        tvIndex.setVisibility(View.VISIBLE);
                        if (isShowEmpty) {
                            tvIndex.setText(index + "/" + (count));
                        } else {
                            tvIndex.setText((index + 1) + "/" + (count));
                        }
                    }
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }
            // 告知app已看过swipe的新手引导了，下次不再显示
            String swipe_to_more_cache = SWIPE_TO_MORE + "_" + App.getCurrentUser().getUsername();
            if (SpUtils.getInstance().getString(swipe_to_more_cache) == null) {
                mSwipeLayout.setVisibility(View.GONE);
                SpUtils.getInstance().setString(swipe_to_more_cache, "swipe_tip_showed");
            }
            // Recorded after the release step, so the next call releases this page.
            lastPosition = position;
            // Every page change clears Fresco's in-memory image caches and requests a garbage
            // collection through System.gc().
            Fresco.getImagePipeline().clearMemoryCaches();
            System.gc();
        }
    }
}
