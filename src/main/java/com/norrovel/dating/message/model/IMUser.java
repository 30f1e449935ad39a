/*
 * Stores one chat contact row in Realm for each pair of owner id and contact id. Each row holds
 * the contact's profile fields, fields of the latest message (body, type, ids, time), relationship
 * and status flags, and sync bookkeeping. The two-argument constructor builds the primary key from
 * the two ids, so the same contact kept under different owners becomes separate rows. Fields
 * marked @Ignore live only on the in-memory object and are not Realm columns. Apart from the
 * constructors and isGold(), each method is a plain getter or setter with no checks or conversion.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * Extending RealmObject lets Realm manage instances; once an object is managed, its fields are
 * read and written through Realm, so changes have to happen inside a write transaction.
 */
public class IMUser extends RealmObject {
    
    public final static int UNREAD = 0;
    public final static int READ = 1;
    
    /**
     * Primary key, so at most one stored row can hold a given value; the two-argument constructor
     * derives it, and setOwnerID or setUserid do not recompute it.
     */
    @PrimaryKey
    private String imUserID;
    @Index
    @Required
    private String ownerID;
    
    /**
     * Indexed, like ownerID, time and severMessageId, to speed equality lookups on this column.
     */
    @Index
    private Integer userid;
    private int newMsgCount;//未读消息数
    private String username;
    private String country;
    private String city;
    private String gender;
    private String body;
    private String photo;
    private String age;
    private String state;
    private String is_from_me;
    private String message_type;
    private String messageId;
    @Index
    private Date time;
    private int approved;
    private int reject;
    private int iswinked; //1未读,0已读
    private int isFaved;
    private int isVerifyPhoto;
    private int isVerifyIncome;
    private int isGold;

    private String privatealbumUrl;
    private String block_by_me;     //自己是否拉黑对方
    private String block_by_user;       //对方是否拉黑自己
    private String hide_by_me;   //自己是否隐藏对方
    private String hide_from_me;    //对方是否隐藏自己
    private String relationship_status;
    private String photocount;

    private boolean isOpenProfile;
    private boolean hasDivideLine;
    @Ignore
    private String isGuest;
    private int is_chatted;
    @Ignore
    public Integer can_reply;// 1可以，0不可以
    @Ignore
    public String message_fromme;
    @Ignore
    private int isSharePrivatePhotos;        //用来控制是否有查看私照的权限(红框)
    private String appmessageid;

    @Ignore
    private String online; //聊天列表：1在线

	private Integer senderId; //接收消息：发送方id  用于判断是否是本人接收消息
    private String senderName;

    private Integer receiverId; //发送消息：接收方id


    @Ignore
    public long fetchTime; // 主要用于记录最新请求时间，实际上不存入数据库


    //-- IM 数据库字段
    @Index
    private long severMessageId;
    /**
     * Both constructors start this at false; only setSync changes it.
     */
    private boolean isSync;
    // 发送者和登陆用户的id 关联
    public IMUser() {
        // No-argument form, which Realm uses to create instances; it leaves ownerID and imUserID
        // null, newMsgCount 0, severMessageId -1 and isSync false, so both keys must be set before
        // saving.
        this.ownerID = null;
        this.isSync = false;
        this.imUserID = null;
        this.newMsgCount = 0;
        this.severMessageId = -1L;
    }

    public IMUser(String ownerID, Integer userid) {
        // Applies the same defaults as the no-argument constructor before the ids below overwrite
        // ownerID and imUserID.
        this.ownerID = null;
        this.isSync = false;
        this.imUserID = null;
        this.newMsgCount = 0;
        this.severMessageId = -1L;

        this.ownerID = ownerID;
        this.userid = userid;
        // The key is the owner id followed by the unboxed contact id, so ownerID "7" with userid
        // 42 gives "742". A null userid throws NullPointerException at intValue(), and a null
        // ownerID yields "null42".
        this.imUserID = ownerID + userid.intValue();
    }

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    /**
     * The getter keeps the "is" prefix and the setter drops it (isOpenProfile / setOpenProfile),
     * while the field itself is named isOpenProfile.
     */
    public boolean isOpenProfile() {
        return isOpenProfile;
    }

