package com.norrovel.dating.message.im.iq;

/** XEP-0202 entity time: the server's clock (answered as Smack's Time). */
public class TimeIQ {
    public static String ElementName = "time";
    public static String NameSpace = "urn:xmpp:time";
}
