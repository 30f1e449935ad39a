package com.norrovel.dating.message.im.Task;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;

/** A unit of chat-store work, run on IMManager's common thread. */
public abstract class IMCommonTask {
    /** The conversation (imUserID) whose chat screen is open, or null. */
    public static volatile String openChatUserId;

    public IMCommonTask() {
    }

    public abstract void execute(MessageDao messageDao);

    public void enqueue() {
        ((IMTaskThread) IMManager.getInstance().getCommonThread()).enqueue(this);
    }
}
