/*
 * Lets the user pick a photo source, then opens ImageSelectorActivity with that source written
 * into the caller's Bundle under "show_camera_intent". The codes are 0 for the library, 1 for the
 * camera, 2 for Instagram and 3 for Facebook. showUploadPhotoDialog reads its options from the
 * same Bundle and builds an ActionSheetDialog whose rows depend on the call site and the social
 * flags. On a tap it requests runtime permissions before launching. showCenterUploadPhotoDialog
 * uses an UploadPhotoDialog and launches straight from the tapped index. The action-sheet path and
 * takePhoto cast the Context to BaseActivity, so it must be one.
 */
package com.norrovel.dating.lib.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.UploadPhotoDialog;

import java.util.List;

public class UploadPhotoUtil {
    /**
     * Bundle keys read by showUploadPhotoDialog. Both default to false when absent.
     */
    public static final String NEED_PADDING_LEFT_AND_RIGHT = "needPaddingLeftAndRight";
    public static final String NEED_SHOW_CENTER = "needshowcenter";

    /**
     * This static listener is set by the five-argument overload and handed to the dialog it
     * opens, which clears it, so it reaches no later dialog.
     */
    public static OnitemClickListener mOnitemClickListener;
    /**
     * Four-argument form that the other two overloads call. The Bundle's ImageSelectorCallFrom
     * value (default 100) picks the labels, the tip and the rows. Optional flags and a subtitle
     * come from the same Bundle. That Bundle, with show_camera_intent added on a tap, is what
     * ImageSelectorActivity receives.
     */
    public static void showUploadPhotoDialog(final Context context, final Bundle bundle,boolean hasFacebook,boolean hasInstagram) {
        int callFrom = bundle.getInt("ImageSelectorCallFrom",100);
        boolean isVerifyPhoto = bundle.getBoolean("isVerifyPhoto");
        boolean isNoAvatar = bundle.getBoolean("ImageSelectorCallForNoAvatar");
        Boolean needShowCenter = bundle.getBoolean(NEED_SHOW_CENTER,false);
        String subTitle = bundle.getString("extra_dialog_subtitle");
        boolean needPaddingLeftAndRight = bundle.getBoolean(NEED_PADDING_LEFT_AND_RIGHT,false);

        final String title = ViewUtils.getString(R.string.Upload_photo);
        final String TAKE_PHOTO = context.getString(R.string.btn_take_photo);
        final String CHOOSE_FROM_LIB = context.getString(R.string.btn_pick_photo);
        String CHOOSE_FROM_INSTAGRAM = context.getString(R.string.choose_frome_instagram);
        String CHOOSE_FROME_FACEBOOK;

        // Call site 1 uses the alternate Facebook label when the show_new_upload_failed_tip
        // resource is true.
        if(callFrom == 1 && ViewUtils.getBoolean(R.bool.show_new_upload_failed_tip)){
            CHOOSE_FROME_FACEBOOK = context.getString(R.string.upload_from_facebook);
        }else{
            CHOOSE_FROME_FACEBOOK = context.getString(R.string.choose_frome_facebook);
        }

        // Only call sites 1 and 11 keep these social labels. Every other value, including the
        // default 100, switches both labels to the without-approval wording; for example, callFrom
        // 2 shows choose_from_facebook_without_approval.
        if (callFrom != 1 && callFrom != 11) {
            CHOOSE_FROM_INSTAGRAM = ViewUtils.getString(R.string.choose_frome_instagram_without_approval);
            CHOOSE_FROME_FACEBOOK = context.getString(R.string.choose_from_facebook_without_approval);
        }
        final String finalChooseInstagram = CHOOSE_FROM_INSTAGRAM;
        final String chooseFacebook = CHOOSE_FROME_FACEBOOK;
        // Copied into a final local before the static field is cleared, so the click handler below
        // still reaches this dialog's listener.
        final OnitemClickListener onitemClickListener = mOnitemClickListener;
        mOnitemClickListener = null;

        ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.setCancelButtonTitle(context.getString(R.string.label_cancel));
        dialog.setShowInCenter(needShowCenter);
        dialog.setPaddingLeftAndRight(needPaddingLeftAndRight);
        if (!TextUtils.isEmpty(subTitle)) {
            dialog.setSubtitle(subTitle);
        }

        // Each matching check calls setTip again, in this order: call-site tip, then no-avatar,
        // then verify. When every condition holds, the verify tip is the last one set.
        if (callFrom == 9
                ) {
            dialog.setTip(ViewUtils.getString(R.string.luxury_photo_select_photo_tips));
        } else if (callFrom == 11
                || callFrom == 2
                ) {
            dialog.setTip(ViewUtils.getString(R.string.Select_photo_tips));
        }

        if (isNoAvatar) {
            dialog.setTip(ViewUtils.getString(R.string.Select_photo_no_avatar_income_tips));
        }
        if (isVerifyPhoto) {
            dialog.setTip(ViewUtils.getString(R.string.Verify_photo_tips));
        }
        final String[] itemTexts;

        // Call sites 100 and 200 get a two-row sheet without a title row. Every other call site
        // puts the title at position 0 as an ordinary row, then any social rows (Facebook before
        // Instagram), then the library and the camera. With both flags true, the rows are title,
        // Facebook, Instagram, library, camera.
        if (callFrom == 100
                || callFrom == 200) {
            dialog.setNeedTitle(false);
            itemTexts = new String[]{CHOOSE_FROM_LIB, TAKE_PHOTO};
        } else if (hasFacebook
                && !hasInstagram) {
            itemTexts = new String[]{title, CHOOSE_FROME_FACEBOOK, CHOOSE_FROM_LIB, TAKE_PHOTO};
        } else if (hasInstagram
                && !hasFacebook) {
            itemTexts = new String[]{title, CHOOSE_FROM_INSTAGRAM, CHOOSE_FROM_LIB, TAKE_PHOTO};
        } else if (hasInstagram
                && hasFacebook) {
            itemTexts = new String[]{title, CHOOSE_FROME_FACEBOOK, CHOOSE_FROM_INSTAGRAM, CHOOSE_FROM_LIB, TAKE_PHOTO};
        } else {
            itemTexts = new String[]{title, CHOOSE_FROM_LIB, TAKE_PHOTO};
        }
        dialog.addItems(itemTexts);
        dialog.setCancelableOnTouchMenuOutside(true);
        dialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick( int position) {
                // Taps that ViewUtils.isFastClick reports are ignored.
                if (ViewUtils.isFastClick())
                    return;
                // Rows are dispatched by label text, not by position, so the title row matches no
                // branch unless its text equals a choice label. If two labels are equal, the
                // earlier branch in this chain handles the tap.
                final String item_text = itemTexts[position];
                if (item_text.equals(chooseFacebook)
                        || item_text.equals(finalChooseInstagram)) {
                    // The camera choice calls onCameraClick and the library choice calls
                    // onAlbumClick. The social choices call neither.
                    ((BaseActivity) context).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(context) {
                        // onLessTarget and onGranted() launch the selector the same way. The list
                        // form of onGranted does nothing.
                        @Override
                        public void onLessTarget() {
                            if (item_text.equals(chooseFacebook)) {
                                bundle.putInt("show_camera_intent", 3);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            } else if (item_text.equals(finalChooseInstagram)) {
                                bundle.putInt("show_camera_intent", 2);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                        }

                        @Override
                        public void onGranted() {
                            if (item_text.equals(chooseFacebook)) {
                                bundle.putInt("show_camera_intent", 3);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            } else if (item_text.equals(finalChooseInstagram)) {
                                bundle.putInt("show_camera_intent", 2);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                        }

                        @Override
                        public void onGranted(List<String> grantedPermissions) {

                        }

                    }, PermissionEnum.PHOTO);
                } else if (item_text.equals(CHOOSE_FROM_LIB)) {
                    // The listener is called before the permission prompt, so it hears about the
                    // tap whatever the prompt's outcome.
                    if(onitemClickListener != null){
                        onitemClickListener.onAlbumClick();
                    }
                    ((BaseActivity) context).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(context) {
                        @Override
                        public void onLessTarget() {
                            bundle.putInt("show_camera_intent", 0);
                            ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }

                        @Override
                        public void onGranted() {
                            bundle.putInt("show_camera_intent", 0);
                            ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }
                        @Override
                        public void onGranted(List<String> grantedPermissions) {

                        }
                    }, PermissionEnum.PHOTO);
                } else if (item_text.equals(TAKE_PHOTO)) {
                    if(onitemClickListener != null){
                        onitemClickListener.onCameraClick();
                    }
                    // Camera capture goes through takePhoto, which asks for the camera permission
                    // as well as storage.
                    takePhoto(context, bundle);
                }
            }
        });
        dialog.showMenu();
    }


    /**
     * Shows the Facebook and Instagram rows according to the splash_has_face_book_button and
     * splash_has_instagram_button resources.
     */
    public static void showUploadPhotoDialog(final Context context, final Bundle bundle) {

        showUploadPhotoDialog(context,bundle, ViewUtils.getBoolean(R.bool.splash_has_face_book_button),ViewUtils.getBoolean(R.bool.splash_has_instagram_button));
    }

    /**
     * A null listener leaves mOnitemClickListener as it is. The four-argument call then takes
     * whatever is stored and clears it.
     */
    public static void showUploadPhotoDialog(final Context context, final Bundle bundle,boolean hasFacebook,boolean hasInstagram,OnitemClickListener onitemClickListener) {
        if(onitemClickListener != null){
            mOnitemClickListener = onitemClickListener;
        }
        showUploadPhotoDialog(context,bundle,hasFacebook,hasInstagram);
    }

    /**
     * Requests camera and storage access under PermissionEnum.CAMERA, then opens the selector with
     * show_camera_intent 1. ctx must be a BaseActivity because of the cast.
     */
    public static void takePhoto(final Context ctx, final Bundle bundle) {
        ((BaseActivity) ctx).requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(ctx) {
            @Override
            public void onLessTarget() {
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(ctx, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted() {
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(ctx, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            }
            @Override
            public void onGranted(List<String> grantedPermissions) {

            }

        }, PermissionEnum.CAMERA);
    }

    /**
     * Maps the tapped index to a code: 0→0, 1→1, 2→3 and 3→2, so indexes 2 and 3 swap codes; any
     * other index does nothing. The Facebook and Instagram options are enabled only when
     * canFromSocial is true and the matching splash resource is also true.
     */
    public static void showCenterUploadPhotoDialog(final Context context, final Bundle bundle, String tips,Boolean canSkip,Boolean canFromSocial) {
        UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog(context);
        uploadPhotoDialog.setTvDesc(tips);
        uploadPhotoDialog.setItemListener(new UploadPhotoDialog.OnItemListener() {
            @Override
            public void onItemClicked(Dialog dialog,int which) {
                switch (which){
                    case 0:
                        bundle.putInt("show_camera_intent", 0);
                        ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        break;
                    case 1:
                        bundle.putInt("show_camera_intent", 1);
                        ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        break;
                    case 2:
                        bundle.putInt("show_camera_intent", 3);
                        ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        break;
                    case 3:
                        bundle.putInt("show_camera_intent", 2);
                        ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        break;
                }
            }
        });
        uploadPhotoDialog.setCanSkip(canSkip);
        uploadPhotoDialog.setCanFromFacebook(canFromSocial?ViewUtils.getBoolean(R.bool.splash_has_face_book_button):false);
        uploadPhotoDialog.setCanFromInstagram(canFromSocial?ViewUtils.getBoolean(R.bool.splash_has_instagram_button):false);
        uploadPhotoDialog.show();

    }

    /**
     * Notified when the user taps the library or camera row of the action sheet, before any
     * permission prompt. It is installed through the five-argument showUploadPhotoDialog.
     */
    public interface OnitemClickListener{
        void onAlbumClick();
        void onCameraClick();
    }
}
