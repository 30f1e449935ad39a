/*
 * Turns one picked or captured image into bytes and posts them, labelled image/jpeg, as a
 * multipart upload with a description and the caller's code. initUI launches the gallery chooser
 * or the camera, and onActivityResult reads the bytes into photo. It then either uploads at once
 * or shows EditPhotoDialog, whose completion uploads the typed text. On success the cached profile
 * gains the new pictures and events go out; the failure paths show a toast and finish.
 */
package com.norrovel.dating.lib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.EditPhotoDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Gets one photo from the source UploadPhotoUtil chose ("show_camera_intent": 0 the device's
 * gallery, 1 the camera; 2 Instagram and 3 Facebook are sign-in services this app doesn't have)
 * and uploads it to the member's album. Unless "UploadPhotoWithoutDesc" is set, EditPhotoDialog
 * asks for a description first. The bundle's "ImageSelectorCallFrom" goes with the upload and
 * with the PhotoUploadSuccessEvent that tells the other screens.
 */
public class ImageSelectorActivity extends BaseActivity {
    public static final int REQUEST_LIBRARY = 0x101, REQUEST_CAMERA = 0x102;
    /**
     * The intent's extras, or an empty bundle. It is also handed to EditPhotoDialog and updated
     * when the dialog picks a new source.
     */
    private Bundle bundle;
    private int showCameraIntent;
    private int callFrom;
    private boolean withoutDesc;
    /**
     * Holds the image bytes between the activity result and the upload; ClearPath sets it to null.
     */
    private byte[] photo;
    private int momentsOutTag;
    private CustomProgressDialog progressDialog;

    /** The upload call: the photo as a file part, with its description and where it came from. */
    public interface UploadService {
        @Multipart
        @POST("{session}/photo/upload")
        Call<NewAllPhotosBean> upload(@Path(value = "session", encoded = true) String session,
                                      @Part MultipartBody.Part photo, @Part("description") RequestBody description,
                                      @Part("from") RequestBody from);
    }

    @Override
    protected void getExtraData() {
        // Defaults when extras are missing: source 0 (gallery), caller code 100, and a description
        // is asked for.
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        showCameraIntent = bundle.getInt("show_camera_intent", 0);
        callFrom = bundle.getInt("ImageSelectorCallFrom", 100);
        withoutDesc = bundle.getBoolean("UploadPhotoWithoutDesc");
    }

    @Override
    protected void initUI() {
        progressDialog = new CustomProgressDialog(this);
        // Sources 2 and 3, and any other value, fall to the last branch: a toast and finish, with
        // no chooser started.
        if (showCameraIntent == 1) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if (showCameraIntent == 0) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, getString(R.string.btn_pick_photo)), REQUEST_LIBRARY);
        } else {
            ToastUtils.textToast(this, R.string.image_selector_source_unavailable);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result ends the activity with nothing uploaded.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        // Camera results carry the image inside the result intent; gallery results carry a content
        // Uri to read.
        photo = requestCode == REQUEST_CAMERA ? fromCamera(data) : fromLibrary(data.getData());
        if (photo == null) {
            ToastUtils.textToast(this, R.string.image_selector_read_failed);
            finish();
        } else if (withoutDesc) {
            upload("");
        } else {
            edit();
        }
    }

    private static byte[] fromCamera(Intent data) {
        // ACTION_IMAGE_CAPTURE without an output Uri returns only a small Bitmap under the "data"
        // extra; anything else there counts as no photo.
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(thumbnail instanceof Bitmap)) {
            return null;
        }
        // Re-encodes the image as JPEG at quality 90, matching the image/jpeg type the upload
        // declares.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private byte[] fromLibrary(Uri uri) {
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream. A null stream, or any exception while opening or
        // reading, returns null, which onActivityResult reports as a read failure.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private void edit() {
        EditPhotoDialog dialog = new EditPhotoDialog(this, new EditPhotoDialog.EditPhotoDialogCallBack() {
            @Override
            public void onEditCompleted(Dialog dialog, String text) {
                dialog.dismiss();
                // photo is null here when ClearPath ran after the dialog's photo was removed, so
                // the activity ends instead of uploading.
                if (photo == null) {
                    finish();
                } else {
                    upload(text);
                }
            }

            @Override
            public void onEditPhoto(int type) {
                // The dialog's sources (0 Facebook, 1 Instagram, 2 gallery, 3 camera) as this page's.
                showCameraIntent = new int[]{3, 2, 0, 1}[type];
                // For example, dialog type 0 maps to 3 and type 1 to 2, which initUI answers with
                // the unavailable-source toast and finish. Types 2 and 3 start the gallery or the
                // camera again.
                bundle.putInt("show_camera_intent", showCameraIntent);
                initUI();
            }
        }, bundle);
        dialog.setBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
        dialog.setCanEditPhoto(true);
        // Cancelling the dialog ends the activity without an upload.
        dialog.setOnCancelListener(d -> finish());
        dialog.show();
    }

    private void upload(String description) {
        progressDialog.show();
        // The parts are the bytes as file photo.jpg under form name photo, the description text
        // (empty when withoutDesc is set) and callFrom as text under from.
        RequestBody file = RequestBody.create(MediaType.parse("image/jpeg"), photo);
        MediaType text = MediaType.parse("text/plain");
        // The service is built for each upload rather than taken from a shared client.
        RestClient.createHttpService(UploadService.class, RestClient.builder)
                .upload(RestClient.pathWithSession(), MultipartBody.Part.createFormData("photo", "photo.jpg", file),
                        RequestBody.create(text, description), RequestBody.create(text, String.valueOf(callFrom)))
                .enqueue(new CustomCallBack<NewAllPhotosBean>() {
                    @Override
                    public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                        UserProfileBean me = App.getCurrentUser().getComplete_profile_info();
                        // Decided before the new pictures are added, so it is true only when the
                        // profile had no pictures before this upload.
                        boolean firstPhoto = me == null || me.getPictures() == null || me.getPictures().isEmpty();
                        // Returned pictures are appended to the cached profile and saved. Without
                        // a cached profile or returned pictures nothing is stored, but the toast
                        // and events still follow.
                        if (me != null && response.getPicture() != null) {
                            if (me.getPictures() == null) {
                                me.setPictures(new ArrayList<>());
                            }
                            me.getPictures().addAll(response.getPicture());
                            App.saveUser();
                        }
                        ToastUtils.textToast(R.string.image_selector_uploaded, ToastUtils.TOAST_LEVEL_SUCCESS);
                        PhotoUploadSuccessEvent event = new PhotoUploadSuccessEvent();
                        // Listeners get the same caller code that was sent as the from part.
                        event.uploadPhotoFrom = String.valueOf(callFrom);
                        EventUtils.post(event);
                        if (firstPhoto) {
                            EventUtils.post(new AvatarUpdatedEvent(false));
                        }
                        finish();
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        ToastUtils.textToast(bean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                        // Runs CustomCallBack's own failure handling before the offline toast and
                        // finish.
                        super.onFailure(call, t);
                        ToastUtils.textToast(R.string.network_offline_msg);
                        finish();
                    }

                    @Override
                    public void onFinish(Call<NewAllPhotosBean> call) {
                        // The progress dialog shown at the start of upload is closed here, not in
                        // the result handlers.
                        progressDialog.dismiss();
                    }
                });
    }

    /** Forgets the picked photo (EditPhotoDialog's photo was removed). */
    public void ClearPath() {
        photo = null;
    }

    /** Which screen a moments post returns to; 0 when the photo is picked again. */
    public void setMomentsOutTag(int tag) {
        momentsOutTag = tag;
    }
}
