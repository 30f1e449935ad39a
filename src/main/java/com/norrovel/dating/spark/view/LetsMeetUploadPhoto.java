package com.norrovel.dating.spark.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.spark.R;

/**
 * The Let's Meet state for a member who must add a photo before playing; its button opens the
 * photo source chooser.
 */
public class LetsMeetUploadPhoto extends FrameLayout {
    public LetsMeetUploadPhoto(final Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_letsmeet_upload_photo, this, true);
        findViewById(R.id.btn_upload_photo).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(activity, bundle);
        });
    }
}
