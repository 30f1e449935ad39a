/*
 * Base screen class that drives a fixed start-up order in onCreate. setContentBefore and
 * getExtraData run before any view exists; then the layout id from MasonViewUtils is set and its
 * annotated views are injected; then initTopBar and initUI run with the views available. It also
 * forwards page opening to ActivityUtils and user access to App. It wraps the runtime-permission
 * request and result so that one pending PermissionListener receives the outcome split into
 * granted and denied.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: binds the layout named by @BindLayoutById, injects the views and clicks,
 * then runs getExtraData, initTopBar and initUI in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both point at this activity and are set first in onCreate, so every later hook can use them.
     */
    protected Context mContext;
    protected Activity mActivity;
    public boolean isOffline;
    private boolean isFinished;
    private PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentBefore();
        // Runs before setContentView, so extras can steer behaviour, but no view is bound yet.
        getExtraData();
        int layoutId = MasonViewUtils.getInstance(this).getLayoutId(this);
        // 0 means the class names no layout; the screen then gets no content view and nothing is
        // injected.
        if (layoutId != 0) {
            setContentView(layoutId);
            // Injection searches from the decor view, so it also finds views inside any wrapper
            // layout that a subclass's setContentView adds.
            MasonViewUtils.getInstance(this).inject(this, getWindow().getDecorView());
        }
        initTopBar();
        initUI();
    }

    protected void setContentBefore() {
    }

    protected void getExtraData() {
    }

    protected void initTopBar() {
    }

    protected abstract void initUI();

    @Override
    public void onClick(View v) {
    }

    public <T extends View> T bindViewById(int id) {
        return findViewById(id);
    }

    public void openPage(String pageName) {
        ActivityUtils.getInstance().openPage(this, pageName);
    }

    public void openPage(String pageName, Bundle bundle) {
        ActivityUtils.getInstance().openPage(this, pageName, bundle);
    }

    public void openPage(String pageName, Bundle bundle, int flags) {
        ActivityUtils.getInstance().openPage(this, pageName, bundle, flags);
    }

    public UserBean getCurrentUser() {
        return App.getCurrentUser();
    }

    public void saveUser() {
        App.saveUser();
    }

    public boolean isFinished() {
        // True as soon as this class's finish() has run, or when the system reports the activity
        // as finishing.
        return isFinished || isFinishing();
    }

    @Override
    public void finish() {
        isFinished = true;
        super.finish();
    }

    /**
     * Asks for the permissions not yet granted. The result reaches the listener: onLessTarget
     * below Android 6, onGranted when all are granted, else onGranted(list) for the granted part
     * and onDenied(list) for the refused part.
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listener, PermissionEnum type) {
        // Below Android 6 nothing is requested, and onLessTarget is the listener's only call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onLessTarget();
            return;
        }
        List<String> missing = new ArrayList<>();
        // Only permissions not yet granted are requested; when all are already granted, onGranted
        // is called at once and no dialog appears.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // Only one listener is pending at a time, so a second request made before the first result
        // arrives replaces it.
        mPermissionListener = listener;
        // The request code is the type's ordinal plus one, so it is at least 1; the result handler
        // does not check it.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), type.ordinal() + 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared before use, so a result reaches its listener at most once; with no listener
        // pending, for example after the activity is recreated, the result is dropped.
        PermissionListener listener = mPermissionListener;
        mPermissionListener = null;
        if (listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Example: CAMERA granted and RECORD_AUDIO refused gives onGranted([CAMERA]) then
        // onDenied([RECORD_AUDIO]); if both are refused, only onDenied is called.
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            if (!granted.isEmpty()) {
                listener.onGranted(granted);
            }
            listener.onDenied(denied);
        }
    }
}
