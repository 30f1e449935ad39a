/*
 * Realm-stored, serializable group chat record keyed by its name, with plain getters and setters
 * and no logic of its own.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

/**
 * GroupChat model
 */
public class GroupChatBean extends RealmObject implements Serializable {
    /**
     * The primary key must be unique, so a second record with the same name replaces the stored
     * one on insert-or-update.
     */
    @Index
    @PrimaryKey
    private String groupChatName;

    private String groupChatNaturalName;

    /**
     * New records start at 0, the default for an int field.
     */
    private int newMsgCount;

    private String body;

    private String owner;

    /**
     * Integer rather than int, so this field, unlike the int counters, may be null.
     */
    @Index
    private Integer userid;

    /**
     * Indexed for faster queries on time; the value may be null.
     */
    @Index
    private Date time;

    private String username;

    private String message_type;

    private int adminCount;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public GroupChatBean() {
    }

    public String getGroupChatName() {
        return this.groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public String getGroupChatNaturalName() {
        return this.groupChatNaturalName;
    }

    public void setGroupChatNaturalName(String groupChatNaturalName) {
        this.groupChatNaturalName = groupChatNaturalName;
    }

    public int getNewMsgCount() {
        return this.newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getAdminCount() {
        return adminCount;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }
}
