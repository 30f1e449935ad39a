/*
 * Wraps one profile id as text content, using TextExtension's serialization unchanged.
 */
package com.norrovel.dating.message.im.extension;

/** The profile a message is about. */
public class ProfileIdExtension extends TextExtension {
    public static String ElementName = "profileid";
    public static String NameSpace = "urn:xmpp:chat:profileid";

    public ProfileIdExtension(String value) {
        super(ElementName, NameSpace, value);
    }
}
