/*
 * Shows a full-screen dialog where the current user writes a description and attaches one photo
 * before posting, then reports the result through EditPhotoDialogCallBack. The constructors
 * inflate and bind the layout. After that, the upload type (uploadPhotoType), the typed text, the
 * displayed bitmap and activityCategory decide two things: whether setBtnEnable enables Done, and
 * whether doDoneAction calls onEditCompleted. Photo sourcing is handed off: btnTakePhoto opens an
 * action sheet, asks the host BaseActivity for runtime permissions, and passes a numeric source
 * code to onEditPhoto. setBitmap is the entry point that displays an image and re-checks Done.
 * Upload-type and category picks live in the shared MustacheManager singleton, so they outlive one
 * dialog unless reset, as initView does for the category.
 */
package com.norrovel.dating.lib.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The dialog is its own touch listener for etDesc and its own permission listener for the camera
 * request in doTakePhoto.
 */
public class EditPhotoDialog extends Dialog implements View.OnTouchListener, PermissionListener {

    protected Context mContext;
    @BindViewById(id = "flPhoto")
    protected FrameLayout flPhoto;
    @BindViewById(id = "btnTakePhoto")
    protected TextView btnTakePhoto;
    @BindViewById(id = "viewLine")
    protected View viewLine;
    @BindViewById(id = "ll_text")
    protected LinearLayout ll_text;
    protected View contentView;
    @BindViewById(id = "etDesc")
    protected EditText etDesc;
    @BindViewById
    protected TextView tvTitle;
    @BindViewById(id = "tvSelectedPhotoCategory")
    protected TextView tvSelectedPhotoCategory;
    @BindViewById(id = "tvPhotoType")
    protected TextView tvPhotoType;
    @BindViewById(id = "tvPhotoCategory")
    protected TextView tvPhotoCategory;
    @BindViewById(id = "tvPrompt")
    protected TextView tvPrompt;
    @BindViewById(id = "sv_content")
    protected ScrollView sv_content;
    @BindViewById
    private Button btnDone;
    /**
     * letterMaxCount starts at 0, so the remaining-letters prompt reads "0" until
     * setLetterMaxCount is called.
     */
    private int letterMaxCount = 0, letterMiniCount = 1;
    @BindViewById(id = "ivBack")
    protected ThemeImageView ivBack;
    @BindViewById(id = "action_bar")
    private RelativeLayout action_bar;
    /**
     * Only read by doDoneAction, where it decides whether an empty submit shows a toast or is
     * silently ignored.
     */
    private boolean isMomentsStatus;
    /**
     * "-1" marks that no category is chosen; setBtnEnable and doDoneAction treat both "-1" and
     * empty as unselected.
     */
    public String activityCategory = null;
    /**
     * A singleton, so the selected values written to it here are visible to other users of
     * MustacheManager.
     */
    protected MustacheManager mMustacheManager = MustacheManager.getInstance();
    @BindViewById(id = "ivEdit")
    private ImageView ivEdit;
    private boolean canEditPhoto = false;
    @BindViewById(id = "ivPhoto")
    protected ImageView ivPhoto;
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;
    @BindViewById(id = "ivAvatar")
    private SimpleDraweeView ivAvatar;
    protected EditPhotoDialogCallBack callBack;
    public int uploadPhotoType;
    /**
     * These two visibilities are applied to the type and category rows in initView, and they steer
     * the hints and the Done checks.
     */
    protected int mUploadVisibility = View.GONE;
    protected int mCategoryVisibility = View.GONE;
    Boolean hasFacebook = false, needYouIn = false, hasInstagram = false;

