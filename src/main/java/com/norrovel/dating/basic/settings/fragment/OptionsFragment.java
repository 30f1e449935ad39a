/*
 * Lists one row per OPTIONS entry. A tap sends that row's page code to the listener, with 257 as
 * the source page. The static addRow helper also builds the rows of the other settings list pages.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * The settings options (page "SettingsOptions", 257): one row per settings page, which the
 * listener (SettingsFragment) opens by its code.
 */
public class OptionsFragment extends BaseFragment {
    /**
     * Each pair is {target page code, title string}. Rows appear in this order, and the first
     * value is what onPageChange receives as the target.
     */
    private static final int[][] OPTIONS = {
            {258, R.string.label_notification}, {259, R.string.label_blocked_members},
            {260, R.string.label_privacy}, {262, R.string.label_password_reset},
            {263, R.string.label_email_reset}, {275, R.string.label_change_username},
            {265, R.string.setting_connection}, {264, R.string.label_change_account},
            {277, R.string.label_settings_faq}, {276, R.string.label_settings_feedback},
            {261, R.string.label_about}};

    @BindViewById
    private LinearLayout lnlItems;
    private OnPageChangeListener mListener;

    /**
     * This must be called before any row is tapped, because the click handler uses mListener
     * without a null check.
     */
    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // option is final so the click handler can read option[0] when the row is tapped.
        for (final int[] option : OPTIONS) {
            TextView row = addRow(lnlItems, getString(option[1]));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onPageChange(257, option[0]);
                }
            });
        }
    }

    /** Adds one settings row with the text to the list. */
    static TextView addRow(LinearLayout list, String text) {
        // The row is inflated with attachToRoot false and added by hand, so the returned view is
        // the row itself rather than the parent. Callers rely on this to set a click listener or a
        // typeface on the row.
        TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.item_settings_option, list, false);
        row.setText(text);
        list.addView(row);
        return row;
    }
}
