/*
 * Stand-in for the app's backend (part of the backend stand-in program, see BackendServer): the
 * payment calls. A reported Google Play purchase is recorded for the member and makes them gold;
 * the purchase history lists the member's purchases, newest first. Purchases are not checked
 * with Google (no Play account here): a token is taken as it is sent, once, for one member.
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaymentApi {

    /** A purchase reported by a member's app. */
    public static class Purchase {
        public int userId;
        public String orderId, sku, packageName, token, amount, upgradeSource;
        public long time = System.currentTimeMillis();
    }

    public final List<Purchase> purchases = new ArrayList<>();

    JSONObject call(String call, BackendServer.Req req) {
        switch (call) {
            case "google_play/v3": return googlePlay(req);
            case "purchase_history": return history(req);
            default: return paymentTitle(req);
        }
    }

    private JSONObject googlePlay(BackendServer.Req req) {
        if (req.p("token").isEmpty() || req.p("sku").isEmpty() || req.p("orderid").isEmpty()) {
            return BackendServer.error(BackendServer.BAD_INPUT, "The purchase is not complete");
        }
        for (Purchase p : purchases) {
            if (p.token.equals(req.p("token"))) {
                if (p.userId != req.user.id) {
                    return BackendServer.error(BackendServer.BAD_INPUT, "This purchase belongs to another member");
                }
                return BackendServer.ok(); // reported again: already recorded
            }
        }
        Purchase p = new Purchase();
        p.userId = req.user.id;
        p.orderId = req.p("orderid");
        p.sku = req.p("sku");
        p.packageName = req.p("package");
        p.token = req.p("token");
        p.amount = req.p("amount");
        p.upgradeSource = req.p("upgrade_source");
        purchases.add(p);
        req.user.gold = true;
        return BackendServer.ok();
    }

    private JSONObject history(BackendServer.Req req) {
        JSONArray res = new JSONArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Purchase p : purchases) {
            if (p.userId != req.user.id) continue;
            JSONObject o = new JSONObject(true);
            o.put("price", p.amount);
            o.put("sku", p.sku);
            o.put("orderid", p.orderId);
            o.put("date", day.format(new Date(p.time)));
            res.add(0, o);
        }
        JSONObject o = BackendServer.ok();
        o.put("res", res);
        return o;
    }

    private JSONObject paymentTitle(BackendServer.Req req) {
        JSONObject o = BackendServer.ok();
        o.put("title", req.user.gold ? "You are a Gold member" : "Upgrade to Gold");
        return o;
    }
}
