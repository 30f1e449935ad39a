/*
 * Both constructors install a default ProgressBarDrawable in the Fresco hierarchy, which shows
 * while a request is loading. loadImageUri turns a string into a Uri and hands it to setImageURI.
 */
package com.norrovel.dating.lib.view.frescoView;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image that shows a progress bar while its picture loads.
 */
public class LoadingDraweeView extends SimpleDraweeView {

    public LoadingDraweeView(Context context) {
        super(context);
        init();
    }

    public LoadingDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHierarchy().setProgressBarImage(new ProgressBarDrawable());
    }

    public void loadImageUri(String uri) {
        // A null string passes a null Uri rather than reaching Uri.parse.
        setImageURI(uri == null ? null : Uri.parse(uri));
    }
}
