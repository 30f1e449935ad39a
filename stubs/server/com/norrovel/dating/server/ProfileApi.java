/*
 * Stand-in for the app's backend (part of the backend stand-in program, see BackendServer): the
 * profile calls. A member's profile as another member sees it (the viewer's status with them,
 * privacy, hidden 121 / pending 137 / deleted 125), and what one member does to another: winks
 * (once a week), favourites, likes, friend requests, private album sharing and requests,
 * photo requests, reports, profile comments and their votes, the profile question. It reads the
 * blocks SettingsApi keeps and the privacy MainApi keeps. The relations (likes shared with Let's
 * Meet) live in the Store; the comments here.
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProfileApi {
    static final int PROFILE_HIDDEN = 121, PROFILE_PENDING = 137, OPEN_PROFILE_FIRST = 97,
            WINK_REFUSED = 99, PHOTO_NEEDED = 401, BLOCKED = 138, OPEN_PROFILE_TO_REQUEST = 200;
    static final String FAVORITE = "favorite", LIKE = "like", LESS_LIKE = "less_like",
            FRIEND_REQUEST = "friend_request", FRIEND = "friend", PRIVATE_ACCESS = "private_access",
            PRIVATE_REQUEST = "private_request", PHOTO_REQUEST = "photo_request";

    private final BackendServer server;
    private final Store store;

    static class Comment {
        int id, from, to, replyTo;
        String text;
        /** 1 shown, 2 hidden by the profile's owner. */
        int active = 1;
        final Set<Integer> voters = new HashSet<>();
    }

    private final List<Comment> comments = new ArrayList<>();

    ProfileApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    private static JSONObject ok() {
        return BackendServer.ok();
    }

    private static JSONObject error(int code, String msg) {
        return BackendServer.error(code, msg);
    }

    private static boolean on(Store.Account a, String field) {
        return "1".equals(a.fields.get(field));
    }

    /** The member's profile for the viewer, or why the viewer can't see it. */
    JSONObject profile(BackendServer.Req req, Store.Account a) {
        Store.Account v = req.user;
        if (a == null) return error(BackendServer.PROFILE_DELETED, "This profile has been deleted");
        if (a != v && on(a, "pending")) return error(PROFILE_PENDING, "This profile is waiting for approval");
        JSONObject o = ok();
        o.putAll(server.profileJson(a, v));
        if (a != v && isHiddenFrom(a, v)) {
            o.put("errcode", String.valueOf(PROFILE_HIDDEN));
            o.put("errmsg", "This profile is hidden");
        }
        return o;
    }

    private boolean isHiddenFrom(Store.Account a, Store.Account v) {
        return server.main.hides(a, "hidden_from_all") || server.main.hides(a, "only_favorite_cansee") && !store.has(FAVORITE, a.id, v.id);
    }

    /** The viewer's status with the member, the member's privacy, verification and luxury photos. */
    void addViewerFields(JSONObject o, Store.Account a, Store.Account v) {
        JSONObject status = o.getJSONObject("status");
        status.put("isBlocked", flag(v.blocked.contains(a.id)));
        status.put("block_by_user", flag(a.blocked.contains(v.id)));
        status.put("isFavorite", flag(store.has(FAVORITE, v.id, a.id)));
        status.put("isWinked", flag(store.winkedThisWeek(v.id, a.id)));
        boolean like = store.has(LIKE, v.id, a.id), likeMe = store.has(LIKE, a.id, v.id);
        status.put("like", flag(like));
        status.put("like_me", flag(likeMe));
        status.put("mutually_like", flag(like && likeMe));
        status.put("less_like", flag(store.has(LESS_LIKE, v.id, a.id)));
        status.put("user_can_access_my_private_ablum", flag(store.has(PRIVATE_ACCESS, v.id, a.id)));
        status.put("requested_private_album_approved", flag(a == v || store.has(PRIVATE_ACCESS, a.id, v.id)));
        status.put("requsted_private_album", flag(store.has(PRIVATE_REQUEST, v.id, a.id)));
        status.put("is_chatted", 0);
        status.put("messaged_me", 0);
        status.put("income_verify", "0");
        boolean online = store.sessions.values().stream()
                .anyMatch(s -> s.userId == a.id && s.replacedAt == 0 && !store.isExpired(s));
        status.put("online", flag(online));
        status.put("online_recently", "0");
        JSONObject privacy = new JSONObject(true);
        privacy.put("isOpenProfile", flag(a == v || !isHiddenFrom(a, v)));
        privacy.put("isPhotoHidden", flag(on(a, "photo_hidden")));
        privacy.put("not_accepting_flirting", flag(on(a, "not_accepting_flirting")));
        privacy.put("profile_any_hidden", flag(server.main.hides(a, "hidden_from_all") || server.main.hides(a, "only_favorite_cansee")));
        o.put("privacy", privacy);
        JSONObject verify = new JSONObject(true);
        verify.put("photo_verify", flag(on(a, "photo_verify")));
        o.put("verify_status", verify);
        JSONArray luxury = new JSONArray();
        for (Store.Photo p : a.photos) {
            if (p.isLuxury) luxury.add(server.pictureJson(p));
        }
        JSONObject extra = new JSONObject();
        extra.put("9", luxury);
        o.put("extra_pictures", extra);
        o.put("friend_status", store.has(FRIEND, v.id, a.id) ? 3 : store.has(FRIEND_REQUEST, a.id, v.id) ? 2
                : store.has(FRIEND_REQUEST, v.id, a.id) ? 1 : 0);
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    JSONObject route(String call, BackendServer.Req req) {
        Store.Account v = req.user;
        switch (call) {
            case "question": return question(v);
            case "moments": {
                JSONObject o = ok();
                o.put("res", new JSONArray());
                return o;
            }
            case "profile/comments": return comments(req);
            case "profile/comment/hide": return hideComment(req);
            case "comment/vote": return vote(req);
            default: break;
        }
        Store.Account a = store.accounts.get(parseId(req.p("usr_id")));
        if (a == null || a == v) return error(BackendServer.NOT_FOUND, "No such member: " + req.p("usr_id"));
        switch (call) {
            case "im_user_info": {
                JSONObject o = ok();
                o.put("picture", server.memberJson(a).get("picture"));
                o.put("block_by_me", flag(v.blocked.contains(a.id)));
                o.put("isOpenProfile", flag(!isHiddenFrom(a, v)));
                o.put("isGuest", a.gold ? "0" : "1");
                return o;
            }
            case "favor/add":
                if (v.blocked.contains(a.id)) return error(BLOCKED, "Unblock " + a.username + " first");
                store.relate(FAVORITE, v.id, a.id, true);
                return ok();
            case "favor/remove":
                store.relate(FAVORITE, v.id, a.id, false);
                return ok();
            case "wink": return wink(v, a);
            case "private_album/open":
                store.relate(PRIVATE_ACCESS, v.id, a.id, true);
                store.relate(PRIVATE_REQUEST, a.id, v.id, false);
                return ok();
            case "private_album/approve":
                store.relate(PRIVATE_ACCESS, v.id, a.id, false);
                return ok();
            case "private_album/request":
                if (server.main.hides(v, "hidden_from_all")) return error(OPEN_PROFILE_TO_REQUEST, "Open your profile to ask for access");
                if (a.blocked.contains(v.id)) return error(BLOCKED, "You can't ask " + a.username + " for access");
                store.relate(PRIVATE_REQUEST, v.id, a.id, true);
                return ok();
            case "photo/request":
                store.relate(PHOTO_REQUEST, v.id, a.id, true);
                return ok();
            case "friend/add": return friend(v, a, false);
            case "friend/accept": return friend(v, a, true);
            case "meet/like":
            case "meet/unlike":
                if (v.photos.stream().noneMatch(p -> !p.isPrivate && !p.isLuxury)) {
                    return error(PHOTO_NEEDED, "Add a photo of yourself first");
                }
                store.relate(LIKE, v.id, a.id, call.equals("meet/like"));
                return ok();
            case "meet/less_like":
                store.relate(LESS_LIKE, v.id, a.id, true);
                return ok();
            case "report": {
                if (req.p("reason").isEmpty()) return error(BackendServer.BAD_INPUT, "Please pick a reason");
                Map<String, String> r = new HashMap<>(req.params);
                r.put("reporter", String.valueOf(v.id));
                store.reports.add(r);
                return ok();
            }
            case "profile/comment": return addComment(req, v, a);
            default: return error(BackendServer.NOT_FOUND, "Not found: /" + call);
        }
    }

    private static int parseId(String s) {
        return BackendServer.num(s, -1);
    }

    private JSONObject wink(Store.Account v, Store.Account a) {
        if (server.main.hides(v, "hidden_from_all")) return error(OPEN_PROFILE_FIRST, "Open your profile to wink");
        if (a.blocked.contains(v.id) || on(a, "not_accepting_flirting")) {
            return error(WINK_REFUSED, a.username + " doesn't accept winks");
        }
        if (store.winkedThisWeek(v.id, a.id)) {
            return error(WINK_REFUSED, "You already winked at " + a.username + " this week");
        }
        store.winks.put(v.id + ">" + a.id, System.currentTimeMillis());
        return ok();
    }

    private JSONObject friend(Store.Account v, Store.Account a, boolean accept) {
        if (accept) {
            if (!store.relate(FRIEND_REQUEST, a.id, v.id, false)) {
                return error(BackendServer.BAD_INPUT, a.username + " didn't ask to be friends");
            }
            store.relate(FRIEND, v.id, a.id, true);
            store.relate(FRIEND, a.id, v.id, true);
        } else {
            if (a.blocked.contains(v.id)) return error(BLOCKED, "You can't ask " + a.username + " to be friends");
            store.relate(FRIEND_REQUEST, v.id, a.id, true);
        }
        JSONObject o = ok();
        o.put("result", 1);
        return o;
    }

    private JSONObject question(Store.Account v) {
        JSONObject o = ok();
        o.put("action", v.photos.isEmpty() ? "upload_photo" : v.about.isEmpty() ? "complete_profile" : "");
        return o;
    }

    private JSONObject comments(BackendServer.Req req) {
        int owner = parseId(req.p("usr_id"));
        JSONArray res = new JSONArray();
        for (Comment c : comments) {
            if (c.to != owner || c.active == 2 && req.user.id != owner) continue;
            Store.Account from = store.accounts.get(c.from);
            JSONObject j = new JSONObject(true);
            j.put("comment_id", String.valueOf(c.id));
            j.put("usr_id", String.valueOf(c.from));
            j.put("text", c.text);
            j.put("active", String.valueOf(c.active));
            j.put("vote_count", c.voters.size());
            j.put("voted", c.voters.contains(req.user.id) ? 1 : 0);
            if (c.replyTo != 0) {
                Comment to = comments.get(c.replyTo - 1);
                j.put("reply_to", store.accounts.get(to.from).username);
                j.put("replyToId", String.valueOf(to.id));
            }
            j.put("user_item", server.memberJson(from));
            res.add(j);
        }
        JSONObject o = ok();
        o.put("res", res);
        return o;
    }

    private JSONObject addComment(BackendServer.Req req, Store.Account v, Store.Account a) {
        if (req.p("text").isEmpty()) return error(BackendServer.BAD_INPUT, "Please write something");
        if (a.blocked.contains(v.id)) return error(BLOCKED, "You can't comment on this profile");
        Comment c = new Comment();
        c.id = comments.size() + 1;
        c.from = v.id;
        c.to = a.id;
        c.text = req.p("text");
        int replyTo = parseId(req.p("reply_to"));
        c.replyTo = replyTo > 0 && replyTo <= comments.size() ? replyTo : 0;
        comments.add(c);
        JSONObject o = ok();
        o.put("comment_id", String.valueOf(c.id));
        return o;
    }

    private Comment comment(BackendServer.Req req) {
        int id = parseId(req.p("comment_id"));
        return id > 0 && id <= comments.size() ? comments.get(id - 1) : null;
    }

    private JSONObject hideComment(BackendServer.Req req) {
        Comment c = comment(req);
        if (c == null || c.to != req.user.id) return error(BackendServer.NOT_FOUND, "No such comment on your profile");
        c.active = c.active == 2 ? 1 : 2;
        return ok();
    }

    /** Votes for the comment, or takes the vote back. */
    private JSONObject vote(BackendServer.Req req) {
        Comment c = comment(req);
        if (c == null) return error(BackendServer.NOT_FOUND, "No such comment");
        if (!c.voters.remove(req.user.id)) c.voters.add(req.user.id);
        JSONObject o = ok();
        o.put("vote_count", c.voters.size());
        return o;
    }
}
