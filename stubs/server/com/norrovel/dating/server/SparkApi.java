/*
 * Stand-in for the app's backend (part of the backend stand-in program, see BackendServer): the
 * Let's Meet calls. Cards are dealt from the store's members (not oneself, not hidden from all, not
 * yet liked or passed, of the gender sought when one is set); likes and passes are the Store's
 * "like" and "less_like" relations that profiles set too, two members who like each other are a
 * match; the like-me, I-like and match lists, unmatch, and the free chat status that matches open.
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class SparkApi {
    /** Cards dealt in one round. */
    public static final int ROUND_SIZE = 10;
    private static final String LIKE = ProfileApi.LIKE, PASS = ProfileApi.LESS_LIKE;
    private final BackendServer server;
    private final Store store;

    SparkApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** The answer to a Let's Meet call, or null when the call is not one. */
    JSONObject route(String call, BackendServer.Req req) {
        Store.Account me = req.user;
        switch (call) {
            case "letsmeet/games": return games(me);
            case "letsmeet/like": return like(me, target(req), "1".equals(req.p("like")));
            case "letsmeet/undo": return undo(me, target(req));
            case "letsmeet/matches": return list(req, matches(me.id));
            case "letsmeet/like_me": return list(req, likersOf(me.id));
            case "letsmeet/i_like": return list(req, new ArrayList<>(liked(me.id)));
            case "letsmeet/unmatch": return unmatch(me, target(req), "1".equals(req.p("is_like")));
            case "free_chat_status": return freeChat(me);
            default: return null;
        }
    }

    private Store.Account target(BackendServer.Req req) {
        return store.accounts.get(BackendServer.num(req.p("usr_id"), -1));
    }

    private Set<Integer> liked(int id) {
        return store.relations.getOrDefault(LIKE, Map.of()).getOrDefault(id, Set.of());
    }

    public boolean isMatch(int a, int b) {
        return store.has(LIKE, a, b) && store.has(LIKE, b, a);
    }

    private List<Integer> matches(int id) {
        List<Integer> res = new ArrayList<>();
        for (Integer other : liked(id)) {
            if (isMatch(id, other)) res.add(other);
        }
        return res;
    }

    private List<Integer> likersOf(int id) {
        List<Integer> res = new ArrayList<>();
        store.relations.getOrDefault(LIKE, Map.of()).forEach((from, to) -> {
            if (to.contains(id)) res.add(from);
        });
        return res;
    }

    private JSONObject games(Store.Account me) {
        String seeking = me.fields.getOrDefault("match_gender", "");
        JSONArray res = new JSONArray();
        for (Store.Account a : store.accounts.values()) {
            if (res.size() == ROUND_SIZE) break;
            if (a.id == me.id || server.main.hides(a, "hidden_from_all") || store.has(LIKE, me.id, a.id) || store.has(PASS, me.id, a.id)) {
                continue;
            }
            if (!seeking.isEmpty() && !seeking.equals("0") && !a.gender.isEmpty() && !a.gender.equals(seeking)) continue;
            int min = BackendServer.num(me.fields.getOrDefault("match_age_min", ""), 0), max = BackendServer.num(me.fields.getOrDefault("match_age_max", ""), 999);
            if (a.age > 0 && (a.age < min || a.age > max)) continue;
            JSONObject card = server.memberJson(a);
            card.put("like_me", store.has(LIKE, a.id, me.id));
            card.put("messaged_me", 0);
            card.put("latest_message_status", 0);
            card.put("astrological_sign", a.fields.getOrDefault("astrological_sign", ""));
            card.put("height", a.fields.getOrDefault("height", ""));
            card.put("disability", a.fields.getOrDefault("disability", ""));
            JSONObject about = new JSONObject();
            about.put("about_me", a.about);
            card.put("about", about);
            res.add(card);
        }
        JSONObject o = BackendServer.ok();
        o.put("res", res);
        return o;
    }

    private JSONObject like(Store.Account me, Store.Account them, boolean like) {
        if (them == null || them.id == me.id) return BackendServer.error(BackendServer.PROFILE_DELETED, "This profile has been deleted");
        store.relate(like ? LIKE : PASS, me.id, them.id, true);
        store.relate(like ? PASS : LIKE, me.id, them.id, false);
        JSONObject o = BackendServer.ok();
        o.put("content", like && isMatch(me.id, them.id) ? "1" : "0");
        return o;
    }

    private JSONObject undo(Store.Account me, Store.Account them) {
        if (them == null) return BackendServer.error(BackendServer.PROFILE_DELETED, "This profile has been deleted");
        if (!store.relate(PASS, me.id, them.id, false) && !store.relate(LIKE, me.id, them.id, false)) {
            return BackendServer.error(BackendServer.BAD_INPUT, "There is nothing to undo");
        }
        return BackendServer.ok();
    }

    private JSONObject unmatch(Store.Account me, Store.Account them, boolean isLike) {
        if (them == null) return BackendServer.error(BackendServer.PROFILE_DELETED, "This profile has been deleted");
        boolean removed = isLike ? store.relate(LIKE, me.id, them.id, false) : store.relate(LIKE, them.id, me.id, false);
        return removed ? BackendServer.ok() : BackendServer.error(BackendServer.BAD_INPUT, "You are not connected");
    }

    /** Members by id, newest like first; sent_date_utc is when the like (or the later one of a match) was sent. */
    private JSONObject list(BackendServer.Req req, List<Integer> ids) {
        int me = req.user.id;
        List<JSONObject> rows = new ArrayList<>();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Integer id : ids) {
            Store.Account a = store.accounts.get(id);
            if (a == null) continue;
            long mine = store.since(LIKE, me, id), theirs = store.since(LIKE, id, me);
            JSONObject row = server.memberJson(a);
            row.put("like_me", theirs != 0 ? 1 : 0);
            row.put("mutually_like", mine != 0 && theirs != 0 ? 1 : 0);
            row.put("time", Math.max(mine, theirs));
            row.put("sent_date_utc", utc.format(new Date(Math.max(mine, theirs))));
            rows.add(row);
        }
        rows.sort((x, y) -> Long.compare(y.getLongValue("time"), x.getLongValue("time")));
        int from = Math.max(0, BackendServer.num(req.p("from"), 0)), offset = BackendServer.num(req.p("offset"), 25);
        JSONArray res = new JSONArray();
        for (int i = from; i < rows.size() && i < from + offset; i++) {
            rows.get(i).remove("time");
            res.add(rows.get(i));
        }
        JSONObject o = BackendServer.ok();
        o.put("res", res);
        return o;
    }

    private JSONObject freeChat(Store.Account me) {
        JSONObject o = BackendServer.ok();
        o.put("res", matches(me.id).isEmpty() ? "0" : "1");
        return o;
    }
}
