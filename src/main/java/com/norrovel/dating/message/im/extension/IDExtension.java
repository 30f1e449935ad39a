package com.norrovel.dating.message.im.extension;

/** The app's own id of a message. */
public class IDExtension extends TextExtension {
    public static String ElementName = "id";
    public static String NameSpace = "urn:xmpp:chat:id";

    public IDExtension(String value) {
        super(ElementName, NameSpace, value);
    }
}
