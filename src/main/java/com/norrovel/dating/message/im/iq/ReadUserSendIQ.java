/*
 * A set IQ whose child is an empty readuser element, with the name given to setUserName in its
 * username attribute. It shares its namespace with ReadSendIQ and differs only by element.
 */
package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/** Tells the server that the user read everything the partner (by jid) sent. */
public class ReadUserSendIQ extends IQ {
    public static String ElementName = "readuser";
    public static String NameSpace = "urn:xmpp:chat:read";
    private String userName;

    public ReadUserSendIQ() {
        super(ElementName, NameSpace);
        setType(Type.set);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The name is read only here, so setUserName must run before the IQ is serialized.
        xml.attribute("username", userName);
        xml.setEmptyElement();
        return xml;
    }
}
