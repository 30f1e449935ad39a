/*
 * Fills the shared settings list layout with three rows: a plain row that shows the app name and
 * version, and two rows that ask the listener to move from page 261 to the web page 274 when
 * tapped. Each web row carries its document code in the arguments.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * About (261): the app's version, and the service agreement (272) and privacy policy (273), which
 * open in the web page (274).
 */
public class AboutFragment extends BaseFragment {
    @BindViewById
    private LinearLayout lnlItems;
    /**
     * The host sets this through setListener. It must be set before a web row is tapped, because
     * the click handler calls it without a null check.
     */
    private OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // This row gets no click listener, so tapping it does nothing.
        OptionsFragment.addRow(lnlItems, getString(R.string.mason_app_name) + "  "
                + getString(R.string.label_version, PackageUtils.getVersionName(mContext)));
        addWebRow(R.string.label_service_agreement, 272);
        addWebRow(R.string.label_privacy_policy, 273);
    }

    private void addWebRow(int title, final int type) {
        OptionsFragment.addRow(lnlItems, getString(title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // WebViewFragment reads this key: 272 loads terms/service, and any other value
                // loads terms/privacy.
                bundle.putInt("extra_target_page", type);
                mListener.onPageChange(261, 274, bundle);
            }
        });
    }
}
