/*
 * Reads and writes the chat store through one Realm handle, taken when the DAO is built.
 * Conversation lookups build their key by appending the partner id to the signed-in user's id.
 * Single-object reads hand back detached copies, while list queries hand back live results tied to
 * the handle. Every change goes through write(), which joins a transaction already open on the
 * handle, or else opens one, commits it and cancels it on a runtime exception. Live results stop
 * working once closeRealm() has run, while detached copies stay readable.
 */
package com.norrovel.dating.message.db;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.repository.RealmHelper;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The signed-in user's chat store: conversations (IMUser, one per partner, keyed owner id +
 * partner id) and their messages (Msg). Each instance holds a Realm handle until closeRealm().
 * getIMUser answers detached copies, which callers change and save back.
 */
public class MessageDao {
    /**
     * Usernames of the service accounts that getIMUsers hides unless asked, and shows even when
     * they have no time.
     */
    private static final String[] SERVICE_NAMES = {"LiveSupport", "MMCounselor"};
    public Realm mRealm;

    public MessageDao() {
        mRealm = RealmHelper.getInstance();
    }

    public void closeRealm() {
        // The check lets closeRealm() be called more than once.
        if (!mRealm.isClosed()) {
            mRealm.close();
        }
    }

    public boolean isClosed() {
        return mRealm.isClosed();
    }

    /**
     * Reads the signed-in user on every call, so each conversation key and owner filter follows
     * the current user without the DAO being rebuilt.
     */
    private static String owner() {
        return App.getCurrentUser().getUsr_id();
    }

    private void write(Runnable change) {
        // A nested call runs inside the caller's transaction, and committing or cancelling is left
        // to whoever opened it.
        if (mRealm.isInTransaction()) {
            change.run();
            return;
        }
        mRealm.beginTransaction();
        try {
            change.run();
            mRealm.commitTransaction();
        } catch (RuntimeException e) {
            // Cancelling rolls back the partial change and frees the handle for the next write
            // before the exception goes on to the caller.
            mRealm.cancelTransaction();
            throw e;
        }
    }

    private <T extends RealmModel> T copy(T managed) {
        return managed == null ? null : mRealm.copyFromRealm(managed);
    }

    public IMUser getIMUser(int uid) {
        // The key is the two ids joined as strings, e.g. owner "12" and uid 34 give "1234".
        return getIMUser(owner() + uid);
    }

    public IMUser getIMUser(String imUserID) {
        // The copy is detached, so changes to it reach the store only when it is passed back to
        // saveOrUpdate.
        return copy(mRealm.where(IMUser.class).equalTo("imUserID", imUserID).findFirst());
    }

    public IMUser getIMUserByUserName(String username) {
        return copy(mRealm.where(IMUser.class).equalTo("ownerID", owner()).equalTo("username", username).findFirst());
    }

    /** The conversation list, newest first (live); the service accounts only when asked for. */
    public RealmResults<IMUser> getIMUsers(boolean showMMCounselor) {
        RealmQuery<IMUser> query = mRealm.where(IMUser.class).equalTo("ownerID", owner());
        if (showMMCounselor) {
            // With the flag, a conversation shows if it has a time or is a service account.
            query.beginGroup().isNotNull("time").or().in("username", SERVICE_NAMES).endGroup();
        } else {
            // Without the flag, a conversation needs a time and must not be a service account, so
            // a conversation never given a time never shows.
            query.isNotNull("time").not().in("username", SERVICE_NAMES);
        }
        return query.sort("time", Sort.DESCENDING).findAll();
    }

