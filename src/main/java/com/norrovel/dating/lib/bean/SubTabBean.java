package com.norrovel.dating.lib.bean;

import androidx.fragment.app.Fragment;

/**
 * A sub tab of a page: its title and the fragment it shows.
 */
public class SubTabBean {
    private int titleRes;
    private Fragment fragment;

    public SubTabBean(int titleRes, Fragment fragment) {
        this.titleRes = titleRes;
        this.fragment = fragment;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
