/*
 * Realm model of one stored chat message: plain fields with getters and setters, keyed by myID.
 * Each row links to its conversation through imUser, which queries reach as imUser.imUserID. The
 * indexes on messageid, appmessageid and time serve lookups by either id and sorting by time.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.UUID;

/**
 * One chat message of a conversation (imUser), as stored in the user's Realm. unread: 0 unread,
 * 1 read; fromMe: 1 sent by the user; sendState: -1 sent or received, -2 a local file not sent.
 */
public class Msg extends RealmObject {
    /** The app's own id: the appmessageid when the message has one, else a random one. */
    @PrimaryKey
    private String myID = UUID.randomUUID().toString();
    /** The server's id (a number as text); empty until the server has numbered the message. */
    @Index
    private String messageid;
    /**
     * Indexed for lookup by the app's id. It stays null when the server sent none, because
     * BeanMapper only sets it when the value is non-empty.
     */
    @Index
    private String appmessageid;
    private String body;
    private String type;
    /**
     * Indexed because lists sort on it, as the chat page does in ascending order.
     */
    @Index
    private Date time;
    /**
     * Link to the conversation row; the chat page filters messages on its imUserID.
     */
    private IMUser imUser;
    private int fromMe;
    private int unread;
    private int sendState;
    /**
     * Boxed, so it may be null where no id was set; BeanMapper fills both this and receiverid from
     * the server bean's ints.
     */
    private Integer senderId;
    private Integer receiverid;
    private String link;
    private int ix;
    private int iy;
    /**
     * Link to the Picture row of an image message.
     */
    private Picture picture;
    private String emailTitle;
    private String emailId;

    public String getMyID() {
        return myID;
    }

    /**
     * Realm rejects a change to the primary key of an object it already stores. Set this only on
     * an unmanaged Msg, as BeanMapper does on a new one.
     */
    public void setMyID(String myID) {
        this.myID = myID;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public IMUser getImUser() {
        return imUser;
    }

    public void setImUser(IMUser imUser) {
        this.imUser = imUser;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public int getUnread() {
        return unread;
    }

    /**
     * IMClearUnreadTask sets 1 here inside a Realm transaction, which Realm needs before it will
     * change a stored object.
     */
    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public Integer getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(Integer receiverid) {
        this.receiverid = receiverid;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
