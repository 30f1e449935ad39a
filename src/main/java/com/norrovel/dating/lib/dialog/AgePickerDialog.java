/*
 * Shows a bottom-anchored, full-width sheet holding the caller's age picker above a Done button.
 * The picker is made in the constructor so the caller can configure it before show; onCreate only
 * lays it out. Done reads the picker's current low and high values at tap time, passes them to the
 * listener if one is set, then dismisses.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.widget.CustomAgePicker;

/**
 * An age range picker (mAgePicker, set up by the caller) with a Done button that hands the low and
 * high ages to the listener.
 */
public class AgePickerDialog extends Dialog {
    public final CustomAgePicker mAgePicker;
    private onAgeSetListner mListener;

    public interface onAgeSetListner {
        void onAgeSet(CustomAgePicker view, int minAge, int maxAge);
    }

    /**
     * theme is passed straight to Dialog, so it decides the window's style.
     */
    public AgePickerDialog(Context context, int theme) {
        super(context, theme);
        mAgePicker = new CustomAgePicker(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundResource(R.color.action_sheet_bg);
        root.addView(mAgePicker);
        Button done = new Button(getContext());
        done.setText(R.string.age_picker_done);
        done.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAgeSet(mAgePicker, mAgePicker.getCurrentLowAgeValue(), mAgePicker.getCurrentHighAgeValue());
            }
            // The dialog closes even when no listener is set.
            dismiss();
        });
        root.addView(done);
        setContentView(root);
        // A touch outside closes it without calling the listener.
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnAgeSetListener(onAgeSetListner listener) {
        mListener = listener;
    }
}
