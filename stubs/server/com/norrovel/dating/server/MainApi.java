/*
 * Stand-in for the app's backend (part of the backend stand-in program, see BackendServer): the
 * calls of the main shell. App versions and the update offer, the service agreement and privacy
 * policy that members must agree to again when new terms are published, the wink message lists,
 * the member's profile privacy (read and changed), the online time reports, and suspended members'
 * phone verification (an SMS code, written to the console as a backend would text it). Its data
 * lives here while the program runs. "/publish" (no session) lets a person publish new terms
 * (kind=terms&content=...), a new app version (kind=version&version_code=...&mustupdate=0|1&update_type=...&url=...&content=...),
 * or suspend a member or lift it (kind=suspend|unsuspend&username=...).
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainApi {

    /** A published version of the app. */
    public static class Version {
        public int versionCode, mustUpdate, updateType;
        public String content = "", url = "", fileMd5 = "";
    }

    /** The privacy switches a member sets ("0" or "1"); "privacy" sets the sum of hidden gender keys. */
    static final List<String> PRIVACY_TYPES = Arrays.asList("hidden_from_all", "only_favorite_cansee",
            "hide_from_same_city", "only_same_country_can_see", "only_same_state_can_see", "hidden_account_from_guest");
    private final Store store;
    public final List<Version> versions = new ArrayList<>();
    /** Whether the web payment page is on, handed to the app with its version. */
    public int webpay;
    /** The terms members agree to; a member agrees to the version in force at sign up. */
    public String termsText = "";
    public int termsVersion = 1;
    public final Map<Integer, Integer> agreedTerms = new HashMap<>();
    /** Wink messages by wink type. */
    public final Map<String, String> winks = new LinkedHashMap<>(), specialWinks = new LinkedHashMap<>();
    /** Profile privacy choices by account id: setting name -> value ("gender_hidden": a sum of gender keys). */
    public final Map<Integer, Map<String, String>> privacy = new HashMap<>();
    public final Map<Integer, Long> onlineSeconds = new HashMap<>();
    public final Map<Integer, String> lastVersion = new HashMap<>();
    /** Suspended members by account id: the verification step reached (0 none, 1 phone, 2 phone and Facebook). */
    public final Map<Integer, Integer> suspended = new HashMap<>();
    /** The SMS code last sent to a suspended member, by account id. */
    public final Map<Integer, String> phoneCodes = new HashMap<>();

    public MainApi(Store store) {
        this.store = store;
        winks.put("101", "Hey, I like your profile!");
        winks.put("102", "You made me smile.");
        winks.put("103", "Fancy a chat?");
        specialWinks.put("201", "You are one of a kind.");
        specialWinks.put("202", "Coffee on me?");
    }

    /** The answer to a main-shell call, or null when the call is not one of them. */
    JSONObject route(String call, BackendServer.Req req) {
        boolean get = "GET".equals(req.method);
        switch (call) {
            case "app_info": return appInfo(num(req.p("version_code"), 0));
            case "service_privacy": return get ? terms(req.user) : agree(req);
            case "wink_messages": return list(winks);
            case "wink_messages/special": return list(specialWinks);
            case "online_time": return onlineTime(req);
            case "profile_privacy": return get ? privacy(req.user) : changePrivacy(req);
            case "suspended/phone_code": return phoneCode(req);
            case "suspended/verify_phone": return verifyPhone(req);
            default: return null;
        }
    }

    private static int num(String s, int dflt) {
        return BackendServer.num(s, dflt);
    }

    /** Whether the member turned the privacy setting on. */
    boolean hides(Store.Account a, String setting) {
        return "1".equals(privacy.getOrDefault(a.id, Map.of()).get(setting));
    }

    private JSONObject changePrivacy(BackendServer.Req req) {
        String type = req.p("type"), value = req.p("value");
        if (type.equals("privacy") ? num(value, -1) < 0 : !PRIVACY_TYPES.contains(type) || !value.matches("[01]")) {
            return BackendServer.error(BackendServer.BAD_INPUT, "Unknown privacy setting " + type + "=" + value);
        }
        privacy.computeIfAbsent(req.user.id, k -> new HashMap<>()).put(type.equals("privacy") ? "gender_hidden" : type, value);
        return BackendServer.ok();
    }

    public boolean hasAgreed(Store.Account a) {
        return agreedTerms.getOrDefault(a.id, termsVersion) >= termsVersion;
    }

    JSONObject publish(BackendServer.Req req) {
        if ("terms".equals(req.p("kind"))) {
            if (req.p("content").isEmpty()) return BackendServer.error(BackendServer.BAD_INPUT, "The terms have no text");
            for (Store.Account a : store.accounts.values()) agreedTerms.putIfAbsent(a.id, termsVersion);
            termsVersion++;
            termsText = req.p("content");
            return BackendServer.ok();
        }
        if ("version".equals(req.p("kind"))) {
            Version v = new Version();
            v.versionCode = num(req.p("version_code"), 0);
            if (v.versionCode <= 0) return BackendServer.error(BackendServer.BAD_INPUT, "A version needs a version_code above 0");
            v.mustUpdate = "1".equals(req.p("mustupdate")) ? 1 : 0;
            v.updateType = num(req.p("update_type"), 1);
            v.content = req.p("content");
            v.url = req.p("url");
            v.fileMd5 = req.p("file_md5");
            versions.removeIf(o -> o.versionCode == v.versionCode);
            versions.add(v);
            return BackendServer.ok();
        }
        if ("suspend".equals(req.p("kind")) || "unsuspend".equals(req.p("kind"))) {
            Store.Account a = store.findByName(req.p("username"));
            if (a == null) return BackendServer.error(BackendServer.UNKNOWN_ACCOUNT, "No account matches this username");
            if ("suspend".equals(req.p("kind"))) suspended.putIfAbsent(a.id, 0);
            else suspended.remove(a.id);
            return BackendServer.ok();
        }
        return BackendServer.error(BackendServer.BAD_INPUT, "kind is terms, version, suspend or unsuspend");
    }

    /** current: the version the app runs; latest: the newest one, forced when any version after the app's is. */
    private JSONObject appInfo(int running) {
        Version current = null, latest = null;
        boolean forced = false;
        for (Version v : versions) {
            if (v.versionCode == running) current = v;
            if (v.versionCode > running && (latest == null || v.versionCode > latest.versionCode)) latest = v;
            forced |= v.versionCode > running && v.mustUpdate == 1;
        }
        JSONObject cur = versionJson(current, running);
        JSONObject o = BackendServer.ok();
        o.put("current", cur);
        if (latest == null) {
            o.put("latest", cur);
        } else {
            JSONObject l = versionJson(latest, running);
            l.put("mustupdate", forced ? 1 : 0);
            o.put("latest", l);
        }
        return o;
    }

    private JSONObject versionJson(Version v, int code) {
        JSONObject o = new JSONObject(true);
        o.put("version_code", v == null ? code : v.versionCode);
        o.put("mustupdate", v == null ? 0 : v.mustUpdate);
        o.put("update_type", v == null ? 1 : v.updateType);
        o.put("content", v == null ? "" : v.content);
        o.put("url", v == null ? "" : v.url);
        o.put("file_md5", v == null ? "" : v.fileMd5);
        o.put("webpay", webpay);
        return o;
    }

    private JSONObject terms(Store.Account a) {
        JSONObject o = BackendServer.ok();
        o.put("content", hasAgreed(a) ? "" : termsText);
        return o;
    }

    private JSONObject agree(BackendServer.Req req) {
        if (!"1".equals(req.p("agree"))) {
            return BackendServer.error(BackendServer.BAD_INPUT, "The terms were not accepted");
        }
        agreedTerms.put(req.user.id, termsVersion);
        return terms(req.user);
    }

    /** Texts a suspended member a code for the phone number sent (here: the console). */
    private JSONObject phoneCode(BackendServer.Req req) {
        if (!suspended.containsKey(req.user.id)) return BackendServer.error(BackendServer.BAD_INPUT, "This account is not suspended");
        if (!req.p("phone").matches("\\+?[0-9 ]{6,20}")) {
            return BackendServer.error(BackendServer.BAD_INPUT, "Please enter a valid phone number");
        }
        String code = store.digits(4);
        phoneCodes.put(req.user.id, code);
        System.out.println("SMS to " + req.p("phone") + ": your verification code is " + code);
        return BackendServer.ok();
    }

    /** The code texted to the member verifies their phone: the first step of lifting a suspension. */
    private JSONObject verifyPhone(BackendServer.Req req) {
        if (!req.p("code").equals(phoneCodes.get(req.user.id))) {
            return BackendServer.error(BackendServer.CAPTCHA_WRONG, "The verification code is not correct");
        }
        phoneCodes.remove(req.user.id);
        suspended.computeIfPresent(req.user.id, (id, step) -> Math.max(step, 1));
        JSONObject o = BackendServer.ok();
        o.put("user_suspended_verify_process", suspended.getOrDefault(req.user.id, 0));
        return o;
    }

    private static JSONObject list(Map<String, String> messages) {
        JSONArray res = new JSONArray();
        for (Map.Entry<String, String> e : messages.entrySet()) {
            JSONObject w = new JSONObject(true);
            w.put("wink_type", e.getKey());
            w.put("content", e.getValue());
            res.add(w);
        }
        JSONObject o = BackendServer.ok();
        o.put("res", res);
        return o;
    }

    private JSONObject onlineTime(BackendServer.Req req) {
        if (!req.p("seconds").matches("\\d{1,9}")) {
            return BackendServer.error(BackendServer.BAD_INPUT, "seconds is a whole number");
        }
        onlineSeconds.merge(req.user.id, Long.parseLong(req.p("seconds")), Long::sum);
        lastVersion.put(req.user.id, req.p("version"));
        return BackendServer.ok();
    }

    private JSONObject privacy(Store.Account a) {
        Map<String, String> p = privacy.getOrDefault(a.id, new HashMap<>());
        JSONObject o = BackendServer.ok();
        for (String key : new String[]{"hidden_from_all", "only_same_country_can_see", "hidden_account_from_guest",
                "only_same_state_can_see"}) {
            o.put(key, num(p.getOrDefault(key, "0"), 0));
        }
        o.put("only_favorite_cansee", p.getOrDefault("only_favorite_cansee", "0"));
        o.put("hide_from_same_city", p.getOrDefault("hide_from_same_city", "0"));
        JSONObject genders = new JSONObject(true);
        int hidden = num(p.getOrDefault("gender_hidden", "0"), 0);
        for (int bit = 1; bit > 0 && bit <= hidden; bit <<= 1) {
            if ((hidden & bit) != 0) {
                JSONObject g = new JSONObject();
                g.put("profile_hidden", 1);
                genders.put(String.valueOf(bit), g);
            }
        }
        o.put("privacy", genders.toJSONString());
        return o;
    }
}
