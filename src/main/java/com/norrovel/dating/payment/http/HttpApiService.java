package com.norrovel.dating.payment.http;

import com.norrovel.dating.payment.bean.PaymentTitleBean;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The backend calls of the payment part: purchase history, the report of a Google Play purchase
 * and the payment page's title.
 */
public interface HttpApiService {

    @GET("{session}/purchase_history")
    Call<PurchaseInfo> getPurchaseHistory(@Path(value = "session", encoded = true) String session);

    @FormUrlEncoded
    @POST("{session}/google_play/v3")
    Call<GooglePlayResult> googlePlaystoreV3(@Path(value = "session", encoded = true) String session,
                                             @FieldMap Map<String, Object> params);

    @GET("{session}/payment_title")
    Call<PaymentTitleBean> getPaymentTitle(@Path(value = "session", encoded = true) String session);
}
