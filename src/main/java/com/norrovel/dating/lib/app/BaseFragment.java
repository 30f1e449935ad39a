package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of every page fragment: createView makes the view, whose @BindViewById fields and
 * @OnClickEvent methods are then bound, and viewCreated follows.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    /** The view createView made. */
    protected View mContentView;
    /** True while the fragment is shown, false while hidden behind another page. */
    protected boolean isVisible = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        mResources = context.getResources();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        mContentView = view;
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

    /** The view with this id in the page's view. */
    public View bindViewById(int id) {
        return getView().findViewById(id);
    }

    /** The view with this id; with click true, its clicks come to onClick. */
    public View bindViewById(int id, boolean click) {
        View view = bindViewById(id);
        if (click && view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    /** True while the page is shown to the user: resumed and not hidden. */
    public boolean realVisible() {
        return isResumed() && isVisible;
    }

    public void openPage(String pageName) {
        ActivityUtils.getInstance().openPage(mContext, pageName);
    }

    public void openPage(String pageName, Bundle bundle) {
        ActivityUtils.getInstance().openPage(mContext, pageName, bundle);
    }

    public void openPage(String pageName, Bundle bundle, int flags) {
        ActivityUtils.getInstance().openPage(mContext, pageName, bundle, flags);
    }

    public void openPageForResult(String pageName, int requestCode) {
        startActivityForResult(new Intent(mContext, CorePageManager.getInstance().getClazzByName(pageName)), requestCode);
    }

    public UserBean getUser() {
        return App.getCurrentUser();
    }

    public void saveUser() {
        App.saveUser();
    }

    public void saveUser(UserBean user) {
        App.saveUser(user);
    }

    /** A red dot on the view while count is above 0; the badge is kept in the view's tag. */
    protected BadgeView showRedPoint(View v, int count) {
        if (v == null) {
            return null;
        }
        BadgeView badge = v.getTag() instanceof BadgeView ? (BadgeView) v.getTag() : createBadgeView(mContext, v);
        v.setTag(badge);
        if (count > 0) {
            badge.show();
        } else {
            badge.hide();
        }
        return badge;
    }

    /** A red badge with the count (99+ above 99) while count is above 0. */
    protected BadgeView showNumRedPoint(View v, int num) {
        if (v == null) {
            return null;
        }
        BadgeView badge = v.getTag() instanceof BadgeView ? (BadgeView) v.getTag() : createNumBadgeView(mContext, v);
        v.setTag(badge);
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        if (num > 0) {
            badge.show();
        } else {
            badge.hide();
        }
        return badge;
    }

    /** An 8dp dot in the view's top right corner. */
    protected BadgeView createBadgeView(Context context, View view) {
        BadgeView badge = new BadgeView(context, view);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        int size = ScreenUtils.dip2px(context, 8);
        badge.setWidth(size);
        badge.setHeight(size);
        badge.setHasCircle(true);
        return badge;
    }

    /** A count badge in the view's top right corner. */
    protected BadgeView createNumBadgeView(Context context, View view) {
        BadgeView badge = new BadgeView(context, view);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge.setHeight(ScreenUtils.dip2px(context, 14));
        badge.setTextSize(9);
        badge.setGravity(Gravity.CENTER);
        return badge;
    }
}
