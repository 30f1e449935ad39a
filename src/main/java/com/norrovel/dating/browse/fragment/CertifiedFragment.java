package com.norrovel.dating.browse.fragment;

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
        showEmptyLeadingToFirstTab();
    }
}
