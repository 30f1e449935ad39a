/*
 * Static helpers for server-side chat requests and for turning history entries into local
 * messages. The IQ senders take the shared connection from IMManager and address each request from
 * the current user's full JID. deleteMsgIQ runs on its own thread and waits for a reply, while the
 * read receipts are sent synchronously. msgIQConvertorAndProcessWinkMessage maps a server bean to
 * a Msg, sets its send state, drops match-success and wink-deleted notices sent by the user, and
 * tidies wink messages.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserSerializeBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.iq.DeleteMsgSendIQ;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.im.iq.ReadSendIQ;
import com.norrovel.dating.message.im.iq.ReadUserSendIQ;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.util.BeanMapper;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class IMUtils {

    /**
     * Returns at once; the request is sent on a new thread, and any failure is only printed.
     */
    public static void deleteMsgIQ(final IMUser messageUser) {

        (new Thread(new Runnable() {
            public void run() {
                try {
                    DeleteMsgSendIQ iq = new DeleteMsgSendIQ(messageUser.getUserid()+"");
                    iq.setFrom(IMManager.getJIDName(App.getCurrentUser().getUsr_id()));
                    // The provider for this element is replaced in the global ProviderManager
                    // before sending, so from then on the reply is parsed by MsgHistoryProvider
                    // for every connection.
                    ProviderManager.removeIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace);
                    ProviderManager.addIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace, new MsgHistoryProvider());
                    // The collector is created before sending and matches only IQs with this
                    // request's stanza id, so a fast reply cannot be missed. The finally block
                    // cancels it even on timeout or error.
                    AndFilter filter = new AndFilter(new StanzaIdFilter(iq.getStanzaId()), new StanzaTypeFilter(IQ.class));
                    PacketCollector collector = IMManager.getInstance().getConnection().createPacketCollector(filter);
                    try {
                        IMManager.getInstance().getConnection().sendStanza(iq);
                        // Waits at most Smack's default reply timeout; null comes back on timeout.
                        MsgListResultIQ result = collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
                    } finally {
                        collector.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        })).start();
    }

    public static void sendReadIQ(Msg msg) throws SmackException.NotConnectedException {
        // Nothing is sent without a message or a server id. The sender is the current user's full
        // JID, built by IMManager.getJIDName.
        if (msg != null && msg.getMessageid() != null) {
            ReadSendIQ readSendIQ = new ReadSendIQ();
            readSendIQ.setMessageID(msg.getMessageid());
            readSendIQ.setFrom(IMManager.getJIDName(UserSerializeBean.userBean.getUserID()));
            XMPPTCPConnection connection = IMManager.getInstance().getConnection();
            Log.i("XMPPTCPConnection", "XMPPTCPConnectionCode:" + connection.hashCode());
            Log.i("XMPPTCPConnection", "isConnected:" + connection.isConnected());
            Log.i("XMPPTCPConnection", "isAuthenticated:" + connection.isAuthenticated());
            connection.sendStanza(readSendIQ);
        }
    }

    public static void sendUserReadIQ(String userID) throws SmackException.NotConnectedException {
        ReadUserSendIQ readUserSendIQ = new ReadUserSendIQ();
        // This request carries the partner's full JID instead of a message id.
        readUserSendIQ.setUserName(IMManager.getJIDName(userID));
        readUserSendIQ.setFrom(IMManager.getJIDName(UserSerializeBean.userBean.getUserID()));
        IMManager.getInstance().getConnection().sendStanza(readUserSendIQ);
    }



    public static Msg msgIQConvertorAndProcessWinkMessage(MsgServerBean msgServerBean, IMUser thisIMUser, MessageDao messageDao) {
        Msg newMsg = msgIQConvertor(msgServerBean, thisIMUser);
        // Wink handling runs only on a non-null WINK message, so filtered notices never touch the
        // database.
        if (newMsg != null && MsgType.TYPE.WINK.toString().equals(newMsg.getType())) {
            processWinkMessage(thisIMUser, messageDao, newMsg);
        }

        return newMsg;
    }

    public static Msg msgIQConvertor(MsgServerBean msgServerBean, IMUser thisIMUser) {
        Msg newMsg = BeanMapper.msgIQConvertor(msgServerBean, thisIMUser);
        setSendState(newMsg);
        // Null means the entry should be dropped: a MATCH_SUCCESS or WINK_BEEN_DELETED message
        // with fromMe 1. The send state is set before this check, so it also runs for dropped
        // entries.
        return MsgType.TYPE.MATCH_SUCCESS.toString().equals(newMsg.getType()) && 1 == newMsg.getFromMe() ? null : (MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(newMsg.getType()) && 1 == newMsg.getFromMe() ? null : newMsg);
    }

    private static void processWinkMessage(IMUser thisIMUser, MessageDao messageDao, Msg newMsg) {
        if (MsgType.TYPE.WINK.toString().equals(newMsg.getType())) {
            // Looks up the most recent stored wink for this user in the same direction as the new
            // one.
            Msg lastMsg = messageDao.getLastWink(thisIMUser.getImUserID(), newMsg.getFromMe());
            // Only a stored wink without a server id (empty or "0") is removed, and only when the
            // new one is less than 604800000 ms, seven days, newer. A negative gap also passes.
            // Worked case: stored at day 0 and new at day 3 gives 259200000, which is below the
            // limit, so the old row is deleted.
            if (lastMsg != null && (TextUtils.isEmpty(lastMsg.getMessageid()) || "0".equals(lastMsg.getMessageid()))) {
                long timeGap = newMsg.getTime().getTime() - lastMsg.getTime().getTime();
                if (lastMsg != null && timeGap < 604800000L) {
                    messageDao.deleteMsg(lastMsg);
                }
            }
        }

        // A partner's wink whose body contains the wink_select_message text is shown with the
        // wink_message text instead; the user's own winks keep their body.
        if (newMsg.getBody().contains(App.getInstance().getString(R.string.wink_select_message)) && "0".equals(String.valueOf(newMsg.getFromMe()))) {
            newMsg.setBody(App.getInstance().getString(R.string.wink_message));
        }

    }

    private static void setSendState(Msg newMsg) {
        newMsg.setSendState(-1);
        if (newMsg.getBody().contains("file:///")) {
            newMsg.setSendState(-2);
        }

    }
}
