/*
 * A set IQ whose child is an empty delete element carrying the partner's id in its with attribute.
 * The id is fixed at construction.
 */
package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/** Deletes the user's conversation with the partner (by user id) on the server. */
public class DeleteMsgSendIQ extends IQ {
    public static String ElementName = "delete";
    public static String NameSpace = "urn:xmpp:chat:delete";
    private final String userId;

    public DeleteMsgSendIQ(String userId) {
        super(ElementName, NameSpace);
        this.userId = userId;
        // Type set, because the request changes state on the server rather than asking for data.
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("with", userId);
        xml.setEmptyElement();
        return xml;
    }
}
