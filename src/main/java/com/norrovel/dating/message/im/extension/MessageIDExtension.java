package com.norrovel.dating.message.im.extension;

/** The server's id of a message (a number). */
public class MessageIDExtension extends TextExtension {
    public static String ElementName = "messageid";
    public static String NameSpace = "urn:xmpp:chat:messageid";

    public MessageIDExtension(String value) {
        super(ElementName, NameSpace, value);
    }
}
