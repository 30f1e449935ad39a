package com.norrovel.dating.message.im.Task;

/** The IM connection's thread for the chat store's writes (IMManager.getCommonThread()). */
public class IMCommonTaskThread extends IMTaskThread {
    public IMCommonTaskThread() {
        super("IMCommonTaskThread");
    }
}
