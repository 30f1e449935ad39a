/*
 * Fills a conversation row from an IMUser. The name falls back to the user id, and image and
 * retracted messages show a fixed label instead of the body. The time shows as month-day
 * hours:minutes, and the unread badge is capped and hidden at zero. The header row and the page
 * limit come from ConversationBaseAdapter.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;

import io.realm.RealmResults;

/** A conversation row: the partner's name, the last message, its time and the unread count. */
public class ConversationAdapter extends ConversationBaseAdapter {
    private final MessageDao messageDao;

    public ConversationAdapter(Activity activity, MessageDao messageDao, RealmResults<IMUser> list) {
        super(activity, list);
        this.messageDao = messageDao;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflated with the adapter's mContext, not the parent's.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, IMUser user, int position) {
        // The rows are Realm objects of this DAO's Realm; once it is closed they can't be read, so
        // binding stops.
        if (messageDao.isClosed()) {
            return;
        }
        Holder holder = (Holder) viewHolder;
        holder.tvConversationName.setText(TextUtils.isEmpty(user.getUsername()) ? String.valueOf(user.getUserid()) : user.getUsername());
        String body = user.getBody();
        // getMessage_type is compared with each type's toString, so any other type shows the body
        // as it is.
        if (MsgType.TYPE.IMAGE.toString().equals(user.getMessage_type())) {
            body = mContext.getString(R.string.conversation_photo);
        } else if (MsgType.TYPE.RETRACTED.toString().equals(user.getMessage_type())) {
            body = mContext.getString(R.string.conversation_retracted);
        }
        holder.tvConversationBody.setText(body);
        // A conversation with no time shows an empty field.
        holder.tvConversationTime.setText(user.getTime() == null ? "" : DateFormat.format("MM-dd HH:mm", user.getTime()));
        int unread = user.getNewMsgCount();
        // A count above 99, such as 150, shows message_number_max; 7 shows "7"; 0 hides the badge.
        holder.tvConversationUnread.setText(unread > 99 ? mContext.getString(R.string.message_number_max) : String.valueOf(unread));
        holder.tvConversationUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    static class Holder extends BaseViewHolder {
        @BindViewById
        TextView tvConversationName;
        @BindViewById
        TextView tvConversationBody;
        @BindViewById
        TextView tvConversationTime;
        @BindViewById
        TextView tvConversationUnread;

        Holder(View itemView) {
            super(itemView);
        }
    }
}
