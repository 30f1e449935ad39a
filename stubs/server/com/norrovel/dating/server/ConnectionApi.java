/*
 * Stand-in for the app's backend (part of the backend stand-in program, see BackendServer): the
 * connection calls. "connections" pages through one of a member's lists: who faved me and my
 * faves, and the meet hub's matches, visitors, you like, like you, super-like you and your
 * super-like, all worked out from the Store's relations. A visit is recorded here whenever a
 * member fetches another member's profile.
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ConnectionApi {
    static final String FAVORITE = "favorite", LIKE = "like", SUPER_LIKE = "super_like";
    static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    private final BackendServer server;
    private final Store store;
    /** Member id -> (visitor id -> time of the last visit), the latest visit last. */
    final Map<Integer, LinkedHashMap<Integer, Long>> visitors = new HashMap<>();

    ConnectionApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** The answer to a connection call, or null when the call is not one (a profile fetch records a visit first). */
    JSONObject route(String call, BackendServer.Req req) {
        if (call.equals("profile")) {
            Store.Account viewed = store.accounts.get(toInt(req.p("usr_id")));
            if (viewed != null && viewed != req.user) {
                LinkedHashMap<Integer, Long> v = visitors.computeIfAbsent(viewed.id, k -> new LinkedHashMap<>());
                v.remove(req.user.id);
                v.put(req.user.id, System.currentTimeMillis());
            }
            return null;
        }
        return call.equals("connections") ? list(req) : null;
    }

    private JSONObject list(BackendServer.Req req) {
        int me = req.user.id;
        List<Integer> ids;
        switch (req.p("list")) {
            case "faved_me": ids = to(FAVORITE, me); break;
            case "my_faves": ids = from(FAVORITE, me); break;
            case "you_like": ids = from(LIKE, me); break;
            case "like_you": ids = to(LIKE, me); break;
            case "super_like_you": ids = to(SUPER_LIKE, me); break;
            case "your_super_like": ids = from(SUPER_LIKE, me); break;
            case "match":
                ids = from(LIKE, me);
                ids.removeIf(id -> !store.has(LIKE, id, me));
                break;
            case "visitor":
                ids = new ArrayList<>(visitors.getOrDefault(me, new LinkedHashMap<>()).keySet());
                break;
            default: return BackendServer.error(BackendServer.BAD_INPUT, "Unknown list " + req.p("list"));
        }
        java.util.Collections.reverse(ids);
        int size = Math.max(1, toInt(req.p("offset")));
        int start = Math.max(0, toInt(req.p("page"))) * size;
        JSONArray res = new JSONArray();
        for (int i = start; i < Math.min(ids.size(), start + size); i++) {
            Store.Account a = store.accounts.get(ids.get(i));
            if (a != null) res.add(item(req.user, a));
        }
        JSONObject o = BackendServer.ok();
        o.put("res", res);
        o.put("total", ids.size());
        return o;
    }

    /** The ids "from" has the relation with, in the order it made them. */
    private List<Integer> from(String kind, int from) {
        return new ArrayList<>(store.relations.getOrDefault(kind, Map.of()).getOrDefault(from, Set.of()));
    }

    /** The ids that have the relation with "to". */
    private List<Integer> to(String kind, int to) {
        List<Integer> ids = new ArrayList<>();
        store.relations.getOrDefault(kind, Map.of()).forEach((from, targets) -> {
            if (targets.contains(to)) ids.add(from);
        });
        return ids;
    }

    /** One row of a list, as the member "me" sees the other member "a". */
    private JSONObject item(Store.Account me, Store.Account a) {
        JSONObject o = new JSONObject(true);
        o.put("usr_id", String.valueOf(a.id));
        o.put("username", a.username);
        o.put("gender", a.gender);
        o.put("age", String.valueOf(a.age));
        o.put("country", a.country);
        o.put("state", a.state);
        o.put("city", a.city);
        o.put("disability", a.fields.getOrDefault("disability", ""));
        for (Store.Photo p : a.photos) {
            if (!p.isPrivate) {
                o.put("picture", server.pictureJson(p));
                break;
            }
        }
        o.put("isGuest", a.fields.getOrDefault("isGuest", "1"));
        o.put("income_verify", a.fields.getOrDefault("income_verify", "0"));
        o.put("photo_verify", a.fields.getOrDefault("photo_verify", "0"));
        o.put("not_accepting_flirting", a.fields.getOrDefault("not_accepting_flirting", "0"));
        o.put("profileHidden", "1".equals(a.fields.get("hidden_from_all")));
        o.put("isFavorited", store.has(FAVORITE, me.id, a.id) ? 1 : 0);
        o.put("isWinked", System.currentTimeMillis() - store.winks.getOrDefault(me.id + ">" + a.id, 0L) < WEEK ? 1 : 0);
        o.put("mutually_like", store.has(LIKE, me.id, a.id) && store.has(LIKE, a.id, me.id) ? 1 : 0);
        return o;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
