/*
 * Pulls the numeric part or the currency symbol out of a store's formatted price string.
 */
package com.norrovel.dating.payment.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GooglePayUtils {

    /**
     * 取销售商品的价格中的数字(去掉千位逗号)
     */
    public static String findPriceInt(String price) {
        // An empty or null price becomes "0". Otherwise "US$1,234.56" yields "1234.56", and text
        // with no digits comes back unchanged.
        if (TextUtils.isEmpty(price)) {
            return "0";
        }

        String regex = "\\d+,?\\d*\\.?\\d*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(price);
        while (m.find()) {
            price = m.group();
            if (price != null && price.contains(",")) {
                price = price.replaceAll(",","");
            }
            return price;
        }
        return price;
    }
    //取销售商品的价格中的数字
    public static String findPriceShow(String price) {
        // Same first match as findPriceInt but with the comma kept, so "US$1,234.56" gives
        // "1,234.56"; it returns null when there are no digits.
        String regex = "\\d+,?\\d*\\.?\\d*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(price);
        while (m.find()) {
            return  m.group();
        }
        return null;
    }

    /**
     * 取销售商品的价格中的单位
     */
    public static String findUnit(String price) {
        // Strips the number and then every ASCII letter, so "US$1,234.56" leaves "$".
        return price.replaceAll("\\d+,?\\d*\\.?\\d*", "").replaceAll("[a-zA-Z]","");
    }

}
