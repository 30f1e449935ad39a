/*
 * Stand-in for the backend's settings calls (part of the backend stand-in program, see
 * BackendServer): blocking and the block list, password change, Facebook disconnect (the sign-in
 * service itself is not rebuilt: an account only holds the Facebook id it was linked with), profile
 * privacy changes (MainApi answers their GET), e-mail and username change, and the service agreement and privacy policy pages.
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

class SettingsApi {
    static final int BLOCK_PAGE_SIZE = 20;
    /** The privacy switches changeProfilePrivacy sets ("0" or "1"); "privacy" sets the sum of hidden gender keys. */
    static final List<String> PRIVACY_TYPES = Arrays.asList("hidden_from_all", "only_favorite_cansee",
            "hide_from_same_city", "only_same_country_can_see", "only_same_state_can_see", "hidden_account_from_guest");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{3,20}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final BackendServer server;
    private final Store store;

    SettingsApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** The answer to a settings call of a signed-in member, or null when the call is not one. */
    JSONObject route(String call, BackendServer.Req req) {
        switch (call) {
            case "block": return block(req);
            case "block_list": return blockList(req);
            case "password/reset": return changePassword(req);
            case "facebook/disconnect": return disconnectFacebook(req);
            case "profile_privacy": return changePrivacy(req);
            case "email/change": return changeEmail(req);
            case "username/change": return changeUsername(req);
            default: return null;
        }
    }

    private JSONObject block(BackendServer.Req req) {
        Store.Account other = store.accounts.get(parseInt(req.p("usr_id"), -1));
        if (other == null) return BackendServer.error(BackendServer.PROFILE_DELETED, "This profile has been deleted");
        if (other == req.user) return BackendServer.error(BackendServer.BAD_INPUT, "You can't block yourself");
        switch (req.p("action")) {
            case "block": req.user.blocked.add(other.id); break;
            case "un_block": req.user.blocked.remove(other.id); break;
            default: return BackendServer.error(BackendServer.BAD_INPUT, "Unknown action " + req.p("action"));
        }
        return BackendServer.ok();
    }

    /** One page (0 first) of the members the user blocked, the latest first. */
    private JSONObject blockList(BackendServer.Req req) {
        List<Integer> ids = new ArrayList<>(req.user.blocked);
        java.util.Collections.reverse(ids);
        int from = Math.max(0, parseInt(req.p("page"), 0)) * BLOCK_PAGE_SIZE;
        JSONArray res = new JSONArray();
        for (int i = from; i < ids.size() && i < from + BLOCK_PAGE_SIZE; i++) {
            Store.Account a = store.accounts.get(ids.get(i));
            if (a == null) continue;
            JSONObject item = new JSONObject(true);
            item.put("usr_id", String.valueOf(a.id));
            item.put("username", a.username);
            item.put("age", String.valueOf(a.age));
            item.put("gender", a.gender);
            item.put("country", a.country);
            item.put("state", a.state);
            item.put("city", a.city);
            item.put("blocked", true);
            for (Store.Photo p : a.photos) {
                if (p.isPrivate) continue;
                JSONObject picture = new JSONObject(true);
                picture.put("pic_id", p.id);
                picture.put("picture", server.baseUrl() + "photo/" + p.id);
                picture.put("icon", server.baseUrl() + "photo/" + p.id);
                item.put("picture", picture);
                break;
            }
            res.add(item);
        }
        JSONObject o = BackendServer.ok();
        o.put("res", res);
        return o;
    }

    private JSONObject changePassword(BackendServer.Req req) {
        String password = req.params.getOrDefault("new_password", "");
        if (!req.user.password.equals(req.params.getOrDefault("old_password", ""))) {
            return BackendServer.error(BackendServer.WRONG_PASSWORD, "The current password is not correct");
        }
        if (password.length() < 6 || password.length() > 30) {
            return BackendServer.error(BackendServer.BAD_INPUT, "A password has 6 to 30 characters");
        }
        if (!password.equals(req.params.get("confirm_password"))) {
            return BackendServer.error(BackendServer.BAD_INPUT, "The new passwords do not match");
        }
        req.user.password = password;
        req.user.failedLogins = 0;
        return BackendServer.ok();
    }

    private JSONObject disconnectFacebook(BackendServer.Req req) {
        if (req.user.facebookId.isEmpty()) {
            return BackendServer.error(BackendServer.BAD_INPUT, "This account is not connected to Facebook");
        }
        req.user.facebookId = "";
        return BackendServer.ok();
    }

    private JSONObject changePrivacy(BackendServer.Req req) {
        String type = req.p("type"), value = req.p("value");
        if (type.equals("privacy") ? parseInt(value, -1) < 0 : !PRIVACY_TYPES.contains(type) || !value.matches("[01]")) {
            return BackendServer.error(BackendServer.BAD_INPUT, "Unknown privacy setting " + type + "=" + value);
        }
        // Kept with the main shell's privacy data, which answers the GET of profile_privacy.
        server.main.privacy.computeIfAbsent(req.user.id, k -> new java.util.HashMap<>())
                .put(type.equals("privacy") ? "gender_hidden" : type, value);
        return BackendServer.ok();
    }

    private JSONObject changeEmail(BackendServer.Req req) {
        String email = req.p("email");
        if (!req.user.password.equals(req.params.getOrDefault("password", ""))) {
            return BackendServer.error(BackendServer.WRONG_PASSWORD, "The password is not correct");
        }
        if (!EMAIL.matcher(email).matches()) return BackendServer.error(BackendServer.BAD_INPUT, "Please enter a valid e-mail address");
        Store.Account other = store.findByNameOrEmail(email);
        if (other != null && other != req.user) {
            return BackendServer.error(BackendServer.EMAIL_TAKEN, "This e-mail address is already registered");
        }
        req.user.email = email;
        return BackendServer.ok();
    }

    private JSONObject changeUsername(BackendServer.Req req) {
        String username = req.p("username");
        if (!USERNAME.matcher(username).matches()) {
            return BackendServer.error(BackendServer.BAD_INPUT, "A username has 3 to 20 letters, digits or underscores");
        }
        Store.Account other = store.findByName(username);
        if (other != null && other != req.user) return BackendServer.error(BackendServer.NAME_TAKEN, "This username is already taken");
        req.user.username = username;
        return BackendServer.ok();
    }

    /** The service agreement (/terms/service) and privacy policy (/terms/privacy) pages. */
    BackendServer.Reply terms(BackendServer.Req req) {
        String page = req.path.size() == 2 ? req.path.get(1) : "";
        String title = page.equals("service") ? "Service agreement" : page.equals("privacy") ? "Privacy policy" : null;
        if (title == null) return BackendServer.json(BackendServer.error(BackendServer.NOT_FOUND, "No such page"));
        BackendServer.Reply r = new BackendServer.Reply();
        r.contentType = "text/html; charset=utf-8";
        r.bytes = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>This is the "
                + title.toLowerCase() + " of the test backend.</p></body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
