/*
 * Builds its whole view in onCreate from the fields that the setters fill, so the setters must be
 * called before the dialog is first shown; later changes don't reach rows that were already built.
 * Each row comes from row(), and each source row gets its click handler from choose(which), which
 * closes the dialog and then reports the index to mListener. The Skip row only closes the dialog.
 * canSkip also decides whether back presses and outside touches can close it.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;

/**
 * A centred "upload a photo" box: a description and the sources library (which 0), camera (1),
 * Facebook (2) and Instagram (3), the social ones only when allowed, and Skip when skipping is
 * allowed (otherwise the box can't be cancelled).
 */
public class UploadPhotoDialog extends Dialog {
    private String desc;
    private boolean canSkip;
    private boolean canFromFacebook;
    private boolean canFromInstagram;
    /**
     * May stay null; a source row then only closes the dialog and reports nothing.
     */
    private OnItemListener mListener;

    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int which);
    }

    public UploadPhotoDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.action_sheet_bg));
        // The title gets a null listener, so row() attaches no click handler and the title can't
        // be clicked.
        TextView title = row(getContext().getString(R.string.upload_photo_title), R.color.action_sheet_item, null);
        root.addView(title);
        // TextUtils.isEmpty is true for both null and "", so without setTvDesc no tip row is
        // added.
        if (!TextUtils.isEmpty(desc)) {
            root.addView(row(desc, R.color.action_sheet_tip, null));
        }
        root.addView(row(getContext().getString(R.string.upload_photo_library), R.color.action_sheet_item, choose(0)));
        root.addView(row(getContext().getString(R.string.upload_photo_camera), R.color.action_sheet_item, choose(1)));
        if (canFromFacebook) {
            root.addView(row(getContext().getString(R.string.upload_photo_facebook), R.color.action_sheet_item, choose(2)));
        }
        if (canFromInstagram) {
            root.addView(row(getContext().getString(R.string.upload_photo_instagram), R.color.action_sheet_item, choose(3)));
        }
        if (canSkip) {
            // Skip closes the dialog without calling mListener, so the listener never receives a
            // skip.
            root.addView(row(getContext().getString(R.string.upload_photo_skip), R.color.action_sheet_tip, v -> dismiss()));
        }
        setContentView(root);
        // With canSkip false, only a source row can close the dialog.
        setCancelable(canSkip);
        setCanceledOnTouchOutside(canSkip);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            // Full screen width, with a height that wraps the rows; gravity centres the box
            // vertically.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View.OnClickListener choose(final int which) {
        return v -> {
            // The dialog is closed before the listener runs, so the listener receives an already
            // dismissed dialog.
            dismiss();
            if (mListener != null) {
                mListener.onItemClicked(this, which);
            }
        };
    }

    private TextView row(String text, int colorRes, View.OnClickListener click) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        // 14 dp in pixels: density 2.0 gives 28 px, and density 1.5 gives 21 px after rounding.
        int pad = Math.round(14 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        if (click != null) {
            tv.setOnClickListener(click);
        }
        return tv;
    }

    public void setTvDesc(String desc) {
        this.desc = desc;
    }

    public void setItemListener(OnItemListener listener) {
        mListener = listener;
    }

    public void setCanSkip(Boolean canSkip) {
        // A null Boolean becomes false instead of failing when it is unboxed.
        this.canSkip = canSkip != null && canSkip;
    }

    public void setCanFromFacebook(boolean canFromFacebook) {
        this.canFromFacebook = canFromFacebook;
    }

    public void setCanFromInstagram(boolean canFromInstagram) {
        this.canFromInstagram = canFromInstagram;
    }
}