    /** Drops the conversation and its messages. */
    public void deleteIMUser(final String imUserID) {
        write(() -> {
            // Messages go first because they are found through their link to the conversation;
            // once the conversation is deleted they could no longer be matched this way.
            mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID).findAll().deleteAllFromRealm();
            mRealm.where(IMUser.class).equalTo("imUserID", imUserID).findAll().deleteAllFromRealm();
        });
    }

    /** The conversation's messages, newest first. */
    public RealmResults<Msg> findMsgByTime(String imUserID) {
        return mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID).sort("time", Sort.DESCENDING).findAll();
    }

    public Msg getMsgByAppMessageIdOrMsgID(String appMessageId, String messageId) {
        // With both ids empty there is nothing to match, so no query runs.
        if (TextUtils.isEmpty(appMessageId) && TextUtils.isEmpty(messageId)) {
            return null;
        }
        RealmQuery<Msg> query = mRealm.where(Msg.class).beginGroup();
        if (!TextUtils.isEmpty(appMessageId)) {
            query.equalTo("appmessageid", appMessageId);
        }
        // The or() is added only when both conditions are present, e.g. app id "a1" with an empty
        // message id matches on appmessageid alone.
        if (!TextUtils.isEmpty(appMessageId) && !TextUtils.isEmpty(messageId)) {
            query.or();
        }
        if (!TextUtils.isEmpty(messageId)) {
            query.equalTo("messageid", messageId);
        }
        return query.endGroup().findFirst();
    }

    public Msg getLastMsg(String imUserID) {
        RealmResults<Msg> list = findMsgByTime(imUserID);
        // Index 0 is the newest because findMsgByTime sorts by time descending.
        return list.isEmpty() ? null : list.get(0);
    }

    public Msg getLastWink(String imUserID, int fromMe) {
        return mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID).equalTo("type", MsgType.TYPE.WINK.toString())
                .equalTo("fromMe", fromMe).sort("time", Sort.DESCENDING).findFirst();
    }

    public void deleteMsg(final Msg msg) {
        // Deletes through a fresh query on myID, so msg may be a detached copy; every stored
        // message with that myID is removed.
        write(() -> mRealm.where(Msg.class).equalTo("myID", msg.getMyID()).findAll().deleteAllFromRealm());
    }

    public void saveMsg(final Msg msg) {
        write(() -> mRealm.insertOrUpdate(msg));
    }

    /** Marks the message with this server id as read. */
    public void updateReadByMsgID(final String messageId) {
        write(() -> {
            for (Msg msg : mRealm.where(Msg.class).equalTo("messageid", messageId).findAll()) {
                // Every stored message with that server id is changed, and 1 is the value this
                // store uses for read.
                msg.setUnread(1);
            }
        });
    }

    public void updateMsgBlockState(final int userId, final String state) {
        write(() -> {
            // Works on the managed object, not a copy, so the setter writes straight to the store
            // inside the transaction; a missing conversation is skipped.
            IMUser user = mRealm.where(IMUser.class).equalTo("imUserID", owner() + userId).findFirst();
            if (user != null) {
                user.setBlock_by_me(state);
            }
        });
    }

    public int getAllUnreadMsgCount() {
        // Adds newMsgCount across every conversation of the user, and the null check turns a
        // missing sum into 0.
        Number sum = mRealm.where(IMUser.class).equalTo("ownerID", owner()).sum("newMsgCount");
        return sum == null ? 0 : sum.intValue();
    }

    public int getUserUnreadMsgCount(Integer userId) {
        IMUser user = mRealm.where(IMUser.class).equalTo("imUserID", owner() + userId).findFirst();
        return user == null ? 0 : user.getNewMsgCount();
    }

    /** How many conversations hold a message the user received. */
    public int countReceivedConversations() {
        Set<String> ids = new HashSet<>();
        // Conversation ids go into a set, so many received messages in one conversation count
        // once.
        for (Msg msg : mRealm.where(Msg.class).equalTo("fromMe", 0).equalTo("imUser.ownerID", owner()).findAll()) {
            ids.add(msg.getImUser().getImUserID());
        }
        return ids.size();
    }

    public GroupChatBean getGroupChatByName(String name) {
        return copy(mRealm.where(GroupChatBean.class).equalTo("groupChatName", name).findFirst());
    }

    /**
     * No owner filter: this returns every stored object of the class, for all users, as live
     * results.
     */
    public <T extends RealmModel> RealmResults<T> findAll(Class<T> clazz) {
        return mRealm.where(clazz).findAll();
    }

    public void saveOrUpdate(final RealmObject object) {
        write(() -> mRealm.insertOrUpdate(object));
    }

    public void insertOrUpdate(RealmObject object) {
        saveOrUpdate(object);
    }

    public void saveOrUpdateBatch(final List<? extends RealmModel> objects) {
        write(() -> mRealm.insertOrUpdate(objects));
    }

    public void deleteAll(final Class<? extends RealmModel> clazz) {
        // Empties the class's whole table, for every owner.
        write(() -> mRealm.delete(clazz));
    }
}
