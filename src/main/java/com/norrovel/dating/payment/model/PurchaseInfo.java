/*
 * Adds to BaseBean the list res, holding the history's PurchaseItems, one per purchase.
 */
package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;

/**
 * The user's purchase history.
 */
public class PurchaseInfo extends BaseBean {
    public ArrayList<PurchaseItem> res;
}
