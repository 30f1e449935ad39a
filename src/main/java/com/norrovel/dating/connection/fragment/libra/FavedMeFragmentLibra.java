package com.norrovel.dating.connection.fragment.libra;

import com.norrovel.dating.connection.fragment.ConnectionListFragment;

/** The members who faved the user. */
public class FavedMeFragmentLibra extends ConnectionListFragment {
    @Override
    protected String list() {
        return "faved_me";
    }
}
