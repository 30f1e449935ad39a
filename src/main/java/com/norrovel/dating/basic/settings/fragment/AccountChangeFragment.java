/*
 * Reuses the settings form layout as a log-out page. The tip shows the current username, both
 * input fields are hidden, and the relabeled save button logs the user out.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Change account (264): logs out, which leads to the splash page where another account logs in.
 */
public class AccountChangeFragment extends BaseFragment {
    @BindViewById
    private TextView tvFormTips;
    @BindViewById
    private Button btnFormSave;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_form, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        tvFormTips.setText(getString(R.string.label_change_account_tips, App.getCurrentUser().getUsername()));
        // This page takes no input, so both form fields are hidden and only the tip text and the
        // button stay visible.
        view.findViewById(R.id.etFormValue).setVisibility(View.GONE);
        view.findViewById(R.id.etFormPassword).setVisibility(View.GONE);
        btnFormSave.setText(R.string.label_log_out);
    }

    @Override
    @OnClickEvent(ids = {"btnFormSave"})
    public void onClick(View v) {
        // There is no confirmation and no listener call here; the whole action is the logout.
        Utils.logout(mContext);
    }
}
