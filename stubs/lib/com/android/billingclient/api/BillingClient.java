package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's BillingClient, which is not rebuilt here. It answers unpaid:
 * the billing flow always ends USER_CANCELED and owned purchases are empty. Only test code may
 * call {@link #testPurchases(boolean)} to make the flow complete with a purchase. Listeners are
 * answered on the main thread.
 */
public class BillingClient {

    public interface ProductType {
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private static boolean paid = false;
    private static final List<Purchase> owned = new ArrayList<>();

    /** For tests only: true makes launchBillingFlow deliver a purchase. Clears owned purchases. */
    public static synchronized void testPurchases(boolean completes) {
        paid = completes;
        owned.clear();
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * This reports OK on the main thread and sets ready at once, where the real client first binds
     * to the Play service.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers with one ProductDetails for each product asked for that the app's configuration
     * lists: the string google_play_skus names the products and google_play_sku_prices gives each
     * one's price at the same position ("USD 15.99"), as Play's catalogue would. Others are left out.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        List<String> ids = Arrays.asList(configured("google_play_skus"));
        String[] prices = configured("google_play_sku_prices");
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            int i = ids.indexOf(p.productId);
            if (i >= 0 && i < prices.length) {
                String[] price = prices[i].trim().split(" ");
                details.add(new ProductDetails(p.productId, p.productType, price[0], new BigDecimal(price[1])));
            }
        }
        main.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    private String[] configured(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? new String[0] : context.getString(id).split(",");
    }

    /**
     * The product type in params is ignored, so every owned purchase is listed, while Play lists
     * only those of the type asked for.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(owned);
        }
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    /**
     * No purchase screen is shown and OK is always returned, where the real client's result
     * reflects whether the flow launched; the outcome reaches only the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            if (paid) {
                BillingFlowParams.ProductDetailsParams p = params.productDetailsParamsList.get(0);
                Purchase purchase = new Purchase("GPA." + UUID.randomUUID(),
                        Collections.singletonList(p.productDetails.getProductId()),
                        UUID.randomUUID().toString(), context.getPackageName(), params.obfuscatedAccountId);
                owned.add(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
                purchases = Collections.singletonList(purchase);
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "Purchases are not available");
                purchases = null;
            }
        }
        main.post(() -> listener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        synchronized (BillingClient.class) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    p.acknowledged = true;
                }
            }
        }
        main.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds even without a listener, where Play Billing's build throws.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
