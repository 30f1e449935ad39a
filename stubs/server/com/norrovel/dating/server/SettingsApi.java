/*
 * Stand-in for the backend's settings calls (part of the backend stand-in program, see
 * BackendServer): blocking and the block list, password change, Facebook disconnect (the sign-in
 * service itself is not rebuilt: an account only holds the Facebook id it was linked with), e-mail
 * and username change, and the service agreement and privacy policy pages (the terms last published).
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class SettingsApi {
    static final int BLOCK_PAGE_SIZE = 20;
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
            case "email/change": return changeEmail(req);
            case "username/change": return changeUsername(req);
            default: return null;
        }
    }

    private JSONObject block(BackendServer.Req req) {
        Store.Account other = store.accounts.get(BackendServer.num(req.p("usr_id"), -1));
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
        int from = Math.max(0, BackendServer.num(req.p("page"), 0)) * BLOCK_PAGE_SIZE;
        JSONArray res = new JSONArray();
        for (int i = from; i < ids.size() && i < from + BLOCK_PAGE_SIZE; i++) {
            Store.Account a = store.accounts.get(ids.get(i));
            if (a == null) continue;
            JSONObject item = server.memberJson(a);
            item.put("blocked", true);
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
        // The terms last published (/publish kind=terms) cover both pages.
        String text = server.main.termsText.isEmpty() ? "This is the " + title.toLowerCase() + " of the test backend."
                : server.main.termsText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        r.bytes = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }
}
