/*
 * Stand-in for the app's backend (part of the backend stand-in program, see BackendServer): the
 * Let's Meet calls. Cards are dealt from the store's members (not oneself, not hidden from all, not
 * yet liked or passed, of the gender sought when one is set); likes and passes are recorded, two
 * members who like each other are a match; the like-me, I-like and match lists, unmatch, the
 * member's profile privacy and the free chat status that matches open.
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SparkApi {
    /** Cards dealt in one round. */
    public static final int ROUND_SIZE = 10;
    private final BackendServer server;
    /** member id -> (liked member id -> time of the like). */
    public final Map<Integer, Map<Integer, Long>> likes = new HashMap<>();
    /** member id -> (passed member id -> time of the pass). */
    public final Map<Integer, Map<Integer, Long>> passes = new HashMap<>();
    /** member id -> privacy settings by field ("hidden_from_all", "only_favorite_cansee"). */
    public final Map<Integer, Map<String, String>> privacy = new HashMap<>();

    SparkApi(BackendServer server) {
        this.server = server;
    }

    static boolean handles(String call) {
        return call.startsWith("letsmeet/") || call.equals("profile_privacy") || call.equals("free_chat_status");
    }

    JSONObject route(BackendServer.Req req, String call) {
        Store.Account me = req.user;
        switch (call) {
            case "letsmeet/games": return games(me);
            case "letsmeet/like": return like(me, target(req), "1".equals(req.p("like")));
            case "letsmeet/undo": return undo(me, target(req));
            case "letsmeet/matches": return list(req, matches(me.id));
            case "letsmeet/like_me": return list(req, likersOf(me.id));
            case "letsmeet/i_like": return list(req, new ArrayList<>(of(likes, me.id).keySet()));
            case "letsmeet/unmatch": return unmatch(me, target(req), "1".equals(req.p("is_like")));
            case "profile_privacy": return "POST".equals(req.method) ? setPrivacy(me, req) : getPrivacy(me);
            case "free_chat_status": return freeChat(me);
            default: return BackendServer.error(BackendServer.NOT_FOUND, "Not found: /" + call);
        }
    }

    private Store.Account target(BackendServer.Req req) {
        try {
            return server.store.accounts.get(Integer.parseInt(req.p("usr_id")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<Integer, Long> of(Map<Integer, Map<Integer, Long>> all, int id) {
        return all.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    public boolean isMatch(int a, int b) {
        return of(likes, a).containsKey(b) && of(likes, b).containsKey(a);
    }

    private List<Integer> matches(int id) {
        List<Integer> res = new ArrayList<>();
        for (Integer other : of(likes, id).keySet()) {
            if (isMatch(id, other)) res.add(other);
        }
        return res;
    }

    private List<Integer> likersOf(int id) {
        List<Integer> res = new ArrayList<>();
        for (Map.Entry<Integer, Map<Integer, Long>> e : likes.entrySet()) {
            if (e.getValue().containsKey(id)) res.add(e.getKey());
        }
        return res;
    }

    private boolean hidden(Store.Account a) {
        return "1".equals(privacy.getOrDefault(a.id, Map.of()).get("hidden_from_all"));
    }

    private JSONObject games(Store.Account me) {
        String seeking = me.fields.getOrDefault("match_gender", "");
        JSONArray res = new JSONArray();
        for (Store.Account a : server.store.accounts.values()) {
            if (res.size() == ROUND_SIZE) break;
            if (a.id == me.id || hidden(a) || of(likes, me.id).containsKey(a.id) || of(passes, me.id).containsKey(a.id)) {
                continue;
            }
            if (!seeking.isEmpty() && !seeking.equals("0") && !a.gender.isEmpty() && !a.gender.equals(seeking)) continue;
            int min = parse(me.fields.getOrDefault("match_age_min", ""), 0), max = parse(me.fields.getOrDefault("match_age_max", ""), 999);
            if (a.age > 0 && (a.age < min || a.age > max)) continue;
            JSONObject card = member(a);
            card.put("like_me", of(likes, a.id).containsKey(me.id));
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

    private JSONObject member(Store.Account a) {
        JSONObject o = new JSONObject(true);
        o.put("usr_id", String.valueOf(a.id));
        o.put("username", a.username);
        o.put("gender", a.gender);
        o.put("age", String.valueOf(a.age));
        o.put("country", a.country);
        o.put("state", a.state);
        o.put("city", a.city);
        JSONArray pictures = new JSONArray();
        for (Store.Photo p : a.photos) {
            if (p.isPrivate) continue;
            JSONObject pic = new JSONObject(true);
            pic.put("picture", server.baseUrl() + "photo/" + p.id);
            pic.put("icon", server.baseUrl() + "photo/" + p.id);
            pic.put("active", 1);
            pictures.add(pic);
        }
        o.put("pictures", pictures);
        if (!pictures.isEmpty()) o.put("picture", pictures.get(0));
        o.put("numberofpictures", String.valueOf(pictures.size()));
        o.put("isGuest", "1");
        o.put("income_verify", "0");
        o.put("photo_verify", "0");
        return o;
    }

    private JSONObject like(Store.Account me, Store.Account them, boolean like) {
        if (them == null || them.id == me.id) return BackendServer.error(BackendServer.PROFILE_DELETED, "This profile has been deleted");
        of(like ? likes : passes, me.id).put(them.id, System.currentTimeMillis());
        of(like ? passes : likes, me.id).remove(them.id);
        JSONObject o = BackendServer.ok();
        o.put("content", like && isMatch(me.id, them.id) ? "1" : "0");
        return o;
    }

    private JSONObject undo(Store.Account me, Store.Account them) {
        if (them == null) return BackendServer.error(BackendServer.PROFILE_DELETED, "This profile has been deleted");
        if (of(passes, me.id).remove(them.id) == null && of(likes, me.id).remove(them.id) == null) {
            return BackendServer.error(BackendServer.BAD_INPUT, "There is nothing to undo");
        }
        return BackendServer.ok();
    }

    private JSONObject unmatch(Store.Account me, Store.Account them, boolean isLike) {
        if (them == null) return BackendServer.error(BackendServer.PROFILE_DELETED, "This profile has been deleted");
        Long removed = isLike ? of(likes, me.id).remove(them.id) : of(likes, them.id).remove(me.id);
        return removed == null ? BackendServer.error(BackendServer.BAD_INPUT, "You are not connected") : BackendServer.ok();
    }

    /** Members by id, newest like first; sent_date_utc is when the like (or the later one of a match) was sent. */
    private JSONObject list(BackendServer.Req req, List<Integer> ids) {
        int me = req.user.id;
        List<JSONObject> rows = new ArrayList<>();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Integer id : ids) {
            Store.Account a = server.store.accounts.get(id);
            if (a == null) continue;
            long mine = of(likes, me).getOrDefault(id, 0L), theirs = of(likes, id).getOrDefault(me, 0L);
            JSONObject row = member(a);
            row.put("like_me", theirs != 0 ? 1 : 0);
            row.put("mutually_like", mine != 0 && theirs != 0 ? 1 : 0);
            row.put("time", Math.max(mine, theirs));
            row.put("sent_date_utc", utc.format(new Date(Math.max(mine, theirs))));
            rows.add(row);
        }
        rows.sort((x, y) -> Long.compare(y.getLongValue("time"), x.getLongValue("time")));
        int from = Math.max(0, parse(req.p("from"), 0)), offset = parse(req.p("offset"), 25);
        JSONArray res = new JSONArray();
        for (int i = from; i < rows.size() && i < from + offset; i++) {
            rows.get(i).remove("time");
            res.add(rows.get(i));
        }
        JSONObject o = BackendServer.ok();
        o.put("res", res);
        return o;
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private JSONObject getPrivacy(Store.Account me) {
        Map<String, String> p = privacy.getOrDefault(me.id, Map.of());
        JSONObject o = BackendServer.ok();
        o.put("hidden_from_all", parse(p.getOrDefault("hidden_from_all", "0"), 0));
        o.put("only_favorite_cansee", parse(p.getOrDefault("only_favorite_cansee", "0"), 0));
        JSONObject groups = new JSONObject(true);
        for (String group : new String[]{"1", "2"}) {
            JSONObject g = new JSONObject();
            g.put("photo_hidden", parse(p.getOrDefault(group + "_photo_hidden", "0"), 0));
            groups.put(group, g);
        }
        o.put("privacy", groups);
        return o;
    }

    private JSONObject setPrivacy(Store.Account me, BackendServer.Req req) {
        String type = req.p("type"), value = req.p("value");
        if (type.isEmpty() || !(value.equals("0") || value.equals("1"))) {
            return BackendServer.error(BackendServer.BAD_INPUT, "Unknown privacy setting");
        }
        privacy.computeIfAbsent(me.id, k -> new HashMap<>()).put(type, value);
        return BackendServer.ok();
    }

    private JSONObject freeChat(Store.Account me) {
        JSONObject o = BackendServer.ok();
        o.put("res", matches(me.id).isEmpty() ? "0" : "1");
        return o;
    }
}
