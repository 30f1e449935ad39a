package com.norrovel.dating.payment.model;

import java.io.Serializable;

/**
 * One purchase of the history; price is "Free" for a free one.
 */
public class PurchaseItem implements Serializable {
    public String price;
}
