/*
 * On a device clock or time-zone change broadcast, a background thread asks the XMPP server for
 * its time over the IMManager connection. It waits for the matching reply and stores the
 * server-minus-local offset in IMManager.TimeDifference.
 */
package com.norrovel.dating.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrovel.dating.message.im.IMManager;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.time.packet.Time;

public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The collector below blocks for up to the reply timeout, so the query runs on a new
        // thread instead of the receiver's callback thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String action = intent.getAction();
                switch (action) {
                    case Intent.ACTION_TIMEZONE_CHANGED:
                    case Intent.ACTION_TIME_CHANGED:
                        //本地时间变化时向服务器查询时间，重新计算与服务器的时间差
                        if (IMManager.isIMStatus()) {
                            try {
                                Time time = new Time();
                                // The filter accepts only IQ stanzas carrying this request's
                                // stanza id, so the collector picks up the reply to this query and
                                // no other traffic.
                                AndFilter filter = new AndFilter(
                                        new StanzaIdFilter(time.getStanzaId()),
                                        new StanzaTypeFilter(IQ.class)
                                );
                                XMPPTCPConnection connection = IMManager.getInstance().getConnection();
                                if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
                                    // The collector is registered before sending so that a fast
                                    // reply cannot arrive before anything is listening for it.
                                    PacketCollector collector = connection.createPacketCollector(filter);
                                    connection.sendStanza(time);
                                    // nextResult returns null if no reply arrives within the
                                    // timeout, which the null check below handles.
                                    Time serverTime = collector.nextResult(connection.getPacketReplyTimeout());
                                    collector.cancel();

                                    if (serverTime != null && serverTime.getTime() != null) {
                                        long currentTime = System.currentTimeMillis();
                                        // For example, a server time of 1,000,500 ms against a
                                        // local 1,000,000 ms gives a TimeDifference of 500,
                                        // meaning the local clock is 500 ms behind.
                                        IMManager.TimeDifference = serverTime.getTime().getTime() - currentTime;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        }).start();
    }
}
