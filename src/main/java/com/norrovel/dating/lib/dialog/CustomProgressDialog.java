/*
 * A spinner dialog whose layout is set in its constructor; an outside touch doesn't close it, so
 * the caller must dismiss it.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;

import com.norrovel.dating.lib.R;

/**
 * A spinner shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_custom_progress);
        setCanceledOnTouchOutside(false);
    }
}
