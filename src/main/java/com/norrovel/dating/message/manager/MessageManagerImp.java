/*
 * Implements the app's message-manager interface over a Realm store reached through MessageDao and
 * a chat connection held by IMManager. Methods that touch the store open their own MessageDao and
 * close it before returning. Outgoing chat and wink texts go through send, which builds a Msg,
 * updates the conversation's IMUser, tries to send a Smack stanza and stores the message either
 * way. The other methods change stored IMUser or Msg rows, post the unread count as an event, or
 * queue background work that connects to the server.
 */
package com.norrovel.dating.message.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.repository.RealmHelper;
import com.norrovel.dating.message.service.IMConnectionWorker;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.util.IMTool;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息管理相关
 */
public class MessageManagerImp implements MessageManager {
    


    /**
     * 初始化数据库
     */
    @Override
    public void initDB() {
        RealmHelper.initRealm(App.getInstance());
    }

    /**
     * 链接消息服务器
     *
     * @param type 登录服务的启动类型
     */
    @Override
    public void connectServer(String type) {
        // The start type reaches IMConnectionWorker as input data under this key.
        Data inputData = new Data.Builder().putString("EXTRA_START_LOGIN_SERVICE_TYPE", type).build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(IMConnectionWorker.class).setInputData(inputData).build();
        // getResult only returns the future of the enqueue operation; this call does not wait for
        // the work to run.
        WorkManager.getInstance(App.getInstance()).enqueue(workRequest).getResult();

    }

    @Override
    public boolean isConnectedServer() {
        // Reports false whatever the connection state is.
        return false;
    }

    /**
     * 断开服务器链接
     */
    @Override
    public void disconnectServer() {
        IMManager.getInstance().closeConnection(true);
    }

    @Override
    public void clearCacheGroupChat() {
    }

