/*
 * A set IQ whose child is an empty read element, with the id given to setMessageID in its
 * messageid attribute.
 */
package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/** Tells the server that the user read the message with this server id. */
public class ReadSendIQ extends IQ {
    public static String ElementName = "read";
    public static String NameSpace = "urn:xmpp:chat:read";
    private String messageID;

    public ReadSendIQ() {
        super(ElementName, NameSpace);
        setType(Type.set);
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The id is read only here, so setMessageID must run before the IQ is serialized.
        xml.attribute("messageid", messageID);
        xml.setEmptyElement();
        return xml;
    }
}
