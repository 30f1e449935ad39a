package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * The web page (274) of the service agreement (extra_target_page 272) or the privacy policy (273),
 * as the backend serves them.
 */
public class WebViewFragment extends BaseFragment {
    @BindViewById
    private WebView wvContent;

    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The address of the page: the backend's terms/service or terms/privacy. */
    public String getUrl() {
        int type = getArguments() == null ? 0 : getArguments().getInt("extra_target_page");
        return HttpConstant.BASE_URL + (type == 272 ? "terms/service" : "terms/privacy");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_web, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        wvContent.loadUrl(getUrl());
    }
}
