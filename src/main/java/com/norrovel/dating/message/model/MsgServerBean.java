package com.norrovel.dating.message.model;

/**
 * A message as the server hands it over in a message list (the contact list's last messages).
 * time is the server's "yyyy-MM-dd HH:mm:ss.SSS" in UTC; read is 1 once the receiver has read it.
 */
public class MsgServerBean {
    public String id;
    public String appmessageid;
    public int sender;
    public int receiver;
    public String body;
    public String type;
    public String time;
    public int read;
}
