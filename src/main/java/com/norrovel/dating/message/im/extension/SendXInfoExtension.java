package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * What kind of message the app sends (MsgType, e.g. "wink"); the server hands it on to the
 * receiver as chat:xmpp:extend's ext-info.
 */
public class SendXInfoExtension extends TextExtension {
    public static String ElementName = "xinfo";
    public static String NameSpace = "urn:xmpp:chat:xinfo";

    public SendXInfoExtension(String type) {
        super(ElementName, NameSpace, type);
    }

    @Override
    public CharSequence toXML() {
        return new XmlStringBuilder(this).attribute("type", getValue()).closeEmptyElement();
    }
}
