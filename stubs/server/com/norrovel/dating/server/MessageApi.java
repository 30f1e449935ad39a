/*
 * Stand-in for the backend's message calls (part of the backend stand-in, see BackendServer): the
 * error descriptions the app caches and the wink clean-up before a conversation is deleted (ProfileApi
 * answers the IM user info a new-message notification shows).
 */
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MessageApi {
    /** The error codes the stand-in answers with, and their descriptions. */
    private static final Object[][] ERRORS = {
            {BackendServer.SESSION_EXPIRED, "Session expired", "Please log in again."},
            {BackendServer.UNKNOWN_ACCOUNT, "Unknown account", "No account matches this username or e-mail."},
            {BackendServer.WRONG_PASSWORD, "Wrong password", "The password is not correct."},
            {BackendServer.PROFILE_DELETED, "Profile deleted", "This profile has been deleted."},
            {BackendServer.LOGIN_CONFLICT, "Signed in elsewhere", "Your account was signed in on another device."},
    };
    private static final long SINCE = System.currentTimeMillis() / 1000;

    /** The answer to a member's call, or null when it isn't one of these. */
    static JSONObject route(BackendServer server, BackendServer.Req req, String call) {
        Store store = server.store;
        switch (call) {
            case "error_infos": {
                JSONArray res = new JSONArray();
                long after = req.p("timestamp").isEmpty() ? 0 : Long.parseLong(req.p("timestamp"));
                for (Object[] e : ERRORS) {
                    if (SINCE > after) {
                        res.add(new JSONObject(true).fluentPut("errorCode", e[0]).fluentPut("title", e[1])
                                .fluentPut("desc", e[2]).fluentPut("timestamp", SINCE));
                    }
                }
                return BackendServer.ok().fluentPut("res", res);
            }
            case "wink/delete_reminder": {
                int with = Integer.parseInt(req.p("usr_id"));
                for (Store.ChatMessage m : store.chat) {
                    if ("wink".equals(m.type) && m.between(req.user.id, with)) m.deletedBy.add(req.user.id);
                }
                return BackendServer.ok();
            }
            default:
                return null;
        }
    }
}
