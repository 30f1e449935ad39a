package com.norrovel.dating.lib.activity;

import android.app.Activity;

/**
 * TEMPORARY placeholder so that UploadPhotoUtil compiles until issue5 (profiles and photos) lands
 * the real image selector; take issue5's file when merging it.
 */
public class ImageSelectorActivity extends Activity {
}
