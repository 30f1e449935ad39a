/*
 * Plain holder for the text shown for one purchasable SKU option: period, per-month price, saving
 * and total as ready-made strings, plus the SKU id and a subscription flag.
 */
package com.norrovel.dating.payment.bean;

public class SkuShowTextBean {

    private String payTime;
    private String payMoPrice;
    private String paySave;
    private String paySumPrice;
    /**
     * This is the only non-text field, and its accessors are named isSub() and setSub(), so
     * JavaBeans introspection sees a property called sub.
     */
    private boolean isSub;
    private String sku;

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayMoPrice() {
        return payMoPrice;
    }

    public void setPayMoPrice(String payMoPrice) {
        this.payMoPrice = payMoPrice;
    }

    public String getPaySave() {
        return paySave;
    }

    public void setPaySave(String paySave) {
        this.paySave = paySave;
    }

    public String getPaySumPrice() {
        return paySumPrice;
    }

    public void setPaySumPrice(String paySumPrice) {
        this.paySumPrice = paySumPrice;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
