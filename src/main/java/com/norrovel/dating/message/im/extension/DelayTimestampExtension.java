package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.util.XmlStringBuilder;

/** XEP-0203 delayed delivery of an offline message: its value is the stamp. */
public class DelayTimestampExtension extends TextExtension {
    public static String ElementName = "delay";
    public static String NameSpace = "urn:xmpp:delay";

    public DelayTimestampExtension(String stamp) {
        super(ElementName, NameSpace, stamp);
    }

    @Override
    public CharSequence toXML() {
        return new XmlStringBuilder(this).attribute("stamp", getValue()).closeEmptyElement();
    }
}
