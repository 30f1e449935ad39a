package com.norrovel.dating.browse.fragment;

import android.view.View;

import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.bean.FilterBean;

/**
 * Members whose income is verified; with none, a tap on the empty message goes to the first
 * tab.
 */
public class CertifiedFragment extends DataLoadFragment {
    @Override
    protected String getType() {
        return HttpApiClient.TYPE_CERTIFIED;
    }

    @Override
    protected FilterBean getFilter() {
        return null;
    }

    @Override
    protected void showEmpty() {
        mProgressCombineView.showCustom(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwitchPage != null) {
                    onSwitchPage.onSwitchPage(0);
                }
            }
        });
    }
}
