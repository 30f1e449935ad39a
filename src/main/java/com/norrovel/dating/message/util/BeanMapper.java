/*
 * Maps server message beans and profiles onto the Realm models Msg and IMUser. The objects it
 * returns are new and not yet stored.
 */
package com.norrovel.dating.message.util;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;

import android.text.TextUtils;

/** Server and profile beans to the chat store's models. */
public class BeanMapper {

    /** A message of the server's list, in the conversation thisIMUser. */
    public static Msg msgIQConvertor(MsgServerBean bean, IMUser thisIMUser) {
        Msg msg = new Msg();
        // Without an appmessageid, the random myID stays and appmessageid stays null.
        if (!TextUtils.isEmpty(bean.appmessageid)) {
            msg.setMyID(bean.appmessageid);
            msg.setAppmessageid(bean.appmessageid);
        }
        msg.setMessageid(bean.id);
        msg.setBody(bean.body == null ? "" : bean.body);
        // An empty type means plain chat; any other goes through MsgType.TYPE.getTYPE.
        msg.setType(TextUtils.isEmpty(bean.type) ? MsgType.TYPE.CHAT.toString() : MsgType.TYPE.getTYPE(bean.type));
        msg.setTime(DateFormatUtils.stringToDateLocal(bean.time));
        msg.setSenderId(bean.sender);
        msg.setReceiverid(bean.receiver);
        // Sender 12 and a signed-in id of "12" give fromMe 1.
        int fromMe = String.valueOf(bean.sender).equals(App.getCurrentUser().getUsr_id()) ? 1 : 0;
        msg.setFromMe(fromMe);
        // Own messages count as read; a partner's message stays unread (0) until the server's read
        // is 1.
        msg.setUnread(fromMe == 1 || bean.read == 1 ? 1 : 0);
        msg.setImUser(thisIMUser);
        return msg;
    }

    /** A conversation row for the profile, owned by the signed-in user. */
    public static IMUser iMUserConvertor(UserProfileItemBean user) {
        // Integer.valueOf throws NumberFormatException when the profile's usr_id is not a decimal
        // integer.
        IMUser imUser = new IMUser(App.getCurrentUser().getUsr_id(), Integer.valueOf(user.getUsr_id()));
        imUser.setUsername(user.getUsername());
        imUser.setGender(user.getGender());
        imUser.setAge(user.getAge());
        if (user.getPicture() != null) {
            imUser.setPhoto(user.getPicture().getPicture());
        }
        return imUser;
    }
}
