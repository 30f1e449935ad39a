package com.norrovel.dating.browse.fragment;

import com.norrovel.dating.browse.http.HttpApiClient;

/**
 * Members of the saved filter, the newest sign-ups first.
 */
public class NewestFragment extends DataLoadFragment {
    @Override
    protected String getType() {
        return HttpApiClient.TYPE_NEWEST;
    }
}
