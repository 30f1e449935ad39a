/*
 * Builds its dialog in code: a window in the Transparent style holding a ProgressBar.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.norrovel.dating.lib.R;

/**
 * A wait spinner as a DialogFragment, added by a fragment transaction and closed by dismiss; the
 * user can't cancel it.
 */
public class CustomProgressDialogX extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.Transparent);
        FrameLayout root = new FrameLayout(requireContext());
        root.addView(new ProgressBar(requireContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        // setCancelable on the fragment keeps back presses and outside touches from closing it, so
        // only dismiss ends it.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void dismiss() {
        // When the fragment isn't attached to a fragment manager, dismiss does nothing. When it
        // is, it dismisses allowing state loss, so this still works after the host's state was
        // saved.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