    protected Bundle mBundle;
    private Window window;
    private SnackTopPopup popupMessage;
    /**
     * Passed to showDataPickDialog by pickPhotoType and pickPhotoCategory and never assigned in
     * this class, so callers set it before those pickers can open.
     */
    public FragmentManager fragmentManager;

    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, Bundle bundle) {
        this(context, R.style.fullscreen_dialog, callBack, View.GONE, View.GONE, bundle);
    }
    /**
     * The chained constructor runs initView while uploadPhotoType is still 0, so the type-specific
     * setup is repeated here after the field is assigned. The cached upload-type list must hold at
     * least one entry for type 25 and two for type 9.
     */
    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, int uploadVisibility, int categoryVisibility, int uploadPhotoType, Bundle bundle) {
        this(context, R.style.fullscreen_dialog, callBack, uploadVisibility, categoryVisibility, bundle);
        this.uploadPhotoType = uploadPhotoType;
        mBundle = bundle;
            List<Map.Entry<String, String>> data = mMustacheManager.getActivityUploadType().getCacheDataList();

            // The chosen entry is also written back as the shared selection, so a later
            // pickPhotoType dialog opens on it.
            if (uploadPhotoType == 25) {
                mMustacheManager.getActivityUploadType().selected = data.get(0).getKey();
                tvPhotoType.setText(data.get(0).getValue());
                tvPhotoCategory.setVisibility(View.GONE);
                tvSelectedPhotoCategory.setVisibility(View.GONE);
                // 默认输入框的提示语
                etDesc.setHint(R.string.Say_something_about_your_photo);
            } else if (uploadPhotoType == 9) {// 奢华秀默认选中第二个选项
                mMustacheManager.getActivityUploadType().selected = data.get(1).getKey();
                tvPhotoType.setText(data.get(1).getValue());
                tvPhotoCategory.setVisibility(View.VISIBLE);
                tvSelectedPhotoCategory.setVisibility(View.VISIBLE);
                etDesc.setHint(R.string.hint_add_description_to_luxury_show);
                btnTakePhoto.setText(R.string.luxury_add_photo);
                // Clearing focus keeps the keyboard from opening on the description while a
                // luxury-show photo is still to be added.
                etDesc.clearFocus();
            }
    }

    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, int uploadVisibility, int categoryVisibility, Bundle bundle) {
        this(context, R.style.fullscreen_dialog, callBack, uploadVisibility, categoryVisibility, bundle);
    }

    /**
     * Order matters: window must be fetched before setStatusBar uses it, and mContext and both
     * visibilities must be set before initView reads them.
     */
    public EditPhotoDialog(Context context, int theme, EditPhotoDialogCallBack callBack, int uploadVisibility, int categoryVisibility, Bundle bundle) {
        super(context, theme);
        window = getWindow();
        setStatusBar();
        mBundle = bundle;
        mContext = context;
        this.callBack = callBack;
        this.mUploadVisibility = uploadVisibility;
        this.mCategoryVisibility = categoryVisibility;
        initView();
    }

    public View getDialogHeader() {
        return action_bar;
    }

    /**
     * Runs only when the status bar is not meant to be transparent; show() handles the transparent
     * case after the dialog is displayed.
     */
    protected void setStatusBar() {
        if (!ViewUtils.getBoolean(R.bool.status_bar_need_transparent)) {
            int color;
            // API 23 and newer get the toolbar theme color, while older releases get black.
            if (Build.VERSION.SDK_INT >= 23) {
                color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
                StatusBarCompat.setStatusBarColor(window, color, true);
            } else {
                color = ViewUtils.getColor(R.color.black);
                StatusBarCompat.setStatusBarColor(window, color, true);
            }
        }
    }

    /**
     * Changes only the title and divider, unlike pickPhotoType, which also shows or hides the
     * category rows.
     */
    public void setUploadPhotoType(int uploadPhotoType) {
        this.uploadPhotoType = uploadPhotoType;
        if (uploadPhotoType == 25) {
            tvTitle.setText(R.string.share_my_moments);
        }else if(uploadPhotoType == 9){
            viewLine.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.title_share_luxuries);
        }
    }

    protected void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_photo_view, null);
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        setContentView(contentView);
        window.getAttributes();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the scroll view can keep
        // the description field visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tvTitle.setText(R.string.Description);
        tvPhotoType.setVisibility(mUploadVisibility);
        tvPhotoCategory.setVisibility(mCategoryVisibility);
        tvSelectedPhotoCategory.setVisibility(mCategoryVisibility);

        // A visible category row means the luxury-show flow, which replaces the default
        // Description title set just above.
        if (mCategoryVisibility == View.VISIBLE) {

            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            tvTitle.setText(R.string.title_share_luxuries);
        } else {
            etDesc.setHint(R.string.Say_something_about_your_photo);
        }

        if (uploadPhotoType == 9) {
            btnTakePhoto.setText(R.string.luxury_add_photo);
        }
        // Gives ivPhoto a BitmapDrawable from the start, because getBitmap, onBackPressed and the
        // ll_text click cast getDrawable() to BitmapDrawable.
        ivPhoto.setImageDrawable(new BitmapDrawable(null, ""));

        showLastLetters();
        //重置分类选项
        mMustacheManager.getActivityPickCategory().selected = "";
        activityCategory = "-1";
        tvPhotoCategory.setText(R.string.luxury_type);
        PhotoLoader.setMyAvatar(ivAvatar);
        // Requires a logged-in user; App.getCurrentUser() is dereferenced with no check.
        tvUserName.setText(App.getCurrentUser().getUsername());
        initExitButton();

        setTouchListener();
    }

    protected void initExitButton(){
        ivBack.setImageResource(R.drawable.back_button_normal);
        ivBack.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
    }
    protected void setTouchListener(){
        // Every text change first runs the subclass hook handleAfterTextChanged, then re-checks
        // whether Done may be enabled.
        etDesc.setOnTouchListener(this);
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handleAfterTextChanged(s.toString());
                setBtnEnable(s.toString());
            }
        });
        ll_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a photo is already shown, tapping the text area leaves focus and keyboard
                // alone; the tap opens typing only when there is no photo.
                if (((BitmapDrawable) ivPhoto.getDrawable()).getBitmap() != null) {
                    return;
                }
                etDesc.requestFocus();
                ScreenUtils.showSoftKeyboard(EditPhotoDialog.this);
            }
        });
        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the scroll view still handle the touch, so scrolling works
                // while the keyboard is closed.
                ScreenUtils.closeInputMethod(EditPhotoDialog.this);
                return false;
            }
        });
    }

    /**
     * Enablement depends on the upload type. Type 1 needs a photo. Type 9 needs non-blank text, a
     * photo and a real category. Any other type needs text or a photo. Example: type 9 with a
     * photo, category "3" and text "  " trims to empty, so Done stays disabled.
     */
    protected void setBtnEnable(String desc) {
        if (uploadPhotoType == 1) {
            btnDone.setEnabled(getBitmap() != null);
        } else if (uploadPhotoType == 9) {
            boolean b = !TextUtils.isEmpty(desc.trim()) && getBitmap() != null && !TextUtils.isEmpty(activityCategory) && !"-1".equals(activityCategory);
            btnDone.setEnabled(b);
        } else {
            btnDone.setEnabled(!TextUtils.isEmpty(desc.trim()) || getBitmap() != null);
        }
    }

    @Override
    public void show() {
        // The transparent status bar and gradient background are applied only after super.show(),
        // once the window is attached.
        super.show();
        if(ViewUtils.getBoolean(R.bool.status_bar_need_transparent) && window != null) {
            window.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.shape_gradient_layout_list_activity_bg));
            StatusBarUtil.transparentStatusBar(window);
        }
        // A visible photo frame means an image is shown, so the keyboard is not raised. Type 9
        // also drops focus from the description.
        if (flPhoto.getVisibility() == View.VISIBLE) {
            if (uploadPhotoType == 9) {
                etDesc.clearFocus();
            }
        } else {
            ScreenUtils.showSoftKeyboard(mContext);
            // post waits for the first layout pass, and the further 200 ms delay lets the keyboard
            // resize the window before scrolling to the top and focusing the field.
            sv_content.post(new Runnable() {
                @Override
                public void run() {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sv_content.fullScroll(ScrollView.FOCUS_UP);
                            etDesc.requestFocus();
                        }
                    }, 200);
                }
            });
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int title) {
        tvTitle.setText(title);
    }

    public void setHint(String hint) {
        etDesc.setHint(hint);
    }

    public void setHint(int hint) {
        etDesc.setHint(hint);
    }

    public void isPublishMomentsStatus(boolean isPublish) {
        isMomentsStatus = isPublish;
    }

    /**
     * The cursor is placed after the last character, and Done is re-evaluated for the new text.
     */
    public void setContent(String content) {
        etDesc.setText(content);
        etDesc.setSelection(content.length());
        setBtnEnable(content);
    }

    public void setContent(int content) {
        setContent(getContext().getString(content));
    }

    public String getContent() {
        return etDesc.getText().toString();
    }

    /**
     * A null drawable yields null. Any other drawable is cast to BitmapDrawable, whose bitmap is
     * null when no photo is set.
     */
    public Bitmap getBitmap() {
        BitmapDrawable bd = (BitmapDrawable) ivPhoto.getDrawable();
        if (bd != null) {
            return bd.getBitmap();
        } else {
            return null;
        }
    }

    /**
     * This is the single place where a photo is shown or removed. Both branches finish by
     * re-checking Done against the current text.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int width;
            int height;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            flPhoto.setVisibility(View.VISIBLE);
            btnTakePhoto.setVisibility(View.VISIBLE);

            //按屏幕宽度调整图片大小
            FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ivPhoto.getLayoutParams();
            // The image fills the screen width minus 30dp, and its height keeps the bitmap's
            // aspect ratio in integer pixels. Example: a 1080px screen at density 3 gives 1080 -
            // 90 = 990; a 2000x1500 bitmap then gets 990 * 1500 / 2000 = 742.
            llParams.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30);
            // Multiplying before dividing keeps the integer result from collapsing; dividing
            // height by width first would give 0 for any landscape image.
            llParams.height = llParams.width * height / width;
            ivPhoto.setLayoutParams(llParams);

            ivPhoto.setImageBitmap(bitmap);

            if (mCategoryVisibility == View.VISIBLE) {
                etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            } else {
                etDesc.setHint(R.string.what_happened_in_this_photo);
            }
            // The 50 ms delay lets the layout change settle before the keyboard is hidden.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialog.this);
                }
            }, 50);
        } else {
            //初始化或清除时候走这分支
            flPhoto.setVisibility(View.GONE);
            // The add-photo button stays visible in both branches, so a removed photo can be
            // replaced.
            btnTakePhoto.setVisibility(View.VISIBLE);
            ivPhoto.setImageBitmap(null);

            if (uploadPhotoType == 9) {
                etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            } else {
                etDesc.setHint(R.string.Say_something);
            }
        }

        if (uploadPhotoType == 9) {
            btnTakePhoto.setText(R.string.luxury_add_photo);
        }
        setBtnEnable(etDesc.getText().toString());
    }

    /**
     * canEditPhoto also gates the ivEdit clear action and the whole photo-source menu in
     * doTakePhoto.
     */
    public void setCanEditPhoto(boolean canEdit) {
        canEditPhoto = canEdit;
        if (canEdit && uploadPhotoType == 25) {
            tvTitle.setText(R.string.share_my_moments);
        }
        ivEdit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the description is long enough to scroll, its ancestors are asked not to steal the
        // gesture, so the text scrolls instead of the outer ScrollView. The request is released on
        // ACTION_UP.
        if (v.getId() == R.id.etDesc && ViewUtils.canVerticalScroll(etDesc)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves normal EditText touch handling (cursor, selection) in place.
        return false;
    }

    /**
     * Reached through the camera permission request in doTakePhoto, which passes this dialog as
     * the listener. Code 3 is the take-photo source.
     */
    @Override
    public void onLessTarget() {
        if (this.callBack != null) {
            this.callBack.onEditPhoto(3);
        }
    }

    /**
     * Same outcome as onLessTarget: either path forwards take-photo code 3.
     */
    @Override
    public void onGranted() {
        if (this.callBack != null) {
            this.callBack.onEditPhoto(3);
        }
    }

    /**
     * Shows the remaining allowance as max minus typed length. Example: a max of 200 with 35
     * characters typed shows "165".
     */
    public void showLastLetters(int count) {
        tvPrompt.setText("" + (getLetterMaxCount() - count));
    }

    public void showLastLetters() {
        showLastLetters(etDesc.getText().length());
    }

    public int getLetterMaxCount() {
        return letterMaxCount;
    }

    public void setLetterMiniCount(int count) {
        letterMiniCount = count;
    }

    /**
     * The LengthFilter replaces any existing input filters on etDesc and caps typing at count
     * characters. The prompt is refreshed at once.
     */
    public void setLetterMaxCount(int count) {
        letterMaxCount = count;
        showLastLetters();
        etDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    public void setSaveButtonText(int resId) {
        btnDone.setText(resId);
    }

    /**
     * An untouched dialog (no text, no photo) closes directly. Anything typed or attached triggers
     * the discard confirmation instead.
     */
    @Override
    public void onBackPressed() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        if (TextUtils.isEmpty(etDesc.getText().toString()) && ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap() == null) {
            cancel();
            super.onBackPressed();
        } else {
            doCancel();
        }
    }

    /**
     * This handler is bound to these view ids by the injection in initView rather than by
     * setOnClickListener. The keyboard is hidden before the fast-click check, so even a debounced
     * tap closes it.
     */
    @OnClickEvent(ids = {"ivBack", "btnDone", "tvPhotoType", "tvPhotoCategory", "tvSelectedPhotoCategory", "ivEdit", "btnTakePhoto"})
    public void onClick(View v) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        if (ViewUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.ivBack) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            // Same empty check as onBackPressed: close at once when nothing was entered, otherwise
            // ask before discarding.
            if (TextUtils.isEmpty(etDesc.getText().toString()) && ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap() == null) {
                cancel();
            } else {
                doCancel();
            }
        } else if (id == R.id.btnDone) {
            doDoneAction();
        } else if (id == R.id.tvPhotoType) {
            pickPhotoType();
        } else if (v.getId() == R.id.tvPhotoCategory || v.getId() == R.id.tvSelectedPhotoCategory) {
            pickPhotoCategory();
        } else if (id == R.id.ivEdit) {
            // Clearing goes through setBitmap(null), so the frame is hidden and Done is
            // re-checked. An ImageSelectorActivity host also drops its stored path.
            if (canEditPhoto) {
                setBitmap(null);
                if (null != mContext && mContext instanceof ImageSelectorActivity) {
                    ((ImageSelectorActivity) mContext).ClearPath();
                }
            }
        } else if (id == R.id.btnTakePhoto) {
            doTakePhoto();
        }
    }

    /**
     * 拍照，图片库
     */
    protected void doTakePhoto() {
        // Without canEditPhoto the button does nothing.
        if (canEditPhoto) {
            if (null != mContext && mContext instanceof ImageSelectorActivity) {
                ((ImageSelectorActivity) mContext).setMomentsOutTag(0);
            }

            // A missing key defaults to 100. For 100 the menu keeps the three default entries and
            // the Facebook and Instagram flags are ignored.
            int callingActivity = mBundle.getInt("ImageSelectorCallFrom", 100);
            needFace2Insta();
            if(callingActivity == 1 || callingActivity == 2){
                needYouIn = true;
            }
            String choosePhoto = ViewUtils.getString(R.string.Upload_photo);
            String takePhoto = mContext.getString(R.string.btn_take_photo);
            String pickPhoto = mContext.getString(R.string.btn_pick_photo);
            String facebookItem = mContext.getString(R.string.choose_from_facebook_without_approval);
            String instagramItem = mContext.getString(R.string.choose_frome_instagram_without_approval);

            ActionSheetDialog dia = new ActionSheetDialog(mContext);
            dia.setCancelButtonTitle(mContext.getString(R.string.label_cancel));
            // The first entry is the menu's heading text. The Facebook and Instagram rows, when
            // enabled by resource flags, are inserted right after it.
            String msgItems[]={choosePhoto, pickPhoto, takePhoto};
            if(callingActivity == 100){
            }else if (hasFacebook && !hasInstagram) {
                    msgItems = new String[]{choosePhoto, facebookItem, pickPhoto, takePhoto};
                } else if (hasInstagram && !hasFacebook) {
                    msgItems = new String[]{choosePhoto, instagramItem, pickPhoto, takePhoto};
                } else if (hasInstagram && hasFacebook) {
                    msgItems = new String[]{choosePhoto, facebookItem, instagramItem, pickPhoto, takePhoto};
                }

            // A final copy is needed because the anonymous listener captures the array, and
            // msgItems may have been reassigned above.
            final String[] finalMsgItems = msgItems;
            dia.addItems(msgItems);
            dia.setCancelableOnTouchMenuOutside(true);
            dia.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Dispatch compares the tapped row's text rather than its index, because row
                    // positions shift with the Facebook and Instagram flags.
                    String item_text = finalMsgItems[index];
                    if(ViewUtils.isFastClick()) return;
                    // The host context must be a BaseActivity, since it is cast to one to request
                    // storage permissions.
                    if (item_text.equals(facebookItem) || item_text.equals(instagramItem)) {
                        ((BaseActivity) mContext).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new BasePermissionListener(mContext) {
                            @Override
                            public void onLessTarget() {
                                if (item_text.equals(facebookItem)) {
                                    // Facebook import needs a network, so when offline a top popup
                                    // appears under the action bar and no callback fires.
                                    if (!Utils.isConnect(mContext)) {
                                        popupMessage = new SnackTopPopup((Activity) mContext, ViewUtils.getString(R.string.network_offline));
                                        popupMessage.showAsDropDown(action_bar);

                                        return;
                                    }
                                    if (EditPhotoDialog.this.callBack != null) {
                                        // Source codes sent to onEditPhoto: 0 Facebook, 1
                                        // Instagram, 2 picked from the gallery, 3 taken with the
                                        // camera.
                                        EditPhotoDialog.this.callBack.onEditPhoto(0);
                                    }
                                } else {
                                    if (item_text.equals(instagramItem) && EditPhotoDialog.this.callBack != null) {
                                        EditPhotoDialog.this.callBack.onEditPhoto(1);
                                    }

                                }
                            }

                            @Override
                            public void onGranted() {
                                // Same branching as onLessTarget, so both permission outcomes lead
                                // to the same import.
                                if (item_text.equals(facebookItem)) {
                                    if (!Utils.isConnect(mContext)) {
                                        popupMessage = new SnackTopPopup((Activity) mContext, ViewUtils.getString(R.string.network_offline));
                                        popupMessage.showAsDropDown(action_bar);
                                        return;
                                    }
                                    if (EditPhotoDialog.this.callBack != null) {
                                        EditPhotoDialog.this.callBack.onEditPhoto(0);
                                    }
                                } else if (item_text.equals(instagramItem) && EditPhotoDialog.this.callBack != null) {
                                    EditPhotoDialog.this.callBack.onEditPhoto(1);
                                }
                            }

                            @Override
                            public void onGranted(List<String> grantedPermission) {
                            }
                        }, PermissionEnum.PHOTO);
                        }
                        else if (item_text.equals(pickPhoto)) {
                        ((BaseActivity) mContext).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new BasePermissionListener(mContext) {
                            @Override
                            public void onLessTarget() {
                                // The gallery pick reports code 2 whichever permission path
                                // completes.
                                if (EditPhotoDialog.this.callBack != null) {
                                    EditPhotoDialog.this.callBack.onEditPhoto(2);
                                }
                            }

                            @Override
                            public void onGranted() {
                                if (EditPhotoDialog.this.callBack != null) {
                                    EditPhotoDialog.this.callBack.onEditPhoto(2);
                                }
                            }

                            @Override
                            public void onGranted(List<String> grantedPermission) {
                            }
                        }, PermissionEnum.PHOTO);
                        }
                        else if (item_text.equals(takePhoto)) {
                            ((BaseActivity) mContext).requestRunTimePermission(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, EditPhotoDialog.this, PermissionEnum.CAMERA);
                        }
                    }
            });
            dia.showMenu();
        }

    }

    /**
     * Both flags come from boolean resources, so the extra menu rows are configured per build
     * rather than at run time.
     */
    protected void needFace2Insta() {
        hasFacebook = ViewUtils.getBoolean(R.bool.splash_has_face_book_button);
        hasInstagram = ViewUtils.getBoolean(R.bool.splash_has_instagram_button);
    }

    /**
     * Positive confirms the discard by cancelling the whole edit dialog. The negative handler is
     * empty, so choosing it keeps the user's text and photo.
     */
    private void doCancel() {
        new CustomAlertDialog(mContext).builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.edit_photo_discard_your_post)
                .setPositiveButton(R.string.discard, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * The checks run in order and stop at the first failure with a toast: an unpicked upload type
     * (0) while the type row is visible, then a missing category or empty description while the
     * category row is visible.
     */
    private void doDoneAction() {
        if (mUploadVisibility == View.VISIBLE && uploadPhotoType == 0) {
            ToastUtils.textToast(App.getInstance(), R.string.edit_dialog_select_album);
            return;
        }
        if (tvPhotoCategory.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(activityCategory) || "-1".equals(activityCategory)) {
                ToastUtils.textToast(App.getInstance(), R.string.title_pick_category);
                return;
            } else if (TextUtils.isEmpty(etDesc.getText())) {
                ToastUtils.textToast(App.getInstance(), R.string.hint_add_description_to_luxury_show);
                return;
            }
        }

        // With no text and no photo, the tap is silently ignored unless the dialog is in moments
        // mode.
        if (TextUtils.isEmpty(etDesc.getText().toString().trim()) && getBitmap() == null) {
            if (isMomentsStatus) {
                ToastUtils.textToast(mContext, R.string.edit_photo_photo_or_desc_requested);
            }
        } else {
            // The trimmed text goes through deleteUselessEnter before reaching the callback,
            // together with this dialog so the receiver can dismiss it.
            callBack.onEditCompleted(EditPhotoDialog.this, StringUtils.deleteUselessEnter(etDesc.getText().toString().trim()));
        }
    }

    private void pickPhotoType() {
        mMustacheManager.getActivityUploadType().showDataPickDialog(fragmentManager,
                R.string.dialog_title_album,
                false, new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> data, String selected, String value, int type) {
                        // The pick is stored in the shared manager, so the picker reopens on it.
                        mMustacheManager.getActivityUploadType().selected = selected;
                        tvPhotoType.setText(value);
                        // Picking type 25 hides the category rows and type 9 shows them, which
                        // changes what doDoneAction requires, so the Done button is re-evaluated.
                        uploadPhotoType = type;
                        if (type == 25) {
                            etDesc.setHint(R.string.Say_something_about_your_photo);
                            tvPhotoCategory.setVisibility(View.GONE);
                            tvSelectedPhotoCategory.setVisibility(View.GONE);
                        } else if (type == 9) {
                            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
                            tvPhotoCategory.setVisibility(View.VISIBLE);
                            tvSelectedPhotoCategory.setVisibility(View.VISIBLE);
                        }
                        setBtnEnable(etDesc.getText().toString());
                    }

                    @Override
                    public void back() {
                    }
                });
    }

    /**
     * The chosen key becomes activityCategory, which is the value setBtnEnable and doDoneAction
     * test against "-1" and empty.
     */
    private void pickPhotoCategory() {
        mMustacheManager.getActivityPickCategory().showDataPickDialog(fragmentManager, R.string.luxury_type, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> data, String selected, String value, int type) {
                mMustacheManager.getActivityPickCategory().selected = selected;
                activityCategory = selected;
                tvSelectedPhotoCategory.setText(value);
                setBtnEnable(etDesc.getText().toString());
            }

            @Override
            public void back() {

            }
        });
    }

    /**
     * Empty hook that the TextWatcher calls before setBtnEnable on every change, so subclasses can
     * react to typed text.
     */
    protected void handleAfterTextChanged(String s) {
    }

    @Override
    public void onDenied(List<String> deniedPermissionName) {

    }

    @Override
    public void onGranted(List<String> grantedPermissionName) {

    }

    public void closeKeyBoard() {
        ScreenUtils.closeInputMethod(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * onEditCompleted receives this dialog and the cleaned description. onEditPhoto receives the
     * photo-source code chosen in doTakePhoto or the camera permission callbacks.
     */
    public interface EditPhotoDialogCallBack {
        void onEditCompleted(Dialog dialog, String text);

        void onEditPhoto(int type);
    }

}
