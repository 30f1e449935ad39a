/*
 * Runs the chat feature end to end. The app's member connects through the app's message manager
 * and IMManager, while the other member uses a direct Smack XMPPTCPConnection to the test XMPP
 * server. The tests check the conversation list, chat page, notifications, winks and the chat
 * records in the backend store. Host shows the Message page in an activity of its own. setUp
 * empties the store's chat list because tests find messages by index, and tearDown drops both
 * connections and the saved member. Code here locks backend.store where it changes the store or
 * must hold up the backend's answers.
 */
package com.norrovel.dating.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.norrovel.dating.AppRunner;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;
import com.norrovel.dating.server.XmppServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.time.packet.Time;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Two members chat: one through the app, the other through a plain XMPP client. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /** Shows the "Message" page the way Main does, in its content frame. */
    public static class Host extends ToolbarActivity {
        @Override
        protected void initUI() {
            // The simple list layout is only a base view; gotoPage puts the Message page into
            // flToolbarContent under the tag Message, which tests use to look it up.
            setContentView(android.R.layout.simple_list_item_1);
            gotoPage(com.norrovel.dating.lib.R.id.flToolbarContent, "Message", null, null, null);
        }
    }

    private BackendServer backend;
    private XMPPTCPConnection other;
    private static int count;

    @Before
    public void setUp() {
        backend = TestBackend.get();
        synchronized (backend.store) { // the tests count the messages they send
            backend.store.chat.clear();
        }
    }

    @After
    public void tearDown() {
        // other is set only by tests that call connect; the app's own connection and saved member
        // are dropped so the next test's logIn starts fresh.
        if (other != null) other.disconnect();
        Utils.getMessageManager().disconnectServer();
        App.clearUser();
        App.saveUser();
    }

    private Store.Account member() {
        synchronized (backend.store) {
            // Both the name and the e-mail carry the counter and a time part, so each call adds a
            // distinct account.
            return backend.store.add("chat" + (++count) + System.nanoTime() % 10000, "secret1", "c" + count + System.nanoTime() + "@x.org");
        }
    }

    /** Logs the member in through the app, as the log in page does, and waits until the IM connection's start has run. */
    private void logIn(Store.Account a) throws Exception {
        UserBean user = RestClient.login(a.username, a.password).execute().body();
        // The password is set on the user before it is saved; the IM connection started next logs
        // in as the saved member.
        user.setPassword(a.password);
        App.clearUser();
        App.saveUser(user);
        // The RESTART start runs as WorkManager work, which is why logIn waits for queued work to
        // finish.
        Utils.getMessageManager().connectServer(StartServiceType.TYPE.RESTART.toString());
        // Both conditions must hold: IM status is up and no enqueued or running work is left, so
        // no half-started connection overlaps the test.
        TestBackend.await("the IM log in", () -> IMManager.isIMStatus() && noConnectionStartLeft());
    }

    private static boolean noConnectionStartLeft() {
        try {
            // Blocks on the future; any failure is rethrown unchecked so the polling test fails.
            return WorkManager.getInstance(App.getInstance())
                    .getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).get().isEmpty();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private XMPPTCPConnection connect(Store.Account a, List<String> received) throws Exception {
        // A plain TCP client with security turned off on port 5222; it logs in with the local part
        // of the member's JID and the member's password.
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(XmppServer.DOMAIN).setHost(XmppServer.DOMAIN).setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(XmppServer.jid(a).split("@")[0], a.password).setResource("test").build());
        // Bodies arrive on Smack's threads, so callers pass a thread-safe list such as
        // CopyOnWriteArrayList.
        c.addAsyncStanzaListener(s -> received.add(((Message) s).getBody()), MessageTypeFilter.CHAT);
        // The listener is added before connect and login so no message delivered right after login
        // is missed.
        c.connect().login();
        return c;
    }

    private static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only rows with a conversation name view count; contentEquals compares the
            // CharSequence, which may be styled text.
            TextView tv = rows.getChildAt(i).findViewById(R.id.tvConversationName);
            if (tv != null && name.contentEquals(tv.getText())) return rows.getChildAt(i);
        }
        throw new AssertionError("no row of " + name);
    }

    private static String texts(Activity a) {
        // Joins the visible texts with |, so assertions can check neighbours such as name|last
        // message.
        return String.join("|", AppRunner.visibleTexts(a.getWindow().getDecorView()));
    }

    @Test
    public void membersChatThroughTheListAndTheChatPage() throws Exception {
        Store.Account me = member(), bob = member();
        List<String> bobGot = new CopyOnWriteArrayList<>();
        other = connect(bob, bobGot);
        // bob sends two messages before me is online, so the server keeps them for later delivery.
        ChatManager.getInstanceFor(other).createChat(XmppServer.jid(me)).sendMessage("hello");
        ChatManager.getInstanceFor(other).createChat(XmppServer.jid(me)).sendMessage("second line");

        // offline: the two messages wait on the server until the app's member comes online; no page
        // of the app is shown yet (the app is in the background)
        LifeCycleHandler.isBackground = true;
        logIn(me);
        NotificationManager notifications = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        TestBackend.await("the notification, the app being in the background", () -> shadowOf(notifications).size() > 0);
        Activity host = Robolectric.buildActivity(Host.class).setup().get();
        ConversationFragment list = (ConversationFragment) ((ToolbarActivity) host).getSupportFragmentManager().findFragmentByTag("Message");
        // One conversation, for bob, whose row shows his name, the last message and an unread
        // count of 2.
        TestBackend.await("the conversation", () -> list.conversationList.size() == 1 && texts(host).contains(bob.username));
        assertTrue(texts(host), texts(host).contains(bob.username + "|second line"));
        assertTrue(texts(host), texts(host).contains("|2"));

        RecyclerView rows = list.getView().findViewById(R.id.mRecyclerView);
        // The row click records the chat intent, which is then started by hand.
        row(rows, bob.username).performClick();
        Intent chatIntent = AppRunner.nextStarted();
        Activity chat = AppRunner.start(chatIntent);
        assertTrue(texts(chat), texts(chat).contains("hello|second line"));
        // Opening the chat marks both stored messages as read on the server.
        TestBackend.await("the read marks", () -> backend.store.chat.stream().allMatch(m -> m.read));

        EditText input = chat.findViewById(R.id.etChatInput);
        // A blank text is not sent: bob gets only hi bob, and the store holds 3 messages, bob's
        // two and the reply.
        input.setText("   ");
        chat.findViewById(R.id.btnChatSend).performClick();
        input.setText("hi bob");
        chat.findViewById(R.id.btnChatSend).performClick();
        TestBackend.await("the reply", () -> bobGot.contains("hi bob"));
        assertEquals(List.of("hi bob"), bobGot);
        assertEquals(3, backend.store.chat.size());
        // while the chat is open, what comes in is read at once
        ChatManager.getInstanceFor(other).createChat(XmppServer.jid(me)).sendMessage("still there?");
        // Index 3 is the fourth message, since setUp emptied the list.
        TestBackend.await("its read mark", () -> backend.store.chat.size() == 4 && backend.store.chat.get(3).read);
        TestBackend.await("the open chat's message", () -> {
            // Idles inside the poll so the chat page can show what arrived on other threads.
            AppRunner.idle();
            return texts(chat).contains("hello|second line|hi bob|still there?");
        });
        // The conversation keeps no unread count while its chat is open.
        assertEquals(0, list.conversationList.get(0).getNewMsgCount());

        UserProfileItemBean bobProfile = new UserProfileItemBean();
        bobProfile.setUsr_id(String.valueOf(bob.id));
        // The wink goes out with null extras; bob's list then holds two entries and the fifth
        // record has type wink.
        Utils.getMessageManager().sendWinkMessage(bobProfile, null, null);
        TestBackend.await("the wink", () -> bobGot.size() == 2);
        assertEquals("wink", backend.store.chat.get(4).type);
        chat.finish();

        // The long click opens a confirm dialog; btnPos removes the conversation and marks every
        // stored message as deleted by me.
        row(rows, bob.username).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.norrovel.dating.lib.R.id.btnPos).performClick();
        TestBackend.await("the delete", () -> list.conversationList.isEmpty()
                && backend.store.chat.stream().allMatch(m -> m.deletedBy.contains(me.id)));
        // With no conversation left, the list view is hidden.
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void messagesThatComeWhileTheAppIsInTheBackgroundShowOneNotificationThatOpensTheChat() throws Exception {
        Store.Account nia = member(), ben = member();
        nia.headline = "Hello"; // a complete profile: Main goes on to the chat, not to completing it
        nia.about = "Me";
        nia.matchAbout = "You";
        // nia logs in before ben connects, so ben's messages arrive while nia is online but every
        // page is stopped.
        logIn(nia);
        other = connect(ben, new CopyOnWriteArrayList<>());
        Robolectric.buildActivity(Host.class).setup().pause().stop(); // all pages stopped: Messages sends an unavailable presence
        IMManager.getXMPPTCPConnection().createPacketCollectorAndSend(new Time()).nextResultOrThrow(); // answered after it
        ChatManager.getInstanceFor(other).createChat(XmppServer.jid(nia)).sendMessage("Still up for Friday?");
        ChatManager.getInstanceFor(other).createChat(XmppServer.jid(nia)).sendMessage("Let me know");
        NotificationManager notifications = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // one notification a member: its text counts the messages stored when it was made
        TestBackend.await("the notification", () -> shadowOf(notifications).size() == 1
                && String.valueOf(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText()).contains(" sent you "));

        // The notification's saved intent starts a page that in turn starts the chat; starting
        // that next intent shows both messages.
        AppRunner.start(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        Activity chat = AppRunner.start(AppRunner.nextStarted());
        TestBackend.await("the chat", () -> texts(chat).contains("Still up for Friday?|Let me know"));
    }

    @Test
    public void aMessageKeptOnTheServerSetsTheConversationsServerIdThoughANewerUnsentMessageHasNone() throws Exception {
        Store.Account me = member(), bob = member();
        other = connect(bob, new CopyOnWriteArrayList<>());
        // hello is stored on the server before me has an IM log in.
        ChatManager.getInstanceFor(other).createChat(XmppServer.jid(me)).sendMessage("hello");
        TestBackend.await("the kept message", () -> backend.store.chat.size() == 1);
        App.clearUser();
        App.saveUser(RestClient.login(me.username, me.password).execute().body());
        UserProfileItemBean bobProfile = new UserProfileItemBean();
        bobProfile.setUsr_id(String.valueOf(bob.id));
        Utils.getMessageManager().sendMessage(null, bobProfile, "hi bob"); // no IM log in yet: kept unsent, with no server id
        // The IM log in now brings hello in; the conversation's server id must be hello's store
        // id, although the newer unsent message has none.
        logIn(me);
        MessageDao messageDao = new MessageDao();
        String helloId = String.valueOf(backend.store.chat.get(0).id);
        // Looks the message up by its server id as a string, with no app message id.
        TestBackend.await("the kept message in the app", () -> messageDao.getMsgByAppMessageIdOrMsgID(null, helloId) != null);
        assertEquals(backend.store.chat.get(0).id, messageDao.getIMUser(bob.id).getSeverMessageId());
        // Releases the Realm this dao opened.
        messageDao.closeRealm();
    }

    @Test
    public void aSecondMembersLogInDropsTheFirstMembersConnectionAndSendsUnderTheirOwnName() throws Exception {
        Store.Account max = member(), walt = member(), wendy = member();
        logIn(max);
        // Logging walt in restarts the connection, so the wink below must come from walt, not max.
        logIn(walt);
        UserProfileItemBean item = new UserProfileItemBean();
        item.setUsr_id(String.valueOf(wendy.id));
        Utils.getMessageManager().sendWinkMessage(item, null, null);
        // The wink to wendy is the first chat record, since setUp emptied the list.
        TestBackend.await("the wink", () -> backend.store.chat.stream().anyMatch(m -> m.to == wendy.id));
        assertEquals(walt.id, backend.store.chat.get(0).from);
    }

    @Test
    public void aWinkFromAProfileShowsInBothMembersConversationsAndChats() throws Exception {
        Store.Account me = member(), bob = member();
        logIn(me);
        // Gives the profile's pick popup one wink message, with its id and text.
        App.getInstance().winkMessageList.add(new HttpWinkResBean.WinkResBean("102", "You made me smile."));
        UserProfileItemBean item = new UserProfileItemBean();
        item.setUsr_id(String.valueOf(bob.id));
        // Records the intent for bob's profile page, which is started next.
        IntentUtils.toUserProfile(App.getInstance(), item);
        Activity profile;
        synchronized (backend.store) { // the answer waits until the page and its menu are up
            profile = AppRunner.start(AppRunner.nextStarted());
        }
        // Polls until the region text is filled, which shows the profile answer has arrived.
        TestBackend.await("the profile", () -> profile.findViewById(R.id.tvUserRegion) != null
                && ((TextView) profile.findViewById(R.id.tvUserRegion)).getText().length() > 0);
        profile.findViewById(R.id.wink_layout).performClick();
        // The popup's first group holds the picks; clicking child 1 sends the wink.
        ViewGroup picks = (ViewGroup) ((ViewGroup) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView()).getChildAt(0);
        picks.getChildAt(1).performClick();
        Activity mine = Robolectric.buildActivity(Host.class).setup().get();
        // me's own Message page lists bob with the wink text as the last message.
        TestBackend.await("the wink sent", () -> texts(mine).contains(bob.username + "|You made me smile."));
        TestBackend.await("the wink on its way", () -> backend.store.chat.stream().anyMatch(m -> m.from == me.id && "wink".equals(m.type)));
        profile.finish();
        mine.finish();

        // me is disconnected before bob logs in on the same app; bob's Message page then has to
        // show the wink from me.
        Utils.getMessageManager().disconnectServer();
        logIn(bob);
        Activity his = Robolectric.buildActivity(Host.class).setup().get();
        TestBackend.await("the wink received", () -> texts(his).contains(me.username + "|You made me smile."));
        ConversationFragment list = (ConversationFragment) ((ToolbarActivity) his).getSupportFragmentManager().findFragmentByTag("Message");
        row(list.getView().findViewById(R.id.mRecyclerView), me.username).performClick();
        Activity chat = AppRunner.start(AppRunner.nextStarted());
        // Opening bob's conversation with me shows the wink text in the chat.
        assertTrue(texts(chat), texts(chat).contains("You made me smile."));
    }
}
