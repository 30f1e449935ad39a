/*
 * Stores one incoming chat message and updates the conversation row it belongs to. execute picks
 * the newer of the stored and incoming messages for the row's preview and keeps the highest server
 * message id seen. It then either raises the unread counters or, when this user's conversation is
 * the open one, sends a read receipt and marks the message read. The message is saved last,
 * followed by a UI refresh event.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.NewMessageCurrentEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import io.realm.RealmResults;
import io.realm.Sort;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;

public class IMMessageListenerTask extends IMCommonTask {

    /**
     * The incoming message; the constructor only stores it, and execute does all the work.
     */
    private Msg mMessage = null;

    public IMMessageListenerTask(Msg message) {
        super();
        mMessage = message;
    }

    /**
     * 拿到相对新的消息
     *
     * @param msg
     * @param newMsg
     * @return
     */
    private Msg compareNewMsg(Msg msg, Msg newMsg) {
        // Numeric server ids decide when both are usable: "105" against "104" keeps msg, and equal
        // ids keep newMsg. Otherwise times decide, with the same tie rule. Ids are parsed as long,
        // so a non-numeric id throws.
        String messageid = msg.getMessageid();
        String newMsgMessageid = newMsg.getMessageid();
        /**
         * Compare messageID
         */
        if (isValidMessageId(messageid) && isValidMessageId(newMsgMessageid)) {
            /**
             * Keep the message with the bigger id
             */
            boolean isSaveOld = (Long.parseLong(messageid) > Long.parseLong(newMsgMessageid));
            return isSaveOld ? msg : newMsg;

        } else {
            /**
             * Comparison time
             */
            if (msg.getTime() == null) {
                // A missing time is filled in on the message object itself, so the incoming
                // message keeps that time when it is saved later.
                msg.setTime(TimeUtils.getMessageSendDate());
            }
            if (newMsg.getTime() == null) {
                newMsg.setTime(TimeUtils.getMessageSendDate());
            }
            boolean isSaveOld = (msg.getTime().getTime() > newMsg.getTime().getTime());
            return isSaveOld ? msg : newMsg;
        }
    }

    /**
     * 检查消息ID
     *
     * @param msgId
     * @return
     */
    private boolean isValidMessageId(String msgId) {
        // Both empty strings and "0" count as having no server id.
        return !TextUtils.isEmpty(msgId) && !"0".equals(msgId);
    }

    @Override
    public void execute(MessageDao messageDao) {

        Log.i("essageDao", messageDao.hashCode() + "");
        // When present, the app-side id is copied into myID before the message is saved.
        String appMessageId = mMessage.getAppmessageid();
        if (!TextUtils.isEmpty(appMessageId)) {
            mMessage.setMyID(appMessageId);
        }
        // Requires the message to carry its IMUser; that user's id keys both the message query and
        // the conversation row.
        String userId = mMessage.getImUser().getImUserID();

        // The first result is treated as the latest stored message for this user.
        RealmResults<Msg> allMsgList = messageDao.findMsgByTime(userId);

        // msg decides the conversation preview; lastMsg is the newest candidate that has a server
        // id and feeds the stored high-water mark.
        Msg msg = null,lastMsg =null;
        if (allMsgList.size() > 0) {
            msg = allMsgList.get(0);
            String messageId = msg.getMessageid();

            msg = compareNewMsg(msg, mMessage);
            // The preview can come from a row without a server id. In that case a second query,
            // limited to rows with a non-empty, non-"0" id and sorted newest first, supplies the
            // id candidate. If no such row exists, the incoming message is used.
            if (TextUtils.isEmpty(messageId) || "0".equals(messageId)) {
                /**
                 * Search for a valid messageID
                 */
                RealmResults<Msg> tempMsgList = allMsgList.where().beginGroup().notEqualTo("messageid", "0").and().isNotNull("messageid").and().isNotEmpty("messageid").endGroup().sort("time", Sort.DESCENDING).findAll();
                if (tempMsgList.size() > 0) {
                    lastMsg = compareNewMsg(tempMsgList.get(0), mMessage);

                } else {
                    lastMsg = mMessage;

                }
            }
            else
            {
                lastMsg = msg;
            }
        } else {
            msg = mMessage;
            lastMsg = mMessage;

        }

        IMUser imUser = messageDao.getIMUser(userId);
        if (imUser == null) {
            imUser = mMessage.getImUser();
        }
        /**
         * Record server messageID
         */
        long serverMessageID = 0;
        // Worked case: a stored 120 with a lastMsg of 118 leaves 120, so the value only grows. A
        // lastMsg without a valid id contributes 0.
        if (lastMsg != null && isValidMessageId(lastMsg.getMessageid()))
            serverMessageID = Long.parseLong(lastMsg.getMessageid());
        if (imUser.getSeverMessageId() < serverMessageID) {
            imUser.setSeverMessageId(serverMessageID);
        }

        imUser.setMessage_type(msg.getType());
        imUser.setMessageId(msg.getMessageid());
        imUser.setUserid(msg.getImUser().getUserid());
        // The message only knows the partner's id (from the jid): a name the row already has stays.
        if (TextUtils.isEmpty(imUser.getUsername()))
            imUser.setUsername(msg.getImUser().getUsername());
        imUser.setTime(msg.getTime());
        imUser.setBody(msg.getBody());
        // The incoming message's int flag is stored as text, for example "1".
        imUser.setIs_from_me(mMessage.getFromMe() + "");

        // Messages in a conversation other than the open one count as unread; for the open one, a
        // read receipt goes out instead.
        if (!userId.equals(openChatUserId)) {
            Msg existMsg = messageDao.getMsgByAppMessageIdOrMsgID(mMessage.getAppmessageid(), mMessage.getMessageid());

            // Only messages from the partner are counted, and only if no matching row exists yet
            // or the matching row is still unread.
            if ((existMsg == null || existMsg.getUnread() == 1) && mMessage.getFromMe() != 1) {
                if (existMsg != null) {
                    // A managed Realm row cannot be changed outside a write transaction, so a
                    // detached copy is edited and written back through saveOrUpdate.
                    Msg unmanagedExistMsg = messageDao.mRealm.copyFromRealm(existMsg);
                    unmanagedExistMsg.setUnread(0);
                    messageDao.saveOrUpdate(unmanagedExistMsg);
                }

                /**
                 * If is not the current chat interface, count message bubble
                 */
                imUser.setNewMsgCount(imUser.getNewMsgCount() + 1);
                try
                {
                    // The row is written in its own transaction. On failure, the open transaction
                    // is committed to close it, and the same row is written through a fresh
                    // MessageDao whose Realm is closed afterwards. A second failure is ignored.
                    messageDao.mRealm.beginTransaction();
                    messageDao.mRealm.insertOrUpdate(imUser);
                    messageDao.mRealm.commitTransaction();
                }
                catch (Exception e)
                {
                    try {
                        messageDao.mRealm.commitTransaction();
                        MessageDao retryMessageDao = new MessageDao();
                        retryMessageDao.mRealm.beginTransaction();
                        retryMessageDao.mRealm.insertOrUpdate(imUser);
                        retryMessageDao.mRealm.commitTransaction();
                        retryMessageDao.closeRealm();
                    } catch (Exception e1) {

                    }

                }

                // The badge total is recomputed from the database after the write, cached on the
                // app's notice bean and posted, so listeners receive the absolute count rather
                // than a delta.
                int allUnreadMsgCount = messageDao.getAllUnreadMsgCount();
                NoticeEvent noticeEvent = new NoticeEvent();
                App.getInstance().cache_noticeBean.message_count = allUnreadMsgCount;
                noticeEvent.messagePoint = allUnreadMsgCount;
                EventBus.getDefault().post(noticeEvent);
            }


        } else {
            EventUtils.post(new NewMessageCurrentEvent());
            try {
                // The row is marked read in the database only after the read IQ is sent. When not
                // connected, the exception is printed and the row stays unread.
                IMUtils.sendReadIQ(mMessage);
                messageDao.updateReadByMsgID(mMessage.getMessageid());
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }

        }
        // Attached before saveMsg so the saved message carries the updated conversation row.
        mMessage.setImUser(imUser);

        messageDao.saveMsg(mMessage);
        Log.i("savemessage", mMessage.getImUser().getBody() + "|" + mMessage.getImUser().getNewMsgCount());

        try {
            // The UI refresh is posted only after saving and a 50 ms pause. If the thread is
            // interrupted during the pause, no refresh event is posted.
            Thread.sleep(50);
            /**
             * Refresh message UI
             */
            IMChatUIEvent event = new IMChatUIEvent();
            event.chatUserID = imUser.getUserid();
            event.isNewMessage = true;
            EventUtils.post(event);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
