/*
 * Builds the conversation key from the signed-in user's id and the partner's id. It shows a live
 * Realm query of that conversation's messages and re-renders and scrolls to the bottom on every
 * change. onResume claims IMCommonTask.openChatUserId and queues IMClearUnreadTask; onPause gives
 * the claim back; onDestroy drops the listeners before closing the Realm.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.task.IMClearUnreadTask;
import com.norrovel.dating.message.util.IMTool;

import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The "Chat" page: one conversation's messages, oldest first, and a box to send text. Opened with
 * messageUserID (the partner's id) from the conversation list, or messageUserProfile (the
 * partner's profile) from a notification. While it is shown, incoming messages of this
 * conversation are marked read (IMCommonTask.openChatUserId) and the server is told.
 */
@BindLayoutById(layoutId = "activity_chat")
public class ChatActivity extends ToolbarActivity {
    @BindViewById
    RecyclerView rvChatMessages;
    @BindViewById
    EditText etChatInput;
    @BindViewById
    Button btnChatSend;

    /**
     * Owns the Realm that the message list lives on; it is closed in onDestroy.
     */
    private final MessageDao messageDao = new MessageDao();
    private UserProfileItemBean partner;
    private String imUserID;
    private RealmResults<Msg> messages;

    @Override
    protected void getExtraData() {
        // An intent without extras is read as an empty bundle, so the profile comes back null and
        // the id 0.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        partner = (UserProfileItemBean) extras.getSerializable("messageUserProfile");
        if (partner == null) {
            // With no profile, the id is looked up among the stored conversations; an unknown id
            // still gets a bean carrying just that id.
            int uid = extras.getInt("messageUserID");
            IMUser imUser = messageDao.getIMUser(uid);
            partner = imUser != null ? (UserProfileItemBean) IMTool.iMUserToUserProfileItemBean(imUser) : new UserProfileItemBean();
            partner.setUsr_id(String.valueOf(uid));
        }
        // This is plain string concatenation: user 12 and partner 345 give "12345", the key that
        // Msg rows are matched on.
        imUserID = App.getCurrentUser().getUsr_id() + partner.getUsr_id();
    }

    @Override
    protected void initUI() {
        setCenterTitle(TextUtils.isEmpty(partner.getUsername()) ? partner.getUsr_id() : partner.getUsername());
        // A live query: Realm updates it and fires the listener below whenever matching messages
        // change.
        messages = messageDao.mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID).sort("time", Sort.ASCENDING).findAll();
        final MessagesAdapter adapter = new MessagesAdapter(messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list against the input box, and a long one starts at
        // the newest message.
        layoutManager.setStackFromEnd(true);
        rvChatMessages.setLayoutManager(layoutManager);
        rvChatMessages.setAdapter(adapter);
        messages.addChangeListener(element -> {
            adapter.notifyDataSetChanged();
            // Math.max keeps the position at 0 when the list is empty, instead of -1.
            rvChatMessages.scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IMCommonTask.openChatUserId = imUserID;
        // The task is queued on every resume, so messages that arrived while the page was paused
        // are cleared too.
        new IMClearUnreadTask(partner.getUsr_id(), imUserID).enqueue();
    }

    @Override
    protected void onPause() {
        // The value is cleared only if it still names this chat, so another chat's value is left
        // alone.
        if (imUserID.equals(IMCommonTask.openChatUserId)) {
            IMCommonTask.openChatUserId = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listeners go first, because the results belong to the Realm that is closed next.
        messages.removeAllChangeListeners();
        messageDao.closeRealm();
        super.onDestroy();
    }

    @OnClickEvent(ids = {"btnChatSend"})
    public void onClickEvent(View v) {
        String text = etChatInput.getText().toString();
        // Input that is only whitespace is ignored; any other text is sent as typed, untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        Utils.getMessageManager().sendMessage(null, partner, text);
        etChatInput.setText("");
    }

    /** One bubble a message: the user's own on the right. */
    private static class MessagesAdapter extends BaseRealmAdapter<Msg> {
        MessagesAdapter(RealmResults<Msg> list) {
            // No context is passed; onCreateViewHolder takes its inflater from the parent view.
            super(null, list);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Msg msg, int position) {
            TextView text = viewHolder.itemView.findViewById(R.id.tvChatMessage);
            boolean mine = msg.getFromMe() == 1;
            // A sendState of 0 wraps the body in the chat_not_sent string; fromMe 1 picks the
            // right-hand style and gravity.
            text.setText(msg.getSendState() == 0 ? text.getContext().getString(R.string.chat_not_sent, msg.getBody()) : msg.getBody());
            text.setBackgroundResource(mine ? R.drawable.bg_chat_mine : R.drawable.bg_chat_theirs);
            ((LinearLayout) viewHolder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
        }
    }
}
