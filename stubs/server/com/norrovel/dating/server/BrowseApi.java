/*
 * Stand-in for the app's backend (part of the backend stand-in program, see BackendServer): the
 * browse calls. "browse" filters the members the Store holds by what the app's saved filter sends
 * (seeking gender, age, region, photos, height and the profile attribute lists), sorts them (last
 * online, newest, nearby) and hands out one page; "monthly_stars" pages through this month's new
 * members with photos, those with the most photos first.
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BrowseApi {
    /** A member seen within this time counts as online. */
    public static final long ONLINE_MILLIS = 10 * 60_000L;
    /** Profile attributes the filter may restrict: request key -> profile field, each a set of keys. */
    private static final String[][] LIST_FILTERS = {{"ethnicity", "ethnicity"}, {"body_type", "body_type"},
            {"religion", "religion"}, {"smoking", "smoking"}, {"income", "income"},
            {"personality", "personality"}, {"role", "role"}};
    /** Attributes sent as a sum of bit keys: request key -> profile field. */
    private static final String[][] BIT_FILTERS = {{"m_type", "m_type"}, {"living_with", "disability"}};

    private final Store store;
    private final BackendServer server;

    BrowseApi(Store store, BackendServer server) {
        this.store = store;
        this.server = server;
    }

    /** The answer to a browse call, or null when the call isn't one. */
    JSONObject route(String call, BackendServer.Req req) {
        switch (call) {
            case "browse": return browse(req);
            case "monthly_stars": return monthlyStars(req);
            default: return null;
        }
    }

    /** The last time the member used any session, or when they joined. */
    public long lastOnline(Store.Account a) {
        long last = a.created;
        for (Store.Session s : store.sessions.values()) {
            if (s.userId == a.id) last = Math.max(last, s.lastUsed);
        }
        return last;
    }

    private JSONObject browse(BackendServer.Req req) {
        String type = req.p("type");
        List<Store.Account> found = new ArrayList<>();
        for (Store.Account a : store.accounts.values()) {
            if (a.id != req.user.id && matches(a, req, type)) found.add(a);
        }
        Comparator<Store.Account> newest = Comparator.comparingLong((Store.Account a) -> a.created).reversed();
        Comparator<Store.Account> online = Comparator.comparingLong(this::lastOnline).reversed();
        if (type.equals("nearby") || (!type.equals("certified") && req.p("sort_by").equals("1"))) {
            found.sort(Comparator.comparingInt((Store.Account a) -> nearness(req.user, a)).thenComparing(online));
        } else if (req.p("sort_by").equals("2")) {
            found.sort(newest);
        } else {
            found.sort(online);
        }
        return page(found, req);
    }

    private boolean matches(Store.Account a, BackendServer.Req req, String type) {
        if (type.equals("certified")) return "1".equals(a.fields.get("income_verify"));
        if (type.equals("nearby")) return !req.user.country.isEmpty() && req.user.country.equals(a.country);
        int seeking = toInt(req.p("lookingfor"));
        if (seeking > 0 && (seeking & toInt(a.gender)) == 0) return false;
        if (!req.p("minage").isEmpty() && a.age < toInt(req.p("minage"))) return false;
        if (!req.p("maxage").isEmpty() && a.age > toInt(req.p("maxage"))) return false;
        if (req.p("photo_only").equals("1") && publicPhotos(a) == 0) return false;
        if (req.p("location_type").equals("1")) {
            if (!anyKey(req.p("country")) && !req.p("country").equals(a.country)) return false;
            if (!anyKey(req.p("state")) && !req.p("state").equals(a.state)) return false;
            String city = req.p("city");
            if (!city.isEmpty() && !city.equalsIgnoreCase(a.city)) return false;
        } else if (req.p("location_type").equals("2")) {
            if (!req.user.country.equals(a.country)) return false;
        }
        String height = a.fields.get("height");
        if (height != null && !height.isEmpty()) {
            int h = toInt(height);
            if (!req.p("height_min").isEmpty() && h < toInt(req.p("height_min"))) return false;
            if (!req.p("height_max").isEmpty() && h > toInt(req.p("height_max"))) return false;
        }
        for (String[] f : LIST_FILTERS) {
            Set<String> keys = new HashSet<>(Arrays.asList(req.p(f[0]).split("\\s*,\\s*")));
            keys.remove("");
            if (keys.isEmpty() || keys.contains("0")) continue;
            if (!keys.contains(a.fields.getOrDefault(f[1], ""))) return false;
        }
        for (String[] f : BIT_FILTERS) {
            int sum = toInt(req.p(f[0]));
            if (sum > 0 && (sum & toInt(a.fields.getOrDefault(f[1], "0"))) == 0) return false;
        }
        return true;
    }

    /** 0 same city, 1 same state, 2 same country, 3 elsewhere. */
    private static int nearness(Store.Account me, Store.Account a) {
        if (me.country.isEmpty() || !me.country.equals(a.country)) return 3;
        if (me.state.isEmpty() || !me.state.equals(a.state)) return 2;
        return !me.city.isEmpty() && me.city.equalsIgnoreCase(a.city) ? 0 : 1;
    }

    private JSONObject monthlyStars(BackendServer.Req req) {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        List<Store.Account> stars = new ArrayList<>();
        for (Store.Account a : store.accounts.values()) {
            if (a.created >= month.getTimeInMillis() && publicPhotos(a) > 0) stars.add(a);
        }
        stars.sort(Comparator.comparingInt(BrowseApi::publicPhotos).reversed()
                .thenComparing(Comparator.comparingLong((Store.Account a) -> a.created).reversed()));
        return page(stars, req);
    }

    /** Page "page" (from 0) of "offset" members. */
    private JSONObject page(List<Store.Account> all, BackendServer.Req req) {
        int size = Math.max(1, toInt(req.p("offset")));
        int from = Math.max(0, toInt(req.p("page"))) * size;
        JSONArray res = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) res.add(item(all.get(i)));
        JSONObject o = BackendServer.ok();
        o.put("res", res);
        o.put("total", all.size());
        return o;
    }

    private JSONObject item(Store.Account a) {
        JSONObject o = new JSONObject(true);
        o.put("usr_id", String.valueOf(a.id));
        o.put("username", a.username);
        o.put("gender", a.gender);
        o.put("age", String.valueOf(a.age));
        o.put("country", a.country);
        o.put("state", a.state);
        o.put("city", a.city);
        for (Store.Photo p : a.photos) {
            if (!p.isPrivate) {
                o.put("picture", server.pictureJson(p));
                break;
            }
        }
        o.put("numberofpictures", String.valueOf(publicPhotos(a)));
        o.put("online", System.currentTimeMillis() - lastOnline(a) < ONLINE_MILLIS ? "1" : "0");
        o.put("isGuest", a.fields.getOrDefault("isGuest", "1"));
        o.put("income_verify", a.fields.getOrDefault("income_verify", "0"));
        o.put("photo_verify", a.fields.getOrDefault("photo_verify", "0"));
        return o;
    }

    private static int publicPhotos(Store.Account a) {
        int n = 0;
        for (Store.Photo p : a.photos) if (!p.isPrivate) n++;
        return n;
    }

    private static boolean anyKey(String key) {
        return key.isEmpty() || key.equals("-1");
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
