package com.norrovel.dating.lib.report;

import android.app.Activity;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Reports a member (or their content) to the backend with a reason the user picks.
 */
public class ReportUtil {

    /** The backend's report call. */
    public interface ReportApi {
        @FormUrlEncoded
        @POST("{session}/report")
        Call<BaseBean> report(@Path(value = "session", encoded = true) String session,
                              @Field("usr_id") String usrId, @Field("reason") String reason,
                              @Field("from") String from, @Field("content_id") String contentId);
    }

    private static ReportApi reportApi;

    private static synchronized ReportApi getReportApi() {
        if (reportApi == null) {
            reportApi = RestClient.createHttpService(ReportApi.class, RestClient.builder);
        }
        return reportApi;
    }

    /**
     * Lets the user pick one of reasons and sends the report. A member reported within the last
     * day (CacheUtils' report state) is not reported again. Utils.isReportingConcern is set while
     * the report is on its way.
     *
     * @param from      where the report comes from, e.g. "profile"
     * @param profile   the reported member's profile, as shown
     * @param userId    the reported member's id
     * @param contentId the reported content (e.g. a moment), or null for the member
     * @param listener  told once the backend has taken the report
     */
    public static void openReport(final String from, UserProfileBean profile, Activity activity,
                                  final String[] reasons, final String userId, final String contentId,
                                  final OnReportListener listener) {
        if (!CacheUtils.getInstance().getReportState(userId)) {
            ToastUtils.textToast(R.string.report_already_sent);
            return;
        }
        new ActionSheetDialog(activity)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.dialog_btn_cancel))
                .setNeedTitle(false)
                .addItems(reasons)
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (Utils.isReportingConcern || position < 0 || position >= reasons.length) {
                            return;
                        }
                        send(from, userId, reasons[position], contentId, listener);
                    }
                })
                .showMenu();
    }

    private static void send(String from, final String userId, String reason, String contentId,
                             final OnReportListener listener) {
        Utils.isReportingConcern = true;
        getReportApi().report(RestClient.pathWithSession(), userId, reason, from, contentId)
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        CacheUtils.getInstance().putReportState(userId);
                        if (listener != null) {
                            listener.onReportSuccess();
                        }
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        ToastUtils.textToast(bean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        Utils.isReportingConcern = false;
                    }
                });
    }
}
