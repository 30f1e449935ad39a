/*
 * Runs on the common task thread with that thread's DAO. When IMManager reports the connection
 * ready, it sends one ContactSendIQ, blocks for the answer and merges each contact into its stored
 * conversation. Any exception, or a missing connection, leaves the event with only the mode and
 * page set, and the event is posted in every case, so the screen always gets an answer.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;

import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.iq.ContactSendIQ;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Fetches a page of the user's conversations from the server and stores each partner's name,
 * unread count and last message. Answers with IMContactUIEvent: uiState is the mode asked for
 * (0 refresh, 4 load more), or 6 when a load-more found the last page.
 */
public class IMContactTask extends IMCommonTask {
    private final String uid;
    private final int mode;
    private final int page;
    private final int size;

    /**
     * Starts at page 1.
     */
    public IMContactTask(String uid, int mode, int size) {
        this(uid, mode, 1, size);
    }

    public IMContactTask(String uid, int mode, int page, int size) {
        this.uid = uid;
        this.mode = mode;
        this.page = page;
        this.size = size;
    }

    @Override
    public void execute(MessageDao messageDao) {
        IMContactUIEvent event = new IMContactUIEvent();
        event.uiState = mode;
        event.page = page;
        try {
            if (IMManager.isIMStatus()) {
                XMPPTCPConnection connection = IMManager.getXMPPTCPConnection();
                ContactSendIQ result = connection.createPacketCollectorAndSend(new ContactSendIQ(page, size)).nextResultOrThrow();
                for (ContactSendIQ.Contact contact : result.contacts) {
                    store(messageDao, contact);
                }
                // isUpdated is true only when the page held contacts.
                event.isUpdated = !result.contacts.isEmpty();
                // Only a load-more switches to 6; a refresh keeps its mode even on the last page.
                if (mode == 4 && !result.more) {
                    event.uiState = 6;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventUtils.post(event);
    }

    private void store(MessageDao messageDao, ContactSendIQ.Contact contact) {
        // The key is uid followed by the partner id, the same form MessageDao.getIMUser(int)
        // builds, e.g. "12" and 34 give "1234".
        IMUser imUser = messageDao.getIMUser(uid + contact.userId);
        if (imUser == null) {
            imUser = new IMUser(uid, contact.userId);
        }
        imUser.setUsername(contact.username);
        // The open chat's count stays 0 because its messages are being shown.
        imUser.setNewMsgCount(imUser.getImUserID().equals(IMCommonTask.openChatUserId) ? 0 : contact.unread);
        Msg last = contact.last == null ? null : IMUtils.msgIQConvertorAndProcessWinkMessage(contact.last, imUser, messageDao);
        // The summary only moves forward: it takes last when there is no time yet or last is not
        // older, e.g. a stored 10:05 is kept against a last of 10:00.
        if (last != null && (imUser.getTime() == null || !last.getTime().before(imUser.getTime()))) {
            imUser.setBody(last.getBody());
            imUser.setTime(last.getTime());
            imUser.setMessage_type(last.getType());
            imUser.setMessageId(last.getMessageid());
            imUser.setIs_from_me(last.getFromMe() + "");
            if (!TextUtils.isEmpty(last.getMessageid())) {
                // Keeps the highest server id seen; a non-numeric id throws here, and execute's
                // catch then skips the contacts after it.
                imUser.setSeverMessageId(Math.max(imUser.getSeverMessageId(), Long.parseLong(last.getMessageid())));
            }
        }
        // A last message not yet stored is saved through saveMsg; only otherwise is the changed
        // imUser saved directly.
        if (last != null && messageDao.getMsgByAppMessageIdOrMsgID(last.getAppmessageid(), last.getMessageid()) == null) {
            messageDao.saveMsg(last);
        } else {
            messageDao.saveOrUpdate(imUser);
        }
    }
}
