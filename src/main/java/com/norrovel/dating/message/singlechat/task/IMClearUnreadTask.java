/*
 * Runs as an IMCommonTask with a MessageDao in three steps. It does one local Realm transaction,
 * then sends a read IQ to the server when online. Last comes a recount that updates the cached
 * notice count and posts a NoticeEvent.
 */
package com.norrovel.dating.message.singlechat.task;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.IMUtils;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

/**
 * Marks everything the partner (uid) sent in the conversation (imUserID) as read: here, and on the
 * server; then posts the new unread total.
 */
public class IMClearUnreadTask extends IMCommonTask {
    private final String uid;
    private final String imUserID;

    public IMClearUnreadTask(String uid, String imUserID) {
        this.uid = uid;
        this.imUserID = imUserID;
    }

    @Override
    public void execute(MessageDao messageDao) {
        // Every message that findMsgByTime returns for the conversation is set to 1 (read), and
        // the conversation's counter to 0, in one commit.
        messageDao.mRealm.beginTransaction();
        for (Msg msg : messageDao.findMsgByTime(imUserID)) {
            msg.setUnread(1);
        }
        IMUser imUser = messageDao.mRealm.where(IMUser.class).equalTo("imUserID", imUserID).findFirst();
        if (imUser != null) {
            imUser.setNewMsgCount(0);
        }
        messageDao.mRealm.commitTransaction();
        // The local write is already committed, so being offline or a failed IQ still leaves the
        // messages read here; the error is only logged.
        if (IMManager.isIMStatus()) {
            try {
                IMUtils.sendUserReadIQ(uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int count = messageDao.getAllUnreadMsgCount();
        App.getInstance().cache_noticeBean.message_count = count;
        NoticeEvent event = new NoticeEvent();
        event.messagePoint = count;
        EventUtils.post(event);
    }
}
