/*
 * Keeps one shared Smack connection listener that turns connection events into IM login states.
 * Authentication sends online presence and reports SUCCESS, a pending reconnect reports
 * CONNECTION, and an error close or a failed reconnect reports FAIL. Each state goes through
 * postState, which writes it to CacheUtils before posting an IMLoginStateEvent, so the cache
 * already holds the new state when subscribers receive the event.
 */
package com.norrovel.dating.message.xmpp;

import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.message.im.IMManager;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/** Follows the IM connection: keeps the cached IM state and tells the screens (IMLoginStateEvent). */
public class XMPPReconnectionListener extends AbstractConnectionListener {
    private static final XMPPReconnectionListener LISTENER = new XMPPReconnectionListener();

    public static ConnectionListener getConnectionListener() {
        return LISTENER;
    }

    /** Stores the state and posts it. */
    public static void postState(IMType.IMLOGINTYPE state) {
        CacheUtils.getInstance().setIMLoginState(state.toString());
        IMLoginStateEvent event = new IMLoginStateEvent();
        event.isState = state.toString();
        EventUtils.post(event);
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        // A failure to send presence is only printed, and SUCCESS is posted either way, because
        // the connection itself has authenticated.
        try {
            IMManager.getInstance().sendOnlinePresence();
        } catch (Exception e) {
            e.printStackTrace();
        }
        postState(IMType.IMLOGINTYPE.SUCCESS);
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        postState(IMType.IMLOGINTYPE.FAIL);
    }

    @Override
    public void reconnectingIn(int seconds) {
        postState(IMType.IMLOGINTYPE.CONNECTION);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        postState(IMType.IMLOGINTYPE.FAIL);
    }
}
