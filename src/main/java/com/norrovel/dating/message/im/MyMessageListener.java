/*
 * Turns incoming XMPP chat stanzas into app messages and routes them. processMessage(Chat,
 * Message) drops error stanzas, stores group-chat invitations as bookmarked rooms, and marks
 * retracted messages in the local database. Other stanzas that have a body or a carbon copy are
 * converted by transformMessage and transformMessageExtension into a Msg and passed to the static
 * processMessage(Msg). That method applies the user's notification settings and rewrites image
 * bodies before queuing an IMMessageListenerTask. While the app is in the background it first
 * fetches the peer's profile and avatar so that a system notification can be built.
 */
package com.norrovel.dating.message.im;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.extension.DelayTimestampExtension;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.util.DateFormatUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.StringReader;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import retrofit2.Call;

/**
 * Registered as a Smack ChatMessageListener, so processMessage runs for each stanza delivered to a
 * chat; every MessageDao it opens is closed before the method returns.
 */
public class MyMessageListener implements ChatMessageListener {
    private ConcurrentHashMap<Integer, Object> requestUserInfoHashMap = new ConcurrentHashMap<>();


    @Override
    public void processMessage(final Chat chat, final Message message) {
        // Error stanzas are dropped before any database access, so a failed send never creates a
        // message or conversation entry.
        if (message.getType() == Message.Type.error) return;
        //加入群聊
        ExtensionElement mucElement = message.getExtension("x", "http://jabber.org/protocol/muc#user");
        // A MUC user extension carrying an invite marks a group invitation; such stanzas never
        // reach the normal message path below.
        if (mucElement != null && mucElement instanceof MUCUser) {
            MUCUser mucUser = (MUCUser) mucElement;
            if (mucUser.getInvite() != null) {
                ExtensionElement invitationElement = message.getExtension("x", "jabber:x:conference");
                if (invitationElement != null && invitationElement instanceof GroupChatInvitation) {
                    GroupChatInvitation groupChatInvitation = (GroupChatInvitation) invitationElement;
                    MessageDao messageDao = new MessageDao();
                    GroupChatBean groupChatBean = messageDao.getGroupChatByName(groupChatInvitation.getRoomAddress());
                    // A room is stored only the first time it is seen and only when the invite has
                    // a non-empty reason, because that reason becomes the room's display name.
                    if (groupChatBean == null && !TextUtils.isEmpty(mucUser.getInvite().getReason())) {
                        groupChatBean = new GroupChatBean();
                        groupChatBean.setGroupChatName(groupChatInvitation.getRoomAddress());
                        groupChatBean.setGroupChatNaturalName(mucUser.getInvite().getReason());
                        ExtensionElement timeElement = message.getExtension(TimestampExtension.NameSpace);
                        if (timeElement != null) {
                            // The sender's timestamp extension takes precedence; the local clock
                            // is used only when that extension is absent.
                            groupChatBean.setTime(DateFormatUtils.stringToDateLocal(((TimestampExtension) timeElement).getValue()));
                        } else {
                            groupChatBean.setTime(new Date());
                        }
                        messageDao.saveOrUpdate(groupChatBean);
                        try {
                            BookmarkManager bookmarkManager = BookmarkManager.getBookmarkManager(IMManager.getInstance().getConnection());
                            // Adds the room as an auto-join bookmark (true) under its display
                            // name; a failure here is only logged, and the local GroupChatBean
                            // stays saved.
                            bookmarkManager.addBookmarkedConference(groupChatBean.getGroupChatNaturalName(), groupChatBean.getGroupChatName(), true, null, null);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    // Closed on both the new-room and the existing-room paths, since the DAO was
                    // opened whether or not anything was saved.
                    messageDao.closeRealm();
                }
                // Returns even when the conference extension is missing, so an invite without a
                // room address is silently ignored.
                return;
            }
        }

        //撤回消息
        ExtensionElement retractElement = message.getExtension("retract", "urn:xmpp:message-retract:0");
        if (retractElement != null && retractElement instanceof RetractExtension) {
            RetractExtension retractExtension = (RetractExtension) retractElement;
            String retractId = retractExtension.getId();
            // A retraction with an empty id is ignored, though it still ends processing at the
            // return below.
            if (!TextUtils.isEmpty(retractId)) {
                MessageDao messageDao = new MessageDao();
                // The id is matched as either an app message id or a server message id, so a
                // retraction works for both kinds of identifier.
                Msg retractMsg = messageDao.getMsgByAppMessageIdOrMsgID(null, retractId);
                if (retractMsg != null) {
                    // Edits an unmanaged Realm copy and saves it back, rather than changing the
                    // managed object outside a write transaction.
                    Msg copyMsg = messageDao.mRealm.copyFromRealm(retractMsg);
                    copyMsg.setType(MsgType.TYPE.RETRACTED.toString());
                    messageDao.saveOrUpdate(copyMsg);
                    IMUser imUser = retractMsg.getImUser();
                    // The conversation preview changes only when the retracted message was matched
                    // by its server message id and is still the last message of that conversation;
                    // retracting an older message leaves the preview alone.
                    if (imUser != null && retractId.equals(retractMsg.getMessageid())) {
                        Msg lastMsg = messageDao.getLastMsg(imUser.getImUserID());
                        if (lastMsg != null && retractId.equals(lastMsg.getMessageid())) {
                            IMUser unmanagedImUser = messageDao.mRealm.copyFromRealm(imUser);
                            unmanagedImUser.setMessage_type(MsgType.TYPE.RETRACTED.toString());
                            messageDao.saveOrUpdate(unmanagedImUser);
                        }
                    }
                }
                messageDao.closeRealm();
            }
            return;
        }

        // Stanzas without a body are skipped unless they are carbon copies, whose body lives
        // inside the forwarded packet.
        if (message.getBody() == null && message.getExtension("urn:xmpp:carbons:2") == null) return;

        // 获取消息
        Msg msg = transformMessage(message);
        processMessage(msg);
    }

    /**
     * Gating applies only to messages with a non-empty body; empty ones are neither notified nor
     * queued.
     */
    public static void processMessage(Msg msg) {
        if (!TextUtils.isEmpty(msg.getBody())) {
            boolean isAllow = true;
            // Skipped only when the type is WINK_BEEN_DELETED and the sender is the current user;
            // every other combination is processed.
            if (!MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(msg.getType()) || !App.getCurrentUser().getUsr_id().equals(msg.getSenderId() + "")) {
                if (MsgType.TYPE.ADD_FREE_MEMBERSHIP.toString().equals(msg.getType())) {
                    EventUtils.post(new RequestMyProfileEvent());
                }
                // The general message setting turns notifications off, but the three branches
                // below turn them back on for match and album types. Each of those types is then
                // subject only to its own setting.
                if ("0".equals(App.getCurrentUser().getMessage_notice_on())) {//不提示消息
                    isAllow = false;
                }
                if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())) {
                    // Example: message notices "0", connection notices "1" and a MATCH_SUCCESS
                    // arrives; isAllow goes false, then true here, and stays true.
                    isAllow = true;
                } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(msg.getType())) {
                    isAllow = true;
                } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(msg.getType())) {
                    isAllow = true;
                }

                if ("0".equals(App.getCurrentUser().getConnection_notice_on())) {//不提示新链接
                    if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())) {
                        isAllow = false;
                    }
                }

                if ("0".equals(App.getCurrentUser().getPrivate_album_req_notice_on())) {//不提示相册请求/通过
                    if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(msg.getType())) {
                        isAllow = false;
                    } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(msg.getType())) {
                        isAllow = false;
                    }
                }
                // A wink whose body contains the selection text is replaced with the standard wink
                // text, which is then used by both the notification and the stored message.
                if (MsgType.TYPE.WINK.toString().equals(msg.getType()) && msg.getBody().contains(ViewUtils.getString(R.string.wink_select_message))) {
                    msg.setBody(ViewUtils.getString(R.string.wink_message));
                }
                // Notifies only while the app is in the background and only for messages not
                // already stored. This check runs before the task is queued, so a redelivered
                // stanza produces no second notification.
                if (App.getCurrentUser() != null && isAllow && LifeCycleHandler.isBackground) {
                    MessageDao messageDao = new MessageDao();
                    Msg existingMsg = messageDao.getMsgByAppMessageIdOrMsgID(msg.getAppmessageid(), msg.getMessageid());
                    if (existingMsg == null) {
                        showNewMessageNotification(msg);
                    }
                    messageDao.closeRealm();
                }

                // A body holding either the image-host marker or a local file URI is retyped as an
                // image, whatever type the extensions gave it.
                if (msg.getBody().contains("s.images.example") || msg.getBody().contains("file:///")) {
                    msg.setType(MsgType.TYPE.IMAGE.toString());
                    if (msg.getBody().contains("file:///")) {
                        // Local-file images get send state -2 instead of the -1 set in
                        // transformMessage.
                        msg.setSendState(-2);
                    }
                }
                IMMessageListenerTask task = new IMMessageListenerTask(msg);
                task.enqueue();
            }
        }
    }

    /**
     * 信息转换
     */
    private Msg transformMessage(Message packet) {
        // Carbon copies are messages this account sent from another client: the peer is taken from
        // the forwarded packet's recipient, and the message is marked as from me.
        Msg msg = new Msg();
        ExtensionElement carbonElement = packet.getExtension("urn:xmpp:carbons:2");
        if (carbonElement != null) {
            Message message = (Message) ((CarbonExtension) carbonElement).getForwarded().getForwardedPacket();
            String body = message.getBody();
            // The order matters: "&amp;" is decoded last, so a body "&amp;apos;" becomes "&apos;"
            // and not an apostrophe. The patterns contain no regex metacharacters, so replaceAll
            // acts as a literal replace.
            body = body.replaceAll("&apos;", "'");
            body = body.replaceAll("&quot;", "\"");
            body = body.replaceAll("&amp;", "&");
            msg.setBody(body);
            msg.setFromMe(1);
            msg.setUnread(1);
            // Keeps the text before the first occurrence of IMManager.JID followed by "@",
            // lower-cased, as the peer's username.
            String userID = message.getTo().split(IMManager.JID + "@")[0];
            userID = userID.toLowerCase();
            msg.setSendState(-1);
            transformMessageExtension(msg, message, true);
            // Must run after transformMessageExtension, which creates the IMUser; if no user is
            // logged in that method returns early and getImUser would be null.
            msg.getImUser().setUsername(userID);
            msg.getImUser().setBody(msg.getBody());
        } else {
            String body = packet.getBody();
            body = body.replaceAll("&apos;", "'");
            body = body.replaceAll("&quot;", "\"");
            body = body.replaceAll("&amp;", "&");
            msg.setBody(body);
            // Incoming messages are marked not from me, with unread set to 0, and the peer is
            // taken from the sender address.
            msg.setFromMe(0);
            msg.setUnread(0);
            String userID = packet.getFrom().split(IMManager.JID + "@")[0];
            userID = userID.toLowerCase();
            msg.setSendState(-1);
            transformMessageExtension(msg, packet, false);
            msg.getImUser().setUsername(userID);
            msg.getImUser().setBody(msg.getBody());
        }
        return msg;
    }

    /**
     * 信息转换1
     */
    public void transformMessageExtension(final Msg message, final Message packet, boolean isFromMe) {


        // Nothing is filled in without a logged-in user, because the IMUser below is keyed by that
        // user's id.
        final UserBean userbean = App.getCurrentUser();

        if (userbean == null) {
            return;
        }

        ExtensionElement idExtension = packet.getExtension(MessageIDExtension.NameSpace);

        if (null != idExtension) {
            MessageIDExtension idEx = (MessageIDExtension) idExtension;
            // Sets a first message id; an "id" inside the chat:xmpp:extend element, parsed later,
            // overrides it.
            message.setMessageid(idEx.getValue());
        }

        ExtensionElement timeElement = packet.getExtension(TimestampExtension.NameSpace);

        if (null != timeElement) {
            message.setTime(DateFormatUtils.stringToDateLocal(((TimestampExtension) timeElement).getValue()));
        }

        ExtensionElement delayTimeElement = packet.getExtension(DelayTimestampExtension.NameSpace);

        // The delayed-delivery timestamp is used only when no timestamp extension is present.
        // TimeUtils.getMessageSendDate is the last fallback, so time is never left null.
        if (timeElement == null && delayTimeElement != null) {
            message.setTime(DateFormatUtils.stringToDateLocal(((DelayTimestampExtension) delayTimeElement).getValue()));
        }

        if (message.getTime() == null) {
            message.setTime(TimeUtils.getMessageSendDate());
        }

        // Stays 0 when no sender extension is present, so the IMUser below then gets peer id 0 for
        // an incoming message. A non-numeric value makes parseInt throw out of this method.
        Integer senderId = 0;
        ExtensionElement senderIdElement = packet.getExtension(SenderIDExtension.ElementName, SenderIDExtension.NameSpace);

        if (null != senderIdElement) {
            senderId = Integer.parseInt(((SenderIDExtension) senderIdElement).getValue());
            message.setSenderId(senderId);
        }

        ExtensionElement receiverExtension = packet.getExtension(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace);

        if (null != receiverExtension) {
            ReceiverIDExtension receiverIDExtension = (ReceiverIDExtension) receiverExtension;
            message.setReceiverid(Integer.parseInt(receiverIDExtension.getValue()));
        }

        ReceiverQualityExtension qualityElement = packet.getExtension(ReceiverQualityExtension.ElementName, ReceiverQualityExtension.NameSpace);

        // Link and size come from the quality extension first; an image extension with a link
        // overwrites them below.
        if (qualityElement != null && qualityElement.getLink() != null) {
            message.setLink(qualityElement.getLink());
            message.setIx(qualityElement.getWidth());
            message.setIy(qualityElement.getHeight());
        }

        // The conversation is keyed by the current user and the peer: the receiver for own carbon
        // copies, the sender otherwise.
        IMUser imUser = new IMUser(userbean.getUsr_id(), isFromMe ? message.getReceiverid() : senderId);
        imUser.setBody(message.getBody());
        imUser.setTime(message.getTime());
        imUser.setSync(isFromMe);
        message.setImUser(imUser);

        ExtensionElement imageExtensionElement = packet.getExtension(SendImageExtension.NameSpace);
        if (imageExtensionElement != null) {
            SendImageExtension sImgExtension = (SendImageExtension) imageExtensionElement;
            message.setAppmessageid(sImgExtension.getAppMessageId());
            if (sImgExtension.getLink() != null) {
                message.setType(MsgType.TYPE.IMAGE.toString());
                message.setLink(sImgExtension.getLink());
                message.setIx(sImgExtension.getWidth());
                message.setIy(sImgExtension.getHigh());

                Picture picture = new Picture();
                picture.setId(UUID.randomUUID().toString());
                // The picture URI is the body without its query string, e.g. "a.jpg?w=10" gives
                // "a.jpg".
                picture.setUri(message.getBody().split("[?]")[0]);
                picture.setFromLocal(message.getFromMe());
                picture.setMessageid(message.getMessageid());
                message.setPicture(picture);
            } else if (!TextUtils.isEmpty(sImgExtension.getMail_title())) {
                message.setEmailTitle(sImgExtension.getMail_title());
            }
        }
        // The extension XML is re-serialised and parsed with DOM; any parse failure is only logged
        // and leaves the fields set so far in place.
        try {
            ExtensionElement extendElement = packet.getExtension("chat:xmpp:extend");
            if (extendElement != null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                StringReader stringReader = new StringReader(extendElement.toXML().toString());
                InputSource source = new InputSource(stringReader);
                Document document = builder.parse(source);
                NodeList infoList = document.getElementsByTagName("ext-info");
                int length = infoList.getLength();
                // Each ext-info element is read in order and setters overwrite, so values from a
                // later element win over earlier ones.
                for (int i = 0; i < length; i++) {
                    Element item = (Element) infoList.item(i);
                    // Each tag is read only when present and non-empty; an element without text
                    // would otherwise throw a NullPointerException on getFirstChild.
                    if (item.getElementsByTagName("type") != null
                            && item.getElementsByTagName("type").getLength() > 0
                            && item.getElementsByTagName("type").item(0).getFirstChild() != null) {
                        String type = item.getElementsByTagName("type").item(0).getFirstChild().getNodeValue();
                        message.setType(MsgType.TYPE.getTYPE(type));
                    }
                    if (item.getElementsByTagName("msgid") != null
                            && item.getElementsByTagName("msgid").getLength() > 0
                            && item.getElementsByTagName("msgid").item(0).getFirstChild() != null) {
                        String email_id = item.getElementsByTagName("msgid").item(0).getFirstChild().getNodeValue();
                        message.setEmailId(email_id);
                    }
                    if (item.getElementsByTagName("id") != null
                            && item.getElementsByTagName("id").getLength() > 0
                            && item.getElementsByTagName("id").item(0).getFirstChild() != null) {
                        String id = item.getElementsByTagName("id").item(0).getFirstChild().getNodeValue();
                        message.setMessageid(id);
                    }

                    if (item.getElementsByTagName("link") != null
                            && item.getElementsByTagName("link").getLength() > 0
                            && item.getElementsByTagName("link").item(0).getFirstChild() != null) {
                        String link = item.getElementsByTagName("link").item(0).getFirstChild().getNodeValue();
                        message.setLink(link);
                    }

                }
            }
            // Falls back to the stanza's XMPP type string when no extension set a type. This sits
            // inside the try, so a parse exception skips the fallback and leaves the type empty.
            if (TextUtils.isEmpty(message.getType())) {
                message.setType(packet.getType().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求头像
     */
    private static void showNewMessageNotification(final Msg messageBean) {
        requestUserInfo(messageBean);
    }

    /**
     * 创建新消息的通知栏
     */

    private static void createNewMessageNotification(final Msg messageBean, Bitmap bitmap, String isGuest, String isOpenProfile) {
        // No notification is shown while the profile-setup screen is in front.
        if (App.getInstance() != null && App.getInstance().currentActivity() != null) {
            ComponentName cn = App.getInstance().currentActivity().getComponentName();
            String className = cn.getClassName();
            if (className.contains("InitUserProfileActivity")) {
                return;
            }
        }
        String userID = messageBean.getImUser().getUserid() + "";
        String name = messageBean.getImUser().getUsername();

        String type = messageBean.getType();


        String photoUrl = messageBean.getImUser().getPhoto();

        // When the sender's profile is not open ("0"), both the avatar URL and the bitmap are
        // dropped, so the notification shows no photo.
        if (!TextUtils.isEmpty(photoUrl) && "0".equals(isOpenProfile)) {
            photoUrl = "";
            bitmap = null;
        }
        String content = "";
        if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(type)) {
            content = ViewUtils.getString(R.string.you_got_a_new_match);
        } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(type)) {
            content = name + " " + ViewUtils.getString(R.string.someone_requests_private_album);
        } else if (MsgType.TYPE.CHAT.toString().equals(type) || MsgType.TYPE.IMAGE.toString().equals(type)) {
            // Chat and image notifications count unread messages from that user: 1 or fewer uses
            // the single-message text, while 3 gives the formatted text with 3 in place.
            int messageNum = getMessageNum(messageBean.getImUser().getUserid());
            if (messageNum <= 1) {
                content = name + " " + App.getInstance().getResources().getString(R.string.message_send);
            } else {
                content = name + " " + String.format(App.getInstance().getResources().getString(R.string.message_send_form), messageNum);
            }
        } else if (MsgType.TYPE.WINK.toString().equals(type)) {
            content = name + " " + App.getInstance().getResources().getString(R.string.message_send_form_a);
        } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(type)) {
            content = name + " " + App.getInstance().getResources().getString(R.string.message_send_photo);
        } else {
            content = name + " " + App.getInstance().getResources().getString(R.string.message_send);
        }
        // The user id string identifies the notification by sender; the remaining arguments are
        // passed through unchanged.
        NotifyUtil.showNotification(userID, name, bitmap, photoUrl, null, content, 2);
    }

    /**
     * 请求用户信息
     */
    private static void requestUserInfo(final Msg messageBean) {
        // Looks up the sender by the IMUser's user id, which is the peer id chosen in
        // transformMessageExtension.
        Call<UserInfoXMPPBean> call = RestClient.getIMUserInfo(messageBean.getImUser().getUserid() + "");
        call.enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, final UserInfoXMPPBean userBean) {
                if (userBean.getPicture() != null && !TextUtils.isEmpty(userBean.getPicture().getIcon())) {
                    // The avatar is decoded to a Bitmap through Glide, and the notification is
                    // created only when loading finishes, asynchronously.
                    Glide.with(App.getInstance()).asBitmap().load(userBean.getPicture().getIcon()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            createNewMessageNotification(messageBean, resource, userBean.getIsGuest(), userBean.getIsOpenProfile());
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // If the avatar fails to load, the notification is still shown,
                            // without a bitmap and without the open-profile flag, so the IMUser
                            // photo URL is kept.
                            createNewMessageNotification(messageBean, null, null, null);
                        }
                    });
                } else {
                    // With no icon, the open-profile flag is still passed so the photo-hiding rule
                    // applies.
                    createNewMessageNotification(messageBean, null, null, userBean.getIsOpenProfile());
                }
            }

            @Override
            public void onFailure(Call<UserInfoXMPPBean> call, Throwable t) {
                // Network failures and server errors both still produce a plain notification, so
                // the fetch never prevents the alert.
                createNewMessageNotification(messageBean, null, null, null);
            }

            @Override
            public void onError(BaseBean baseBean) {
                createNewMessageNotification(messageBean, null, null, null);
            }
        });
    }


    /**
     * Opens and closes its own DAO so it can be called from any notification path without sharing
     * a Realm instance.
     */
    public static int getMessageNum(Integer userId) {
        MessageDao messageDao = new MessageDao();
        int num = messageDao.getUserUnreadMsgCount(userId);
        messageDao.closeRealm();
        return num;
    }

}
