package com.norrovel.dating.payment.model;

import java.io.Serializable;

/**
 * One purchase of the history; price is "Free" for a free one. sku is the product, orderid the
 * store's order and date the day of the purchase.
 */
public class PurchaseItem implements Serializable {
    public String price;
    public String sku, orderid, date;
}
