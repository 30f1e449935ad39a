/*
 * Wraps a Dialog inflated from dialog_custom_alert with chained setters. builder() must run first:
 * it creates the dialog, looks up the title, message and two button views, and hides all four.
 * Every setter and show() after it works on those views, and any part never set stays gone. The
 * String, resource-id and warning overloads all end in the same setter. Both buttons share one
 * wrapper that runs the caller's listener and then dismisses.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * A title, a message and up to two buttons; either button closes the dialog after its listener.
 */
public class CustomAlertDialog {
    private final Context mContext;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnPos;
    private Button btnNeg;

    public CustomAlertDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Calling builder() again makes a new Dialog and drops the old views, so options set before it
     * are lost.
     */
    public CustomAlertDialog builder() {
        dialog = new Dialog(mContext, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.dialog_custom_alert);
        tvTitle = dialog.findViewById(R.id.tvTitle);
        tvMsg = dialog.findViewById(R.id.tvMsg);
        btnPos = dialog.findViewById(R.id.btnPos);
        btnNeg = dialog.findViewById(R.id.btnNeg);
        tvTitle.setVisibility(View.GONE);
        tvMsg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Resource overloads resolve the string through the context given to the constructor.
     */
    public CustomAlertDialog setTitle(int resId) {
        return setTitle(mContext.getString(resId));
    }

    public CustomAlertDialog setTitleColor(int colorResId) {
        // colorResId is a colour resource id, resolved through ViewUtils.getColor, not a colour
        // value.
        tvTitle.setTextColor(ViewUtils.getColor(colorResId));
        return this;
    }

    public CustomAlertDialog setMsg(CharSequence msg) {
        tvMsg.setText(msg);
        tvMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(int resId) {
        return setMsg(mContext.getString(resId));
    }

    /**
     * Both cancel options act on the dialog made by builder(), so builder() must have run first.
     */
    public CustomAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return button(btnPos, text, listener);
    }

    public CustomAlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(resId), listener);
    }

    /** A warning button, such as one that discards or installs, is shown in the warning colour. */
    public CustomAlertDialog setPositiveButton(int resId, boolean warning, View.OnClickListener listener) {
        // The colour is set before the text and is not reset, so it stays if the button is set
        // again without the warning flag.
        if (warning) {
            btnPos.setTextColor(ViewUtils.getColor(R.color.alert_warning_text));
        }
        return setPositiveButton(resId, listener);
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return button(btnNeg, text, listener);
    }

    public CustomAlertDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(resId), listener);
    }

    public CustomAlertDialog setNegativeButton(int resId, boolean warning, View.OnClickListener listener) {
        if (warning) {
            btnNeg.setTextColor(ViewUtils.getColor(R.color.alert_warning_text));
        }
        return setNegativeButton(resId, listener);
    }

    private CustomAlertDialog button(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // A null listener is allowed; the button then only closes the dialog.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // Dismiss runs after the listener, so the listener still sees the dialog open.
            dialog.dismiss();
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** The message's text view, e.g. to restyle it before show(). */
    public TextView getMsgTextView() {
        return tvMsg;
    }
}
