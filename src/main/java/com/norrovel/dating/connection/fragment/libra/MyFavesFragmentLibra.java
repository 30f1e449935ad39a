/*
 * Names the backend list "my_faves", so ConnectionListFragment loads the user's faves without
 * needing a "list" argument.
 */
package com.norrovel.dating.connection.fragment.libra;

import com.norrovel.dating.connection.fragment.ConnectionListFragment;

/** The members the user faved. */
public class MyFavesFragmentLibra extends ConnectionListFragment {
    @Override
    protected String list() {
        return "my_faves";
    }
}
