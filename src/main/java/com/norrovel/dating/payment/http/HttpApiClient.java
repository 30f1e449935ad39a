/*
 * Builds and sends payment requests through one lazily created Retrofit service. Every call
 * prefixes its path with the current session from RestClient.pathWithSession. googlePlaystore
 * turns a Play Billing Purchase into the form map the server checks. It falls back to a locally
 * made order id when the purchase has none. googlePlayStoreTest sends a fixed parameter set
 * through the same endpoint.
 */
package com.norrovel.dating.payment.http;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.payment.bean.PaymentTitleBean;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;

public class HttpApiClient {
    private static HttpApiService httpApiService;

    /**
     * The service is created on first use with double-checked locking on RestClient.class, and
     * every later call reuses the same instance.
     */
    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (null == httpApiService) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    public static Call<PurchaseInfo> getPurchaseHistory() {
        return getClient().getPurchaseHistory(RestClient.pathWithSession());
    }

    public static Call<GooglePlayResult> googlePlaystore(Purchase pm, String price, String upgradeSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("subscription", "1");
        String orderId = pm.getOrderId();
        // If Play returns no order id and a user is signed in, one is made as "GBD.<user
        // id>-<slice>". The slice is characters 9 to 27 of a random 36-character UUID, so it is 19
        // characters: the second, third and fourth groups plus the first four hex digits of the
        // last. With no user, the empty id is sent as is.
        if (TextUtils.isEmpty(orderId)) {
            String orderId2 = UUID.randomUUID().toString();
            if (App.getCurrentUser() != null) {
                orderId = String.format("GBD.%s-%s", App.getCurrentUser().getUsr_id(), orderId2.substring(9, orderId2.length() - 8));
            }
        }
        params.put("orderid", orderId);
        // Only the first product of the purchase is reported, even when a purchase holds several.
        params.put("sku", pm.getProducts().get(0));
        params.put("package", pm.getPackageName());
        params.put("token", pm.getPurchaseToken());
        params.put("amount", price);
        // The key is left out entirely when no source is given, rather than sent empty.
        if (upgradeSource != null) {
            params.put("upgrade_source", upgradeSource);
        }

        return getClient().googlePlaystoreV3(RestClient.pathWithSession(), params);
    }

    /**
     * This call always includes upgrade_source, and it ignores any real purchase.
     */
    public static Call<GooglePlayResult> googlePlayStoreTest() {
        Map<String, Object> params = new HashMap<>();
        params.put("subscription", "1");
        params.put("orderid", "GPA.3304-9101-5417-78965");
        params.put("sku", "1_month_membership");
        params.put("package", "biz.trans");
        params.put("token", "PURCHASE_TOKEN_PLACEHOLDER");
        params.put("amount", "15.99");
        params.put("upgrade_source", "upgrade_test");
        return getClient().googlePlaystoreV3(RestClient.pathWithSession(), params);
    }

    public static Call<PaymentTitleBean> getPaymentTitle() {
        return getClient().getPaymentTitle(RestClient.pathWithSession());
    }
}
