/*
 * Contract for the messaging side, as seen from lib: set up local storage, connect to and
 * disconnect from the chat server, send plain, share and wink messages, keep stored users and
 * block status up to date, approve private album requests, fetch unread messages, check IM status
 * and open a chat with a member.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;

/**
 * The message part, as lib sees it; reached through AppUtils.getRoute("MessageManagerImp").
 */
public interface MessageManager {
    void initDB();

    void connectServer(String type);

    boolean isConnectedServer();

    void disconnectServer();

    void clearCacheGroupChat();

    void sendMessage(UserProfileBean robot, UserProfileItemBean user, String message);

    void sendShareMessage(UserProfileItemBean user, String message);

    void updateUser(UserProfileItemBean userProfile);

    void deleteAllUser();

    void updateBlockStatus(int userId, int status);

    /**
     * Three overloads name the request in different ways: by a numeric uid, by owner and user ids,
     * or by a user id alone.
     */
    void approvePrivateAlbumRequest(int uid);

    void approvePrivateAlbumRequest(String ownerId, String userId);

    void approvePrivateAlbumRequest(String userId);

    void sendWinkMessage(Object wink, String type, WinkBean bean);

    void getUnreadMessage();

    boolean checkIMStatus(Context context);

    void openChat(Context context, int fromUId);
}
