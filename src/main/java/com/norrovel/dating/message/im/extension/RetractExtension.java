/*
 * Unlike the base TextExtension, the id goes in an id attribute on an empty element rather than as
 * text content.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.util.XmlStringBuilder;

/** The sender took back the message with this server id. */
public class RetractExtension extends TextExtension {
    public static String ElementName = "retract";
    public static String NameSpace = "urn:xmpp:message-retract:0";

    public RetractExtension(String id) {
        super(ElementName, NameSpace, id);
    }

    public String getId() {
        return getValue();
    }

    @Override
    public CharSequence toXML() {
        // The value is written only as the attribute, so the element has no body text.
        return new XmlStringBuilder(this).attribute("id", getValue()).closeEmptyElement();
    }
}
