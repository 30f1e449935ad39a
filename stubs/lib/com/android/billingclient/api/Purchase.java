package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's Purchase; only made when a test has turned billing to paid. */
public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String orderId;
    private final List<String> products;
    private final String purchaseToken;
    private final String packageName;
    private final AccountIdentifiers accountIdentifiers;
    boolean acknowledged;

    Purchase(String orderId, List<String> products, String purchaseToken, String packageName, String accountId) {
        this.orderId = orderId;
        this.products = products;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
        this.accountIdentifiers = new AccountIdentifiers(accountId);
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * This is always PURCHASED here, while Play Billing can also report a pending purchase.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
