/*
 * Stand-in for the app's backend (the REST server behind lib.http.RestClient and the parts'
 * HttpApiClient classes), which can't be had here. A small program on 127.0.0.1 with one
 * in-memory Store. It does the work on what it is sent: accounts, sign up, log in (a session
 * token and the member's jid on this machine), log out, login conflicts, session expiry,
 * profiles, photo upload (bytes kept and served back), captcha, forgot password and feedback.
 *
 * Wire format: requests are form fields (POST) or query parameters (GET); calls that need a
 * member carry the session token as the first path segment ("/<token>/profile"). Answers are
 * JSON objects with "errcode" 0 on success; errors are {"errcode":N,"errmsg":"..."}.
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
    public static final int SESSION_EXPIRED = 100, UNKNOWN_ACCOUNT = 110, WRONG_PASSWORD = 111,
            NAME_TAKEN = 112, EMAIL_TAKEN = 113, BAD_INPUT = 114, CAPTCHA_REQUIRED = 115,
            CAPTCHA_WRONG = 116, PROFILE_DELETED = 125, LOGIN_CONFLICT = 130, NOT_FOUND = 404;
    /** Failed log ins in a row after which the account asks for a captcha. */
    public static final int CAPTCHA_AFTER = 3;
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{3,20}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    public final Store store = new Store();
    private final ConnectionApi connectionApi = new ConnectionApi(this);
    public final MainApi main = new MainApi(store);
    public final PaymentApi payment = new PaymentApi();
    private final BrowseApi browseApi = new BrowseApi(store, this);
    private final SettingsApi settings = new SettingsApi(this);
    public final SparkApi spark = new SparkApi(this);
    private final ProfileApi profileApi = new ProfileApi(this);
    /** The parts' calls, each answered by the first part that knows it. */
    private final List<java.util.function.BiFunction<String, Req, JSONObject>> apis =
            List.of(connectionApi::route, main::route, browseApi::route, settings::route, spark::route, payment::route,
                    (call, req) -> MessageApi.route(this, req, call));
    private final HttpServer http;
    private XmppServer xmpp;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public BackendServer start() {
        http.start();
        try {
            xmpp = new XmppServer(store, 5222).start();
        } catch (IOException e) {
            System.err.println("IM server not started: " + e);
        }
        return this;
    }

    public void stop() {
        http.stop(0);
        if (xmpp != null) xmpp.stop();
    }

    /** The address the app's HttpConstant.BASE_URL points at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(port).start();
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }

    // ---- plumbing

    static class Req {
        String method;
        List<String> path;
        Map<String, String> params = new HashMap<>();
        byte[] body;
        String contentType;
        Store.Account user;
        Store.Session session;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static class Reply {
        int status = 200;
        byte[] bytes;
        String contentType = "application/json; charset=utf-8";
        Map<String, String> headers = new HashMap<>();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = Arrays.asList(ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+"));
            req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = ex.getRequestBody()) {
                req.body = in.readAllBytes();
            }
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            if (req.contentType != null && req.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            synchronized (store) {
                reply = route(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(error(500, "Server error: " + e));
            reply.status = 500;
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().add("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("errcode", "0");
        o.put("errmsg", "");
        return o;
    }

    static JSONObject error(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", String.valueOf(code));
        o.put("errmsg", msg);
        return o;
    }

    static Reply json(JSONObject o) {
        Reply r = new Reply();
        r.bytes = o.toJSONString().getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Reply route(Req req) {
        String first = req.path.get(0);
        switch (first) {
            case "register": return json(register(req));
            case "login": return login(req);
            case "captcha": return captcha(req);
            case "forgot_password": return json(forgotPassword(req));
            case "reset_password": return json(resetPassword(req));
            case "feedback": return json(feedback(req));
            case "photo": return photo(req);
            case "publish": return json(main.publish(req));
            case "terms": return settings.terms(req);
            default: break;
        }
        if (req.path.size() < 2) return json(error(NOT_FOUND, "Not found: /" + String.join("/", req.path)));
        // "/<session token>/<call>"
        Store.Session s = store.sessions.get(first);
        if (s == null || store.isExpired(s)) {
            return json(error(SESSION_EXPIRED, "Session expired, please log in again"));
        }
        req.session = s;
        req.user = store.accounts.get(s.userId);
        String call = String.join("/", req.path.subList(1, req.path.size()));
        if (call.equals("login_conflict")) return json(loginConflict(req));
        if (s.replacedAt != 0) {
            return json(error(LOGIN_CONFLICT, "Your account was signed in on another device"));
        }
        s.lastUsed = System.currentTimeMillis();
        for (java.util.function.BiFunction<String, Req, JSONObject> api : apis) {
            JSONObject answer = api.apply(call, req);
            if (answer != null) return json(answer);
        }
        switch (call) {
            case "logout": return json(logout(req));
            case "profile": return json(profileApi.profile(req, store.accounts.get(parseId(req.p("usr_id"), req.user.id))));
            case "profile_by_name": return json(profile(req, store.findByName(req.p("username"))));
            case "profiles_by_names": return json(profilesByNames(req));
            case "profile/update": return json(updateProfile(req));
            case "photo/upload": return json(uploadPhoto(req));
            case "photo/upload_url": return json(uploadPhotoFromUrl(req));
            default: return json(profileApi.route(call, req));
        }
    }

    private static int parseId(String s, int dflt) {
        return s.isEmpty() ? dflt : num(s, -1);
    }

    /** The whole number s, or dflt when it is none. */
    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- accounts

    private JSONObject register(Req req) {
        String username = req.p("username"), password = req.p("password"), email = req.p("email");
        if (!USERNAME.matcher(username).matches()) {
            return error(BAD_INPUT, "A username has 3 to 20 letters, digits or underscores");
        }
        if (!EMAIL.matcher(email).matches()) return error(BAD_INPUT, "Please enter a valid e-mail address");
        if (password.length() < 6 || password.length() > 30) {
            return error(BAD_INPUT, "A password has 6 to 30 characters");
        }
        if (store.findByName(username) != null) return error(NAME_TAKEN, "This username is already taken");
        if (store.findByNameOrEmail(email) != null) {
            return error(EMAIL_TAKEN, "This e-mail address is already registered");
        }
        Store.Account a = store.add(username, password, email);
        a.gender = req.p("gender");
        a.age = parseId(req.p("age"), 0);
        a.country = req.p("country");
        a.state = req.p("state");
        a.city = req.p("city");
        return userJson(a, store.openSession(a));
    }

    private Reply login(Req req) {
        Store.Account a = store.findByNameOrEmail(req.p("username"));
        if (a == null) return json(error(UNKNOWN_ACCOUNT, "No account matches this username or e-mail"));
        // Only a log in that carries the code field (from a page that can show a code) is asked for one.
        if (a.failedLogins >= CAPTCHA_AFTER && req.params.containsKey("captcha")) {
            Store.Captcha c = store.captchas.get(req.p("captcha_key"));
            if (req.p("captcha").isEmpty()) {
                return json(error(CAPTCHA_REQUIRED, "Please enter the verification code"));
            }
            store.captchas.remove(req.p("captcha_key"));
            if (c == null || c.userId != a.id || !c.time.equals(req.p("captcha_time"))
                    || !c.code.equals(req.p("captcha"))) {
                return json(error(CAPTCHA_WRONG, "The verification code is not correct"));
            }
        }
        if (!a.password.equals(req.p("password"))) {
            a.failedLogins++;
            return json(error(WRONG_PASSWORD, "The password is not correct"));
        }
        a.failedLogins = 0;
        return json(userJson(a, store.openSession(a)));
    }

    /** A new verification code for the account: JSON with its image's url, key and time in headers. */
    private Reply captcha(Req req) {
        if (req.path.size() == 2) {
            Store.Captcha c = store.captchas.get(req.path.get(1).replace(".png", ""));
            return c == null ? json(error(NOT_FOUND, "No such code")) : image(c.code);
        }
        Store.Account a = store.findByNameOrEmail(req.p("username"));
        if (a == null) return json(error(UNKNOWN_ACCOUNT, "No account matches this username or e-mail"));
        Store.Captcha c = new Store.Captcha();
        c.key = store.token(8);
        c.code = store.digits(4);
        c.time = String.valueOf(System.currentTimeMillis() / 1000);
        c.userId = a.id;
        store.captchas.put(c.key, c);
        JSONObject o = ok();
        o.put("content", baseUrl() + "captcha/" + c.key + ".png");
        Reply r = json(o);
        r.headers.put("GDSI-Key", c.key);
        r.headers.put("GDSI-Time", c.time);
        return r;
    }

    private static Reply image(String code) {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 18, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Reply r = new Reply();
        r.bytes = out.toByteArray();
        r.contentType = "image/png";
        return r;
    }

    private JSONObject logout(Req req) {
        store.sessions.remove(req.session.token);
        return ok();
    }

    /** Tells a device whose session another log in replaced when that happened, and closes it. */
    private JSONObject loginConflict(Req req) {
        if (req.session.replacedAt == 0) return error(BAD_INPUT, "This session is still active");
        store.sessions.remove(req.session.token);
        JSONObject o = ok();
        o.put("content", "Your account " + req.user.username + " was signed in on another device at "
                + new java.util.Date(req.session.replacedAt) + ". Please log in again.");
        return o;
    }

    private JSONObject forgotPassword(Req req) {
        Store.Account a = store.findByNameOrEmail(req.p("account"));
        if (a == null) return error(UNKNOWN_ACCOUNT, "No account matches this username or e-mail");
        String token = store.token(8);
        store.resetTokens.put(token, a.id);
        // The e-mail a backend would send: its link is /reset_password?token=...&password=...
        System.out.println("password reset mail to " + a.email + ": " + baseUrl() + "reset_password?token=" + token);
        JSONObject o = ok();
        String masked = a.email.charAt(0) + "***" + a.email.substring(a.email.indexOf('@'));
        o.put("content", "We have sent a link to reset your password to " + masked);
        return o;
    }

    private JSONObject resetPassword(Req req) {
        Integer id = store.resetTokens.get(req.p("token"));
        if (id == null) return error(BAD_INPUT, "This link is no longer valid");
        String password = req.p("password");
        if (password.length() < 6 || password.length() > 30) {
            return error(BAD_INPUT, "A password has 6 to 30 characters");
        }
        store.resetTokens.remove(req.p("token"));
        Store.Account a = store.accounts.get(id);
        a.password = password;
        a.failedLogins = 0;
        return ok();
    }

    private JSONObject feedback(Req req) {
        Store.Session s = store.sessions.get(req.p("session"));
        Store.Account a = s == null ? null : store.accounts.get(s.userId);
        String email = req.p("email").isEmpty() && a != null ? a.email : req.p("email");
        if (req.p("content").isEmpty()) return error(BAD_INPUT, "Please tell us what happened");
        if (!EMAIL.matcher(email).matches()) return error(BAD_INPUT, "Please enter a valid e-mail address");
        Map<String, String> f = new HashMap<>(req.params);
        f.remove("session");
        f.put("email", email);
        f.put("username", a == null ? "" : a.username);
        store.feedback.add(f);
        return ok();
    }

    // ---- profiles and photos

    private JSONObject userJson(Store.Account a, Store.Session s) {
        JSONObject o = ok();
        o.put("usr_id", String.valueOf(a.id));
        o.put("username", a.username);
        o.put("email", a.email);
        o.put("session", s.token);
        o.put("jid", XmppServer.jid(a));
        o.put("gender", a.gender);
        o.put("age", a.age);
        o.put("isGuest", a.gold ? 0 : 1);
        o.put("match_gender", a.fields.getOrDefault("match_gender", ""));
        o.put("match_age_min", num(a.fields.getOrDefault("match_age_min", ""), 0));
        o.put("match_age_max", num(a.fields.getOrDefault("match_age_max", ""), 0));
        o.put("user_suspended", main.suspended.containsKey(a.id) ? 1 : 0);
        o.put("complete_profile_info", profileJson(a, a));
        o.put("agreeServiceAndPrivacy", main.hasAgreed(a));
        return o;
    }

    private JSONObject profile(Req req, Store.Account a) {
        if (a == null) return error(PROFILE_DELETED, "This profile has been deleted");
        JSONObject o = ok();
        o.putAll(profileJson(a, req.user));
        return o;
    }

    JSONObject profileJson(Store.Account a, Store.Account viewer) {
        JSONObject o = new JSONObject(true);
        JSONObject account = new JSONObject(true);
        account.put("usr_id", String.valueOf(a.id));
        account.put("username", a.username);
        account.put("age", a.age);
        account.put("gender", a.gender);
        account.put("country", a.country);
        account.put("country_name", Places.name("country", a.country));
        account.put("state", a.state);
        account.put("state_name", Places.name("state", a.state));
        account.put("city", a.city);
        account.put("zip", a.zip);
        o.put("account", account);
        JSONObject about = new JSONObject(true);
        about.put("headline", a.headline);
        about.put("about_me", a.about);
        about.put("about_my_match", a.matchAbout);
        o.put("about", about);
        JSONObject status = new JSONObject(true);
        status.put("isGuest", a.gold ? "0" : "1");
        status.put("need_complete_profile", a.headline.isEmpty() || a.about.isEmpty() || a.matchAbout.isEmpty() ? 1 : 0);
        o.put("status", status);
        JSONArray pictures = new JSONArray(), privatePictures = new JSONArray();
        for (Store.Photo p : a.photos) {
            if (!p.isLuxury) (p.isPrivate ? privatePictures : pictures).add(pictureJson(p));
        }
        o.put("pictures", pictures);
        o.put("private_pictures", privatePictures);
        profileApi.addViewerFields(o, a, viewer);
        o.putAll(a.fields);
        if (a == viewer) {
            o.put("user_suspended", main.suspended.containsKey(a.id) ? 1 : 0);
            o.put("user_suspended_verify_process", main.suspended.getOrDefault(a.id, 0));
        }
        return o;
    }

    JSONObject pictureJson(Store.Photo p) {
        JSONObject o = new JSONObject(true);
        o.put("pic_id", p.id);
        o.put("picture", baseUrl() + "photo/" + p.id);
        o.put("icon", baseUrl() + "photo/" + p.id);
        o.put("active", 1);
        return o;
    }

    /** A member as the lists show one: who, where (by name), the public photos and the badges. */
    JSONObject memberJson(Store.Account a) {
        JSONObject o = new JSONObject(true);
        o.put("usr_id", String.valueOf(a.id));
        o.put("username", a.username);
        o.put("gender", a.gender);
        o.put("age", String.valueOf(a.age));
        o.put("country", Places.name("country", a.country));
        o.put("state", Places.name("state", a.state));
        o.put("city", a.city);
        JSONArray pictures = new JSONArray();
        for (Store.Photo p : a.photos) if (!p.isPrivate && !p.isLuxury) pictures.add(pictureJson(p));
        o.put("pictures", pictures);
        if (!pictures.isEmpty()) o.put("picture", pictures.get(0));
        o.put("numberofpictures", String.valueOf(pictures.size()));
        o.put("isGuest", a.gold ? "0" : "1");
        o.put("income_verify", a.fields.getOrDefault("income_verify", "0"));
        o.put("photo_verify", a.fields.getOrDefault("photo_verify", "0"));
        return o;
    }

    private JSONObject profilesByNames(Req req) {
        JSONArray res = new JSONArray();
        for (String name : req.p("usernames").split(",")) {
            Store.Account a = store.findByName(name.trim());
            if (a == null) continue;
            JSONObject item = profileJson(a, req.user).getJSONObject("account");
            JSONArray pics = profileJson(a, req.user).getJSONArray("pictures");
            if (!pics.isEmpty()) item.put("picture", pics.get(0));
            res.add(item);
        }
        JSONObject o = ok();
        o.put("data", res);
        return o;
    }

    private JSONObject updateProfile(Req req) {
        Store.Account a = req.user;
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            String v = e.getValue().trim();
            switch (e.getKey()) {
                case "title": a.headline = v; break;
                case "about": a.about = v; break;
                case "match_about": a.matchAbout = v; break;
                case "gender": a.gender = v; break;
                case "age": a.age = parseId(v, a.age); break;
                case "country": a.country = v; break;
                case "state": a.state = v; break;
                case "city": a.city = v; break;
                case "zip": a.zip = v; break;
                case "username": case "usr_id": case "password": case "email":
                    return error(BAD_INPUT, "The field " + e.getKey() + " can't be changed here");
                default: a.fields.put(e.getKey(), v);
            }
        }
        return profile(req, a);
    }

    /** A photo sent as multipart/form-data (its first file part) or as the raw request body. */
    private JSONObject uploadPhoto(Req req) {
        byte[] bytes = req.body;
        String type = req.contentType;
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(req.body, StandardCharsets.ISO_8859_1);
            bytes = null;
            for (String part : all.split(Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                java.util.regex.Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                if (head.contains("filename=")) {
                    bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                    type = ct.find() ? ct.group(1) : null;
                    break;
                }
                java.util.regex.Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (name.find()) req.params.put(name.group(1), content);
            }
        }
        if (bytes == null || bytes.length == 0) return error(BAD_INPUT, "No photo was sent");
        return photoAdded(req, bytes, type);
    }

    private JSONObject uploadPhotoFromUrl(Req req) {
        try (InputStream in = new URL(req.p("url")).openStream()) {
            return photoAdded(req, in.readAllBytes(), null);
        } catch (IOException | IllegalArgumentException e) {
            return error(BAD_INPUT, "The photo could not be fetched from " + req.p("url"));
        }
    }

    private JSONObject photoAdded(Req req, byte[] bytes, String type) {
        Store.Photo p = store.addPhoto(req.user, bytes, type);
        p.isPrivate = "1".equals(req.p("private"));
        p.isLuxury = "9".equals(req.p("from"));
        JSONObject o = ok();
        JSONArray list = new JSONArray();
        list.add(pictureJson(p));
        o.put("picture", list);
        return o;
    }

    private Reply photo(Req req) {
        Store.Photo p = req.path.size() == 2 ? store.photos.get(req.path.get(1)) : null;
        if (p == null) {
            Reply r = json(error(NOT_FOUND, "No such photo"));
            r.status = 404;
            return r;
        }
        Reply r = new Reply();
        r.bytes = p.bytes;
        r.contentType = p.contentType;
        return r;
    }
}
