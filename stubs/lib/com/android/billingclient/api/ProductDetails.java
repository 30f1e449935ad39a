package com.android.billingclient.api;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Google Play Billing's ProductDetails. It carries the id and type asked for and one
 * offer with one pricing phase at the product's price.
 */
public class ProductDetails {
    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType, String currency, BigDecimal price) {
        this.productId = productId;
        this.productType = productType;
        this.offers = Collections.singletonList(new SubscriptionOfferDetails(productId + ":offer",
                new PricingPhase(currency, price)));
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * One offer comes back for any product type, where Play Billing gives null for one-time
     * products.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(phase);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(PricingPhase phase) {
            list = Collections.singletonList(phase);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static class PricingPhase {
        private final String currency;
        private final BigDecimal price;

        PricingPhase(String currency, BigDecimal price) {
            this.currency = currency;
            this.price = price;
        }

        /**
         * This always uses the US symbol and the plain price, not Play's price formatted for the
         * user's locale.
         */
        public String getFormattedPrice() {
            return Currency.getInstance(currency).getSymbol(Locale.US) + price.toPlainString();
        }

        public long getPriceAmountMicros() {
            return price.movePointRight(6).longValue();
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }
}
