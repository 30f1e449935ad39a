/*
 * A themed dialog that inflates an upgrade layout, binds its frame and button, and widens the
 * frame to 90% of the screen width. Callers attach the upgrade action through setUpgradeBtnClick
 * after construction.
 */
package com.norrovel.dating.browse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class UpgradeDialog extends Dialog {


    private Context mContext;

    @BindViewById
    private FrameLayout mNewUpgradeLayout;
    @BindViewById
    private Button btnUpgrade;


    public UpgradeDialog(Context context) {
        // Uses R.style.AlertDialogStyle when no theme is given.
        this(context, R.style.AlertDialogStyle);
    }

    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // initView runs during construction, so btnUpgrade is already bound before
        // setUpgradeBtnClick can be called.
        initView();

    }

    private void initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_upgrade_layout, null);
        MasonViewUtils.getInstance(mContext).inject(this, view);

        setContentView(view);
        // The frame's width is fixed to 90% of the screen, for example 972 px on a 1080 px wide
        // screen, and its height wraps the content.
        mNewUpgradeLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(mContext) * 0.9f), FrameLayout.LayoutParams.WRAP_CONTENT));
    }


    public void setUpgradeBtnClick(View.OnClickListener onClickListener) {
        btnUpgrade.setOnClickListener(onClickListener);
    }

}
