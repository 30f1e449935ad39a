package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;

import retrofit2.Call;

/**
 * The alert dialogs that several screens show; each is returned built, for the caller to show.
 */
public class CustomAlertDialogUtil {

    /** Offers the Gold upgrade, which opens the "Upgrade" page. */
    public static CustomAlertDialog getGoldenUpgradeDialog(Context context) {
        return getGoldenUpgradeDialog(context, ViewUtils.getString(R.string.dialog_golden_upgrade_title),
                ViewUtils.getString(R.string.dialog_golden_upgrade_msg), true);
    }

    /** The Gold upgrade offer with the feature's own title and message. */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, String title, String msg,
                                                           boolean canceledOnTouchOutside) {
        return new CustomAlertDialog(context).builder()
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton(R.string.dialog_golden_upgrade_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.getInstance().openPage(context, "Upgrade");
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null);
    }

    /** Tells that the member accepts no winks. */
    public static CustomAlertDialog getBlockWinkDialog(Context context, UserProfileItemBean userProfileItemBean) {
        return new CustomAlertDialog(context).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(ViewUtils.getString(R.string.dialog_block_wink_msg, userProfileItemBean.getUsername()))
                .setPositiveButton(R.string.label_ok, null);
    }

    /**
     * Offers to unhide the own profile, for a feature a hidden profile can't use; the caller sets
     * the message. Unhiding turns off "hidden from all" and "favorites only" here and on the
     * backend; once the backend has taken it, afterOpened (if any) runs, e.g. to try the feature
     * again.
     */
    public static CustomAlertDialog getOpenProfileDialog(Context context, final Runnable afterOpened) {
        return new CustomAlertDialog(context).builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.dialog_open_profile_title)
                .setPositiveButton(R.string.dialog_open_profile_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfile(afterOpened);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null);
    }

    private static void openProfile(final Runnable afterOpened) {
        final Context context = App.getInstance();
        LockSharedpreferences.saveHideToAll(context, false);
        LockSharedpreferences.saveShowtofavoriteonly(context, false);
        EventUtils.post(new OpenProfileEvent());
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0")
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    }

                    @Override
                    public void onError(BaseBean bean) {
                    }
                });
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), "0")
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        if (afterOpened != null) {
                            afterOpened.run();
                        }
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        ToastUtils.textToast(bean.getErrmsg());
                    }
                });
    }

    /** Tells that the member is blocked; the unblock button runs onUnblock. */
    public static CustomAlertDialog getUnblockedDialog(Context context, View.OnClickListener onUnblock) {
        return new CustomAlertDialog(context).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.dialog_unblock_msg)
                .setPositiveButton(R.string.dialog_unblock_btn, onUnblock)
                .setNegativeButton(R.string.dialog_btn_cancel, null);
    }
}