    @Override
    public void sendMessage(UserProfileBean robot, UserProfileItemBean user, String message) {
        // An empty or blank message is not sent.
        if (user == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim())) {
            return;
        }
        // With the CHAT type no extra type extension is added to the stanza.
        send(user, message, MsgType.TYPE.CHAT.toString());
    }

    /**
     * Stores the message as the conversation's latest and sends it to the partner's jid, with the
     * app's id of the message (and for a wink its type). A message the connection could not take
     * is kept with sendState 0.
     */
    private void send(UserProfileItemBean user, String body, String type) {
        MessageDao messageDao = new MessageDao();
        // The partner's usr_id must be numeric, or parseInt throws NumberFormatException.
        IMUser imUser = messageDao.getIMUser(Integer.parseInt(user.getUsr_id()));
        if (imUser == null) {
            // With no stored conversation, the conversation entry is built from the profile.
            imUser = BeanMapper.iMUserConvertor(user);
        }
        Msg msg = new Msg();
        // The same id later becomes the stanza id and the extension's id, so the stored message
        // and the sent stanza share it.
        msg.setAppmessageid(msg.getMyID());
        msg.setBody(body);
        msg.setType(type);
        msg.setTime(TimeUtils.getMessageSendDate());
        msg.setFromMe(1);
        msg.setUnread(1);
        // -1 is kept when sendStanza returns normally; only an exception below changes it to 0.
        msg.setSendState(-1);
        msg.setSenderId(Integer.valueOf(App.getCurrentUser().getUsr_id()));
        msg.setReceiverid(imUser.getUserid());
        imUser.setBody(body);
        imUser.setTime(msg.getTime());
        imUser.setMessage_type(type);
        imUser.setIs_from_me("1");
        msg.setImUser(imUser);
        try {
            // The stanza is addressed to the partner's jid, built from their user id.
            Message message = new Message(IMManager.getJIDName(user.getUsr_id()), Message.Type.chat);
            message.setStanzaId(msg.getMyID());
            message.setBody(body);
            message.addExtension(new SendImageExtension(msg.getMyID(), null, 0, 0, null));
            if (!MsgType.TYPE.CHAT.toString().equals(type)) {
                message.addExtension(new SendXInfoExtension(type));
            }
            // Any exception while building or sending the stanza is caught below, and the message
            // is still saved.
            IMManager.getInstance().getConnection().sendStanza(message);
        } catch (Exception e) {
            msg.setSendState(0);
        }
        messageDao.saveMsg(msg);
        messageDao.closeRealm();
    }




    /**
     * Only records an ALBUM_ACCEPT entry from the current user in the stored conversation; the
     * message text becomes its preview body and nothing goes over the connection.
     */
    @Override
    public void sendShareMessage(final UserProfileItemBean user, String message) {
        if (user == null) {
            return;
        }
        MessageDao messageDao = new MessageDao();
        int userID = Integer.parseInt(user.getUsr_id());
        IMUser messageUser = messageDao.getIMUser(userID);
        if (messageUser == null) {
            messageUser = BeanMapper.iMUserConvertor(user);
        }
        messageUser.setMessage_type(MsgType.TYPE.ALBUM_ACCEPT.toString());
        messageUser.setBody(message);
        messageUser.setOwnerID(App.getCurrentUser().getUsr_id());
        messageUser.setTime(TimeUtils.getMessageSendDate());
        messageUser.setIs_from_me("1");
        messageUser.setAge(user.getAge());
        messageUser.setCountry(user.getCountry());
        messageUser.setState(user.getState());
        messageUser.setCity(user.getCity());
        // Missing about data gives an empty status; photocount is the picture count as text, e.g.
        // 3 pictures give "3", or "0" when the list is null.
        messageUser.setRelationship_status(user.getAbout() != null ? user.getAbout().getRelationship_status() : "");
        messageUser.setPhotocount(user.getPictures() != null ? "" + user.getPictures().size() : "0");
        messageDao.saveOrUpdate(messageUser);
        messageDao.closeRealm();
    }

    @Override
    public void updateUser(UserProfileItemBean userProfile) {
        MessageDao messageDao = new MessageDao();
        IMUser iMUser = messageDao.getIMUser(Integer.parseInt(userProfile.getUsr_id()));
        if(null == iMUser){
            // A missing entry is created for the current user as owner and the profile's numeric
            // id.
            iMUser = new IMUser(App.getCurrentUser().getUsr_id(), Integer.valueOf(Integer.parseInt(userProfile.getUsr_id())));
        }
        iMUser.setUsername(userProfile.getUsername());
        iMUser.setGender("" + userProfile.getGender());
        // can_reply follows the current user's golden status: 1 if golden, else 0.
        iMUser.setCan_reply(App.getCurrentUser().isGolden() ? 1 : 0);
        // Without a profile picture the stored photo is left as it was.
        if (userProfile.getPicture() != null) {
            iMUser.setPhoto(userProfile.getPicture().getPicture());
        }
        iMUser.setBlock_by_me(userProfile.isBlocked() ? "1" : "0");
        messageDao.insertOrUpdate(iMUser);
        messageDao.closeRealm();
    }

    @Override
    public void deleteAllUser() {
        MessageDao messageDao = new MessageDao();
        // Removes every message and every conversation entry, whichever user owns them.
        messageDao.deleteAll(Msg.class);
        messageDao.deleteAll(IMUser.class);
        messageDao.closeRealm();
    }

    @Override
    public void updateBlockStatus(int userId, int status) {
        // -1 in either argument means nothing is done; the status is stored as decimal text, e.g.
        // 1 becomes "1".
        if (userId == -1 || status == -1)
            return;
        MessageDao messageDao = new MessageDao();
        messageDao.updateMsgBlockState(userId, status + "");
        messageDao.closeRealm();
    }

    @Override
    public void approvePrivateAlbumRequest(int uid) {
        if (uid == -1)
            return;

        MessageDao messageDao = new MessageDao();
        IMUser iMUser = messageDao.getIMUser(uid);
        // Only an already stored conversation gets reject set to 1; an unknown uid changes
        // nothing.
        if (iMUser != null) {
            iMUser.setReject(1);

            IMUser storedImUser = messageDao.getIMUser(iMUser.getUserid().intValue());
            if (storedImUser != null)
                iMUser.setIswinked(storedImUser.getIswinked());

            messageDao.insertOrUpdate(iMUser);
        }
        messageDao.closeRealm();
    }

    @Override
    public void approvePrivateAlbumRequest(String ownerId, String userId) {
        MessageDao messageDao = new MessageDao();
        // The lookup key is the two ids joined as text, e.g. owner "12" and user "34" give "1234";
        // userId must be numeric for the new-entry case.
        IMUser iMUser = messageDao.getIMUser(ownerId + userId);
        if (iMUser == null) {
            iMUser = new IMUser(ownerId, Integer.valueOf(Integer.parseInt(userId)));
        }
        iMUser.setApproved(1);

        // The added album-accept message also becomes the conversation's preview body and type.
        Msg msg = addMessageBean(messageDao, iMUser);
        iMUser.setBody(msg.getBody());
        iMUser.setMessage_type(msg.getType());
        messageDao.insertOrUpdate(iMUser);
        messageDao.closeRealm();
    }

    @Override
    public void approvePrivateAlbumRequest(String userId) {
        if (TextUtils.isEmpty(userId))
            return;

        MessageDao messageDao = new MessageDao();
        // Here userId is used as the stored key as it stands, not joined with an owner id.
        IMUser iMUser = messageDao.getIMUser(userId);
        if (iMUser != null) {
            iMUser.setReject(1);
            messageDao.insertOrUpdate(iMUser);
        }
        messageDao.closeRealm();
    }

    @Override
    public void sendWinkMessage(Object wink, String type, WinkBean bean) {
        // wink: the winked member's profile; type: the wink's text (the default wink text if none).
        UserProfileItemBean user = null;
        // A UserProfileBean without an account, or any other type, leaves user null, and nothing
        // is sent.
        if (wink instanceof UserProfileItemBean) {
            user = (UserProfileItemBean) wink;
        } else if (wink instanceof UserProfileBean && ((UserProfileBean) wink).getAccount() != null) {
            user = new UserProfileItemBean();
            user.setUsr_id(((UserProfileBean) wink).getAccount().getUsr_id());
            user.setUsername(((UserProfileBean) wink).getAccount().getUsername());
            user.setGender(((UserProfileBean) wink).getAccount().getGender());
        }
        if (user != null) {
            // An empty type text falls back to the default wink string; the message type is WINK
            // either way.
            send(user, TextUtils.isEmpty(type) ? ViewUtils.getString(R.string.wink_select_message) : type, MsgType.TYPE.WINK.toString());
        }
    }

    /**
     * Saves an ALBUM_ACCEPT message naming the user through the caller's MessageDao, which the
     * caller must close. Its messageid is the current time in milliseconds.
     */
    private Msg addMessageBean(MessageDao messageDao, IMUser iMUser) {
        Msg messageBean = new Msg();
        messageBean.setBody(ViewUtils.getString(R.string.private_photos_access_message_body, iMUser.getUsername()));
        messageBean.setFromMe(1);
        messageBean.setImUser(iMUser);
        messageBean.setTime(TimeUtils.getMessageSendDate());
        messageBean.setType(MsgType.TYPE.ALBUM_ACCEPT.toString());
        messageBean.setUnread(1);
        messageBean.setMessageid("" + System.currentTimeMillis());
        messageDao.saveMsg(messageBean);
        return messageBean;
    }

    /**
     * 获取未读消息消息
     */
    @Override
    public void getUnreadMessage() {
        int unreadMessageCount = 0;
        // Without a current user id the count stays 0, and the event is still posted, so listeners
        // see 0.
        if (!TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
            MessageDao messageDao = new MessageDao();
            unreadMessageCount = messageDao.getAllUnreadMsgCount();
            messageDao.closeRealm();
        }
        NoticeEvent noticeEvent = new NoticeEvent();
        // The cached notice data and the posted event get the same count.
        App.getInstance().cache_noticeBean.message_count = unreadMessageCount;
        noticeEvent.messagePoint = unreadMessageCount;
        EventUtils.post(noticeEvent);
    }

    @Override
    public boolean checkIMStatus(Context context) {
        // Reports false without checking the connection or the context.
        return false;

    }


    @Override
    public void openChat(Context context, int fromUId) {
        MessageDao messageDao = new MessageDao();
        IMUser messageUser = messageDao.getIMUser(fromUId);
        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // All of the app's notifications are cleared, even when no conversation is found below.
        notificationManager.cancelAll();
        Log.i("MainBaseActivity_No", "14,messageUser :" + (messageUser == null));
        // The Chat page opens only when a conversation with this user is stored.
        if (messageUser != null) {
            Log.i("MainBaseActivity_No", "15,messageUser hashcode:" + messageUser.hashCode());
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "notification");
            bundle.putBoolean("ismessage", true);
            bundle.putSerializable("messageUserProfile", IMTool.iMUserToUserProfileItemBean(messageUser));
            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK to start an
            // activity.
            ActivityUtils.getInstance().openPage(App.getInstance(), "Chat", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("MainBaseActivity_No", "16,end");
        }
        messageDao.closeRealm();
    }
}
