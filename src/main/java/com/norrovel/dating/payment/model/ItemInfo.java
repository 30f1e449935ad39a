package com.norrovel.dating.payment.model;

/**
 * One SKU as the payment lists show it: prices as formatted text, the number of months, its
 * index in the SKU list and whether it is a subscription.
 */
public class ItemInfo {
    public String price;
    public String num;
    public String avgStr;
    public String saveStr;
    public String btnStr;
    public int month;
    public int index;
    public boolean isSub;
}
