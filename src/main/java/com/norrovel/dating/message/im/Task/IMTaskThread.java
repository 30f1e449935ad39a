/*
 * Tasks wait in a blocking queue and run() takes them one at a time in order. The MessageDao is
 * made on this thread at the first task and closed when the loop ends, so the Realm handle opens
 * and closes on the same thread. A failing task is logged and the loop carries on.
 * stopTaskThread() clears the flag and interrupts the wait in take(), and tasks still queued are
 * dropped.
 */
package com.norrovel.dating.message.im.Task;

import android.util.Log;

import com.norrovel.dating.message.db.MessageDao;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread that runs the chat tasks handed to it one after the other, each with the thread's own
 * MessageDao, until stopTaskThread().
 */
public class IMTaskThread extends Thread {
    private final LinkedBlockingQueue<IMCommonTask> queue = new LinkedBlockingQueue<>();
    private volatile boolean running = true;

    public IMTaskThread(String name) {
        super(name);
        setDaemon(true);
    }

    public void enqueue(IMCommonTask task) {
        // After a stop, new tasks are discarded without notice.
        if (running) {
            queue.offer(task);
        }
    }

    public void stopTaskThread() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        MessageDao messageDao = null;
        while (running) {
            IMCommonTask task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                break;
            }
            try {
                // Made here rather than in the constructor so the Realm handle belongs to this
                // thread.
                if (messageDao == null) {
                    messageDao = new MessageDao();
                }
                task.execute(messageDao);
            } catch (Exception e) {
                Log.e(getName(), "task failed", e);
            }
        }
        if (messageDao != null) {
            messageDao.closeRealm();
        }
    }
}
