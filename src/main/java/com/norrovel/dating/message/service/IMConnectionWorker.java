/*
 * Runs as a WorkManager job that brings the shared IMManager connection online. Under a class-wide
 * lock it may first drop a connection logged in as another jid. It returns success at once when
 * IMManager.isIMStatus() is true. Otherwise it registers listeners, connects and logs in only
 * where not yet done, then enables reconnection and carbons. Progress goes out through
 * XMPPReconnectionListener as CONNECTION, and as FAIL on any error.
 */
package com.norrovel.dating.message.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.xmpp.XMPPReconnectionListener;

import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jxmpp.util.XmppStringUtils;

/**
 * Logs the signed-in user in to the IM server (MessageManagerImp.connectServer): connects with the
 * jid and password of the REST log in, hands incoming chats to MyMessageListener, turns on
 * carbons and automatic reconnection, and goes online. A start of type RESTART drops an old
 * connection first when it is not logged in as this user's jid (another account, or a new jid).
 */
public class IMConnectionWorker extends Worker {
    /**
     * Input-data key for the start type; only the value "RESTART" is checked.
     */
    public static final String EXTRA_START_LOGIN_SERVICE_TYPE = "EXTRA_START_LOGIN_SERVICE_TYPE";

    public IMConnectionWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        UserBean user = App.getCurrentUser();
        // Without a jid, user id and password no login can be built, so the job fails before it
        // touches the connection.
        if (TextUtils.isEmpty(user.getJid()) || TextUtils.isEmpty(user.getUsr_id()) || TextUtils.isEmpty(user.getPassword())) {
            return Result.failure();
        }
        // One lock for all workers, so two runs can't set up or log in the shared connection at
        // the same time.
        synchronized (IMConnectionWorker.class) {
            XMPPTCPConnection open = IMManager.getXMPPTCPConnection();
            // parseBareJid drops the resource, so "user@host/res" matches "user@host". A
            // connection with no user yet also counts as different.
            if ("RESTART".equals(getInputData().getString(EXTRA_START_LOGIN_SERVICE_TYPE))
                    && open != null && (open.getUser() == null || !user.getJid().equals(XmppStringUtils.parseBareJid(open.getUser())))) {
                IMManager.getInstance().closeConnection(true);
            }
            if (IMManager.isIMStatus()) {
                return Result.success();
            }
            XMPPReconnectionListener.postState(IMType.IMLOGINTYPE.CONNECTION);
            try {
                IMManager.init();
                XMPPTCPConnection connection = IMManager.getInstance().getConnection();
                // Removing the listener before adding it leaves a single listener when runs repeat
                // on the same connection.
                connection.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());
                connection.addConnectionListener(XMPPReconnectionListener.getConnectionListener());
                ChatManager chatManager = ChatManager.getInstanceFor(connection);
                if (chatManager.getChatListeners().isEmpty()) {
                    chatManager.addChatListener(IMManager.getInstance().new ChatManagerListenerPublicImpl());
                }
                if (!connection.isConnected()) {
                    connection.connect();
                }
                if (!connection.isAuthenticated()) {
                    // The login name is the user id followed by IMManager.JID.
                    connection.login(user.getUsr_id() + IMManager.JID, user.getPassword());
                }
                IMManager.enableAutoReconnect(true);
                try {
                    // Carbons are optional: a failure here is only logged, and the login still
                    // counts as a success.
                    CarbonManager.getInstanceFor(connection).enableCarbons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Result.success();
            } catch (Exception e) {
                e.printStackTrace();
                XMPPReconnectionListener.postState(IMType.IMLOGINTYPE.FAIL);
                return Result.failure();
            }
        }
    }
}
