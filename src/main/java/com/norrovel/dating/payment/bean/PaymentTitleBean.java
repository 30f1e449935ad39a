package com.norrovel.dating.payment.bean;

/**
 * Title of the payment page.
 */
public class PaymentTitleBean {
}
