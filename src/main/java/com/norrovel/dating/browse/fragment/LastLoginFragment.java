package com.norrovel.dating.browse.fragment;

import com.norrovel.dating.browse.http.HttpApiClient;

/**
 * Members of the saved filter, the most recently online first (or in the filter's sort order).
 */
public class LastLoginFragment extends DataLoadFragment {
    @Override
    protected String getType() {
        return HttpApiClient.TYPE_LAST_ONLINE;
    }
}
