/*
 * Stand-in for the app's backend (part of the backend stand-in program, see BackendServer): the
 * one in-memory store behind every endpoint. Accounts, sessions, photos, captchas, password
 * reset requests and feedback live here while the program runs; nothing is written to disk.
 */
package com.norrovel.dating.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    /** A member of the site. */
    public static class Account {
        public int id;
        /** country and state are the location keys; the answers give their names (Places). */
        public String username, password, email, gender = "", country = "", state = "", city = "",
                zip = "", headline = "", about = "", matchAbout = "";
        public int age;
        public long created = System.currentTimeMillis();
        /** Other profile fields sent through updateProfile, by their request key. */
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final List<Photo> photos = new ArrayList<>();
        public int failedLogins;
        /** A gold member: set when a purchase is reported (PaymentApi). */
        public boolean gold;
        /** Settings: the ids of the members this one blocked, in order; the linked Facebook id. */
        public final java.util.Set<Integer> blocked = new java.util.LinkedHashSet<>();
        public String facebookId = "";
    }

    public static class Photo {
        public String id, contentType;
        public byte[] bytes;
        public boolean isPrivate, isLuxury;
    }

    public static class Session {
        public String token;
        public int userId;
        public long lastUsed = System.currentTimeMillis();
        /** Set when the same account logs in elsewhere: the time of that log in. */
        public long replacedAt;
    }

    public static class Captcha {
        public String key, code, time;
        public int userId;
    }

    /** A chat message (XmppServer): numbered in order; hidden for the members who deleted it. */
    public static class ChatMessage {
        public long id, time;
        public int from, to;
        public String body, type, appId, fromJid;
        public boolean read, delivered;
        public final java.util.Set<Integer> deletedBy = new java.util.HashSet<>();
        /** The sender's image/app-id element, handed on as it came. */
        public Object image;

        public boolean between(int a, int b) {
            return (from == a && to == b) || (from == b && to == a);
        }
    }

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Photo> photos = new LinkedHashMap<>();
    public final Map<String, Captcha> captchas = new LinkedHashMap<>();
    /** Password reset token -> account id, as sent in the reset e-mail. */
    public final Map<String, Integer> resetTokens = new LinkedHashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Who did what to whom: kind ("favorite", "like", "less_like", ...) -> from id -> to ids. */
    public final Map<String, Map<Integer, Set<Integer>>> relations = new LinkedHashMap<>();
    /** When each relation was set, by "kind fromId>toId", in milliseconds. */
    public final Map<String, Long> since = new LinkedHashMap<>();
    /** The last wink, by "fromId>toId", in milliseconds. */
    public final Map<String, Long> winks = new LinkedHashMap<>();
    static final long WEEK = 7L * 24 * 60 * 60 * 1000;
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<ChatMessage> chat = new ArrayList<>();
    /** XMPP private storage (bookmarks): "<id> <element> <namespace>" -> the stored element. */
    public final Map<String, String> privateXml = new LinkedHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private final SecureRandom random = new SecureRandom();
    /** Idle time after which a session expires. */
    public long sessionTtlMillis = Long.getLong("norrovel.sessionTtlMinutes", 24 * 60) * 60_000L;

    public synchronized Account findByName(String username) {
        for (Account a : accounts.values()) {
            if (a.username.equalsIgnoreCase(username)) return a;
        }
        return null;
    }

    public synchronized Account findByNameOrEmail(String account) {
        Account a = findByName(account);
        if (a != null) return a;
        for (Account b : accounts.values()) {
            if (b.email.equalsIgnoreCase(account)) return b;
        }
        return null;
    }

    public synchronized Account add(String username, String password, String email) {
        Account a = new Account();
        a.id = nextId.incrementAndGet();
        a.username = username;
        a.password = password;
        a.email = email;
        accounts.put(a.id, a);
        return a;
    }

    /** Opens a new session; the account's other open sessions are marked replaced (a conflict). */
    public synchronized Session openSession(Account a) {
        long now = System.currentTimeMillis();
        for (Session s : sessions.values()) {
            if (s.userId == a.id && s.replacedAt == 0) s.replacedAt = now;
        }
        Session s = new Session();
        s.token = token(16);
        s.userId = a.id;
        sessions.put(s.token, s);
        return s;
    }

    public synchronized void expire(String token) {
        Session s = sessions.get(token);
        if (s != null) s.lastUsed = 0;
    }

    public synchronized boolean isExpired(Session s) {
        return System.currentTimeMillis() - s.lastUsed > sessionTtlMillis;
    }

    public synchronized boolean has(String kind, int from, int to) {
        Map<Integer, Set<Integer>> byFrom = relations.get(kind);
        return byFrom != null && byFrom.getOrDefault(from, Set.of()).contains(to);
    }

    /** Sets or clears one relation; true when that changed it. */
    public synchronized boolean relate(String kind, int from, int to, boolean on) {
        Set<Integer> targets = relations.computeIfAbsent(kind, k -> new LinkedHashMap<>())
                .computeIfAbsent(from, k -> new LinkedHashSet<>());
        if (on) since.put(kind + " " + from + ">" + to, System.currentTimeMillis());
        return on ? targets.add(to) : targets.remove(to);
    }

    /** When the relation was set, or 0 when it is not. */
    public synchronized long since(String kind, int from, int to) {
        return has(kind, from, to) ? since.getOrDefault(kind + " " + from + ">" + to, 0L) : 0;
    }

    public synchronized boolean winkedThisWeek(int from, int to) {
        return System.currentTimeMillis() - winks.getOrDefault(from + ">" + to, 0L) < WEEK;
    }

    public synchronized Photo addPhoto(Account a, byte[] bytes, String contentType) {
        Photo p = new Photo();
        p.id = token(8);
        p.bytes = bytes;
        p.contentType = contentType == null || contentType.isEmpty() ? "image/jpeg" : contentType;
        photos.put(p.id, p);
        a.photos.add(p);
        return p;
    }

    public String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }
}
