package com.norrovel.dating.browse.fragment;

import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.bean.FilterBean;

/**
 * Members near the user (same city, then state, then country); with none, a tap on the empty
 * message goes to the first tab.
 */
public class NearbyFragment extends DataLoadFragment {
    @Override
    protected String getType() {
        return HttpApiClient.TYPE_NEARBY;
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
