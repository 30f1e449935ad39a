/*
 * Holds one chat message for a local database table: server and app ids, direction, type, body,
 * read flag, timestamp text, media link and a send state coded by the negative constants. Column
 * names come from the xUtils @Column annotations, while the table name and the @Id mark on
 * messageid come from KJFrame annotations. Three getters do more than return the field.
 * getMessageid writes "" over null, getType falls back to the chat type without storing it, and
 * getMessageUser creates and keeps an empty MessageUser.
 */
package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.constant.im.MsgType;

import org.kymjs.kjframe.database.annotate.Id;
import org.kymjs.kjframe.database.annotate.Table;
import org.xutils.db.annotation.Column;

@Table(name = "MessageBean")
public class MessageBean {

    public final static int READ = 1;
    public final static int UNREAD = 0;
    /**
     * 发送消息成功
     */
    public final static int SENDSUCCESS = -1;
    /**
     * 发送消息失败
     */
    public final static int SENDFAIL = -2;
    public final static int MYBLOCK = -3;
    public final static int MYHIDE = -4;
    /**
     * 对方hide我
     */
    public final static int HIDEFROMIT = -5;
    public final static int DRAFT = -6;
    public final static int SENDING = -7;

    /**
     * Codes for fromMe; isFromeMeBoolean and getIsFromMe count any non-zero value as from me, not
     * just FROMETRUE.
     */
    public final static int FROMETRUE = 1;
    public final static int FROMEFALSE = 0;
    @Column(name = "id", isId = true, autoGen = true)
    int id;
    @Id
    @Column(name = "messageid")
    String messageid;
    @Column(name = "msgid")
    String msgid;
    // 0代表从接收(aaccount),1代表发送者(account)
    @Column(name = "fromMe")
    int fromMe;
    // 接受信息
    @Column(name = "receiverid")
    String receiverid;
    // 类型,普通消息，礼物消息，通知消息
    @Column(name = "type")
    String type;
    // 内容，
    @Column(name = "body")
    String body;
    @Column(name = "unread")
    // 是否已读
    int unread;
    // 消息处理时间戳
    @Column(name = "time")
    String time;
    @Column(name = "link")
    // 缩略图或网络音频的地址
    String link;
    @Column(name = "appmessageid")
    String appmessageid;
    /**
     * -1:发送成功 SENDSUCCESS <br/>
     * -2:发送失败 SENDFAIL <br/>
     * -3:line.system.message, MYBLOCK
     * -4:line.system.message, MYHIDE
     * -5:hi用户对方隐身 HIDEFROMIT
     * -6:草稿
     * -7:发送中
     */
    @Column(name = "sendState")
    int sendState;
    @Column(name = "errMsg")
    String errMsg;
    @Column(name = "isShow")
    int isShow;//是否可见
    @Column(name = "request_album_status")
    String requestAlbumStatus;//是否请求相册是否接受，默认为“”/html为normal/html：为exchange/hide：为隐藏/：为不可见
    @Column(name = "ix")
    int ix;
    @Column(name = "iy")
    int iy;


    /** meesageuser 内容**/
    private MessageUser messageUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    /**
     * Replaces a null id with "" and keeps it in the field, so after the first call the field is
     * never null, even for code that reads it directly.
     */
    public String getMessageid() {
        if(messageid==null){
            messageid="";
        }
        return messageid;
    }

    
    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public void setMessageid(String packetID) {
        this.messageid = packetID;
    }

    /**
     * Returns the raw int code, the same value as getFromMe, despite the boolean-style name.
     */
    public int isFromMe() {
        return fromMe;
    }

    /**
     * fromMe 1 or 5 gives true and 0 gives false; same result as getIsFromMe.
     */
    public boolean isFromeMeBoolean() {
        return fromMe != 0;
    }


    public boolean getIsFromMe() {
        return  (fromMe != 0);
    }

    /**
     * A null type reads as the string of MsgType.TYPE.CHAT, but the field stays null, unlike
     * getMessageid, which writes its default back.
     */
    public String getType() {
        if (type == null) {
            return MsgType.TYPE.CHAT.toString();
        } else {
            return type;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getTime() {
        return time;
    }

    /**
     * Stores the text as given, with no format check or parsing.
     */
    public void setTime(String isoTime) {
        this.time = isoTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    /**
     * Returns one of the negative codes listed above, or 0 if never set, which matches none of
     * them.
     */
    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    /**
     * Creates an empty MessageUser on the first call and returns that same instance afterwards, so
     * this never returns null and changes made to the result stay with this message.
     */
    public MessageUser getMessageUser() {
        if (messageUser == null) {
            messageUser = new MessageUser();
        }
        return messageUser;
    }

    public void setMessageUser(MessageUser messageUser) {
        this.messageUser = messageUser;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public String getRequestAlbumStatus() {
        return requestAlbumStatus;
    }

    /**
     * Stored as given; a null stays null, since this getter and setter pair has no default like
     * getMessageid's.
     */
    public void setRequestAlbumStatus(String stats) {
        this.requestAlbumStatus = stats;
    }

}