    public void setOpenProfile(boolean openProfile) {
        isOpenProfile = openProfile;
    }

    public boolean isHasDivideLine() {
        return hasDivideLine;
    }

    public void setHasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public Integer getUserid() {
        return userid;
    }

    /**
     * Changes only the contact id; imUserID keeps the value built from the old id.
     */
    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Raw unread counter, stored as given with no bound or reset applied here.
     */
    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public String getHide_from_me() {
        return hide_from_me;
    }

    public void setHide_from_me(String hide_from_me) {
        this.hide_from_me = hide_from_me;
    }

    public String getMessage_fromme() {
        return message_fromme;
    }

    public void setMessage_fromme(String message_fromme) {
        this.message_fromme = message_fromme;
    }

    public int getIsSharePrivatePhotos() {
        return isSharePrivatePhotos;
    }

    public void setIsSharePrivatePhotos(int isSharePrivatePhotos) {
        this.isSharePrivatePhotos = isSharePrivatePhotos;
    }

    /**
     * Because fetchTime is ignored by Realm, this returns 0 on any object loaded from the
     * database.
     */
    public long getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }



    /**
     * can_reply is also a public field, so it can change without this setter; being ignored, it
     * reads null on a loaded object.
     */
    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public int getReject() {
        return reject;
    }

    public void setReject(int reject) {
        this.reject = reject;
    }

    public String getIs_from_me() {
        return is_from_me;
    }

    public void setIs_from_me(String is_from_me) {
        this.is_from_me = is_from_me;
    }

    public int getIswinked() {
        return iswinked;
    }

    public void setIswinked(int iswinked) {
        this.iswinked = iswinked;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Integer getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    /**
     * Starts at -1 on a new object until a value is set; indexed for lookups by this id.
     */
    public long getSeverMessageId() {
        return severMessageId;
    }

    public void setSeverMessageId(long severMessageId) {
        this.severMessageId = severMessageId;
    }

    public String getImUserID() {
        return imUserID;
    }

    /**
     * Replaces the primary key directly; Realm refuses to change the primary key of an object it
     * already manages, so this is only usable before the first save.
     */
    public void setImUserID(String imUserID) {
        this.imUserID = imUserID;
    }

    public int getIsFaved() {
        return isFaved;
    }

    public void setIsFaved(int isFaved) {
        this.isFaved = isFaved;
    }

    public int getIsVerifyPhoto() {
        return isVerifyPhoto;
    }

    public void setIsVerifyPhoto(int isVerifyPhoto) {
        this.isVerifyPhoto = isVerifyPhoto;
    }

    public int getIsVerifyIncome() {
        return isVerifyIncome;
    }

    public void setIsVerifyIncome(int isVerifyIncome) {
        this.isVerifyIncome = isVerifyIncome;
    }

    public void setIsGold(int isGold) {
        this.isGold = isGold;
    }

    public int getIsGold() {
        return isGold;
    }

    /**
     * True only when the stored code is exactly 1, so 0, 2 or any other value reads false;
     * getIsGold returns the raw code instead.
     */
    public boolean isGold() {
        return 1 == isGold;
    }

    public String getPrivatealbumUrl() {
        return privatealbumUrl;
    }

    public void setPrivatealbumUrl(String privatealbumUrl) {
        this.privatealbumUrl = privatealbumUrl;
    }

    public String getBlock_by_user() {
        return block_by_user;
    }

    public void setBlock_by_user(String block_by_user) {
        this.block_by_user = block_by_user;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    /**
     * Kept as text; no parsing or default is applied here, so it stays null until set.
     */
    public String getPhotocount() {
        return photocount;
    }

    public void setPhotocount(String photocount) {
        this.photocount = photocount;
    }
}
