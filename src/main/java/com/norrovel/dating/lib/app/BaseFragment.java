package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of every page fragment: createView makes the view, whose @BindViewById fields and
 * @OnClickEvent methods are then bound, and viewCreated follows.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    /** True while the fragment is shown, false while hidden behind another page. */
    protected boolean isVisible = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        MasonViewUtils.getInstance(inflater.getContext()).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void viewCreated(View view, Bundle savedInstanceState);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        onHiddenChanged();
    }

    /** Called when the page is shown again or hidden; isVisible tells which. */
    protected void onHiddenChanged() {
    }

    /** The back key: true when the page handled it itself. */
    public boolean back() {
        return false;
    }

    /** Shows the page again with new arguments. */
    public void invalidate(Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
    }

    public void openPage(String pageName) {
        ActivityUtils.getInstance().openPage(mContext, pageName);
    }

    public void openPage(String pageName, Bundle bundle) {
        ActivityUtils.getInstance().openPage(mContext, pageName, bundle);
    }

    public void openPageForResult(String pageName, int requestCode) {
        startActivityForResult(new Intent(mContext, CorePageManager.getInstance().getClazzByName(pageName)), requestCode);
    }

    public UserBean getUser() {
        return App.getUser_2();
    }

    public void saveUser() {
        App.saveUser();
    }

    public void saveUser(UserBean user) {
        App.saveUser(user);
    }
}
