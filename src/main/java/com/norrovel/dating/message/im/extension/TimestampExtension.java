package com.norrovel.dating.message.im.extension;

/** When the server took the message: "yyyy-MM-dd HH:mm:ss.SSS" in UTC. */
public class TimestampExtension extends TextExtension {
    public static String ElementName = "timestamp";
    public static String NameSpace = "urn:xmpp:chat:timestamp";

    public TimestampExtension(String value) {
        super(ElementName, NameSpace, value);
    }
}
