/*
 * Keeps one process-wide XMPP client. A lazily built singleton owns a background task thread,
 * while the TCP connection, the joined group chat and the user's domain parts live in static
 * fields that every caller shares. getInstance first derives host and webName from the current
 * user's jid through init, then builds the connection configuration, registers stanza parsers and
 * starts the task thread. connect must be called on that instance before presence, group chat or
 * stanzas can work. closeConnection(true) tears everything down and clears the statics, so the
 * next getInstance rebuilds from scratch.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.message.im.Task.IMCommonTaskThread;
import com.norrovel.dating.message.im.Task.IMTaskThread;
import com.norrovel.dating.message.im.extension.DelayTimestampExtension;
import com.norrovel.dating.message.im.extension.IDExtension;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.ProfileIdExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.im.iq.ContactSendIQ;
import com.norrovel.dating.message.im.iq.TimeIQ;
import com.norrovel.dating.message.im.provider.ContactProvider;
import com.norrovel.dating.message.im.provider.DelayTimestampProvider;
import com.norrovel.dating.message.im.provider.IDExtensionProvider;
import com.norrovel.dating.message.im.provider.MessageIDProvider;
import com.norrovel.dating.message.im.provider.ProfileIdProvider;
import com.norrovel.dating.message.im.provider.QualityProvider;
import com.norrovel.dating.message.im.provider.ReceiverIDProvider;
import com.norrovel.dating.message.im.provider.RetractProvider;
import com.norrovel.dating.message.im.provider.SendImageProvider;
import com.norrovel.dating.message.im.provider.SenderIDProvider;
import com.norrovel.dating.message.im.provider.TimestampProvider;
import com.norrovel.dating.message.xmpp.XMPPReconnectionListener;

import java.io.IOException;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.carbons.provider.CarbonManagerProvider;
import org.jivesoftware.smackx.forward.provider.ForwardedProvider;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.time.provider.TimeProvider;

public class IMManager {
    /**
     * One listener instance is shared by every chat that ChatManagerListenerPublicImpl is handed,
     * so all one-to-one messages go through the same handler.
     */
    private MyMessageListener myMessageListener = new MyMessageListener();
    /**
     * Created in the constructor and started by getInstance; closeConnection stops it before the
     * singleton is dropped.
     */
    private IMTaskThread mWriteThread = null;

    private static IMManager sInstance;
    /**
     * Created on the first successful getMultiUserChat and reset to null whenever closeConnection
     * leaves the room.
     */
    private static volatile MultiUserChat multiUserChat;
    /**
     * Volatile because getConnection checks it outside the lock. It stays null until
     * initConnection runs with a non-empty webName, and closeConnection sets it back to null.
     */
    private static volatile XMPPTCPConnection connection;
    /**
     * Cleared to 0 by closeConnection together with the connection.
     */
    public static long TimeDifference;
    /**
     * Set by init to "__" plus webName and appended to user ids by getJIDName. closeConnection
     * nulls it, which makes the next getInstance or getJIDName parse the user's jid again.
     */
    public static String JID;
    public static String host;
    public static String webName;
    public static String CHATROOM_JID;

    /**
     * Runs only inside the locked block of getInstance. If webName is still empty here, no
     * connection is built and connection stays null.
     */
    private IMManager() {
        mWriteThread = new IMCommonTaskThread();
        initConnection();
    }

    public IMTaskThread getCommonThread() {
        return mWriteThread;
    }

    /**
     * Stricter than isConnected: it also requires that the socket is not closed.
     */
    public static Boolean isIMStatus() {
        if (connection != null && connection.isConnected() && connection.isAuthenticated() && !connection.isSocketClosed()) {
            return true;
        } else {
            return false;
        }

    }

    public static XMPPTCPConnection getXMPPTCPConnection() {
        return connection;
    }

    /**
     * Double-checked locking: the unlocked null test avoids taking the class lock on every call,
     * and the second test inside the lock stops two threads from each building a connection and a
     * task thread. If any of the three parsed fields is null, init runs first, so a call right
     * after closeConnection re-reads the current user.
     */
    public static IMManager getInstance() {
        if (JID == null || host == null || webName == null)
            init();
        if (sInstance == null) {
            synchronized (IMManager.class) {
                if (sInstance == null) {
                    sInstance = new IMManager();
                    // Started only for a newly built instance, so repeated getInstance calls never
                    // start the thread twice.
                    sInstance.getCommonThread().start();
                }
            }
        }
        return sInstance;

    }

    /**
     * 获取群聊对象
     */
    public static synchronized MultiUserChat getMultiUserChat() {
        // The room JID is built once, from webName, the chatroom_server resource and host, and
        // only while the connection is connected and authenticated. After that the cached room is
        // returned as long as the session is still logged in. Null is returned in every other
        // case, so callers must check for it.
        if (connection != null && connection.isConnected() && connection.isAuthenticated() && multiUserChat == null) {
            CHATROOM_JID = webName + App.getInstance().getResources().getString(R.string.chatroom_server) + host;
            multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(CHATROOM_JID);
            return multiUserChat;

        } else if (multiUserChat != null && connection.isConnected() && connection.isAuthenticated()) {
            return multiUserChat;
        } else {
            return null;
        }
    }
    /**
     * Builds a full JID by putting the domain suffix and the connection's service name after the
     * id. For example, with JID "__abc" and service name "h", user "42" becomes "42__abc@h". The
     * call goes through getInstance, so it can create the singleton and the connection as a side
     * effect.
     */
    public static String getJIDName(String userID) {
        if (JID == null)
            init();
        return userID + JID + "@" + getInstance().getConnection().getServiceName();
    }

    /**
     * 从当前用户的jid中解析出host和webName
     */
    public static void init() {
        // Does nothing when there is no current user or the user has no jid, leaving host, webName
        // and JID as they were.
        UserBean user = App.getCurrentUser();
        if (user != null) {
            String jid = user.getJid();
            if (jid != null) {
                String usrId = user.getUsr_id();
                if (usrId != null) {
                    jid = jid.replace("(?i)" + usrId, "");
                }
                // The jid must contain "@", otherwise parts[1] throws. Worked case: "u__abc@h"
                // splits into "u__abc" and "h", and lastIndexOf("__") is 1, so webName is "abc",
                // host is "h" and JID becomes "__abc". Without "__" the index is -1, and
                // substring(1) just drops the first character.
                String[] parts = jid.split("@");
                host = parts[1];
                webName = parts[0].substring(jid.lastIndexOf("__") + 2);
                JID = "__" + webName;
            }
        }
    }

    /**
     * Lazily builds the connection under the same class lock that getInstance uses. The re-check
     * inside the lock ensures only one thread creates it.
     */
    public XMPPTCPConnection getConnection() {
        if (connection == null) {
            synchronized (IMManager.class) {
                if (connection == null)
                    initConnection();
            }
        }
        Log.i("IMManager_Connection", connection.hashCode() + "");
        return connection;
    }

    /**
     * 连接到服务器
     *
     * @throws IOException
     * @throws XMPPException
     * @throws SmackException
     */
    public synchronized void connect() throws IOException, XMPPException, SmackException {
        // Precondition: getInstance has already built the connection. This opens the stream only;
        // it neither logs in nor sends presence.
        connection.connect();
    }

    /**
     * With flag true the whole session is torn down. The room is left, and automatic reconnection
     * and the reconnection listener are removed before disconnecting, so no reconnect logic stays
     * attached to the old connection. The task thread is then stopped, and every shared static and
     * the singleton are cleared. With flag false only the group chat is left. Errors while leaving
     * a room are ignored, and any other exception is printed rather than thrown.
     */
    public synchronized void closeConnection(Boolean flag) {
        try {
            Log.i("IMManager_Connection_close", (connection != null ? connection.hashCode() : 0) + "");
            if (connection != null && flag) {
                if (multiUserChat != null) {
                    try {
                        multiUserChat.leave();//退出房间
                    } catch (Exception e) {
                    }

                    multiUserChat = null;
                }
                ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
                connection.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());//关闭自动登入
                if (connection.isConnected() && connection.isAuthenticated()) {
                    // A logged-in session goes offline with an unavailable presence; a connected
                    // but unauthenticated one just closes the stream.
                    connection.disconnect(new Presence(Presence.Type.unavailable));
                } else if (connection.isConnected()) {
                    connection.disconnect();
                }

                // Requires the singleton to exist. It is cleared below together with the
                // connection, so the next getInstance creates a new thread.
                sInstance.getCommonThread().stopTaskThread();

                connection = null;
                // Clearing JID, but not host or webName, is what makes getInstance run init again.
                JID = null;
                TimeDifference = 0;
                multiUserChat = null;
                sInstance = null;
            }
            if (multiUserChat != null) {
                try {
                    multiUserChat.leave();//退出房间
                } catch (Exception e) {
                }

                multiUserChat = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts on whichever connection is currently stored, so it must be called after the connection
     * exists. It must be called again for each rebuilt connection, because every connection has
     * its own ReconnectionManager.
     */
    public static void enableAutoReconnect(boolean flag) {

        if (flag) {
            ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
        } else {
            ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
        }
    }

    /**
     * 设置在线状态
     */
    public void sendOnlinePresence() throws SmackException.NotConnectedException {
        // Does nothing unless logged in. The configuration turns off Smack's automatic presence at
        // login, so the account shows as available only after this is sent, with mode chat and
        // priority 128.
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            Presence presence = new Presence(Presence.Type.available);
            presence.setMode(Presence.Mode.chat);
            presence.setPriority(128);
            connection.sendStanza(presence);
        }
    }

    /**
     * Same guard as sendOnlinePresence; only the priority is set, with no mode.
     */
    public void sendOfflinePresence() throws SmackException.NotConnectedException {
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            Presence presence = new Presence(Presence.Type.unavailable);
            presence.setPriority(128);
            connection.sendStanza(presence);
        }
    }

    /**
     * Resource part of the full JID, used by the builder in initConnection.
     */
    private static String DEVICE = "mobile";

    /**
     * Synchronized on the instance, while getConnection locks the class. The null check leaves an
     * existing connection untouched.
     */
    private synchronized void initConnection() {
        if (connection == null) {
            // An empty webName means init could not parse a jid, so no connection is created.
            if (!TextUtils.isEmpty(webName)) {
                // When the is_multiple_login resource is true, each newly built connection gets a
                // fresh random "android" plus UUID resource instead of "mobile".
                if (App.getInstance().getResources().getBoolean(R.bool.is_multiple_login))
                    DEVICE = "android" + UUID.randomUUID().toString().toLowerCase();
                // 创建connection链接
                XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration.builder().
                        setResource(DEVICE).            //设备名字
                        setServiceName(host).       // 主机名
                        setHost(host).              // 主机地址
                        setPort(5222).              //端口号
                        setDebuggerEnabled(true).   // 开启调试模式
                        setCompressionEnabled(false).//不开启压缩模式
                        setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).
                        setSendPresence(false).
                        build();
                // The builder above uses the parsed host as both service name and address, with
                // port 5222, security mode disabled, debugging on and no automatic presence at
                // login.
                connection = new XMPPTCPConnection(configuration);
                connection.setUseStreamManagement(true);
                // This static call changes the default for every XMPPTCPConnection created
                // afterwards, not just this one.
                XMPPTCPConnection.setUseStreamManagementDefault(true);
                // Stream management with resumption lets a dropped stream be resumed with its
                // unacknowledged stanzas instead of opening a new session.
                connection.setUseStreamManagementResumption(true);
                connection.setPreferredResumptionTime(6000);
                // Synchronous request and reply calls on this connection wait up to 20000
                // milliseconds.
                connection.setPacketReplyTimeout(20000);
                // Parsers go into Smack's global ProviderManager, so they apply to every
                // connection and are registered again on each rebuild.
                configure();

            }
        }


    }

    /**
     * 注册各种扩展解析器
     */
    private void configure() {

        // Each registration maps an element name and namespace to the provider that turns that
        // child element into an extension or IQ object. Stanzas whose child elements have no
        // registered provider are not parsed into these types.
        ProviderManager.addExtensionProvider(IDExtension.ElementName, IDExtension.NameSpace, new IDExtensionProvider());
        ProviderManager.addExtensionProvider(MessageIDExtension.ElementName, MessageIDExtension.NameSpace, new MessageIDProvider());
        ProviderManager.addExtensionProvider(TimestampExtension.ElementName, TimestampExtension.NameSpace, new TimestampProvider());
        ProviderManager.addExtensionProvider(SenderIDExtension.ElementName, SenderIDExtension.NameSpace, new SenderIDProvider());
        ProviderManager.addExtensionProvider(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace, new ReceiverIDProvider());
        ProviderManager.addExtensionProvider(SendImageExtension.ElementName, SendImageExtension.NameSpace, new SendImageProvider());
        ProviderManager.addExtensionProvider(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace, new SendImageProvider());
        ProviderManager.addExtensionProvider(DelayTimestampExtension.ElementName, DelayTimestampExtension.NameSpace, new DelayTimestampProvider());
        ProviderManager.addExtensionProvider(ProfileIdExtension.ElementName, ProfileIdExtension.NameSpace, new ProfileIdProvider());


        ProviderManager.addExtensionProvider(ReceiverQualityExtension.ElementName, ReceiverQualityExtension.NameSpace, new QualityProvider());
        ProviderManager.addExtensionProvider(RetractExtension.ElementName, RetractExtension.NameSpace, new RetractProvider());
        ProviderManager.addIQProvider(TimeIQ.ElementName, TimeIQ.NameSpace, new TimeProvider());

        // Forwarded and carbon sent/received elements are registered by literal name and
        // namespace, so carbon copies of messages from the user's other resources can be parsed.
        ProviderManager.addExtensionProvider("forwarded", "urn:xmpp:forward:0", new ForwardedProvider());
        ProviderManager.addExtensionProvider("sent", "urn:xmpp:carbons:2", new CarbonManagerProvider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:carbons:2", new CarbonManagerProvider());

        ProviderManager.addIQProvider(ContactSendIQ.ElementName, ContactSendIQ.NameSpace, new ContactProvider());
    }

    /**
     * Unlike isIMStatus, this does not check whether the socket is closed.
     */
    public boolean isConnected() {
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            return true;
        }
        return false;
    }

    /**
     * Attaches the shared myMessageListener to each chat passed in, whether the chat was created
     * locally or by an incoming message.
     */
    public class ChatManagerListenerPublicImpl implements
            ChatManagerListener {

        @Override
        public void chatCreated(final Chat chat, final boolean createdLocally) {

            chat.addMessageListener(myMessageListener);

        }
    }
}
