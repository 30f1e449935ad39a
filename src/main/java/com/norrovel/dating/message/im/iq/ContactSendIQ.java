package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import org.jivesoftware.smack.packet.IQ;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's conversations on the server, newest first, a page at a time: asked with page and
 * size, answered with each partner's id, name, unread count and last message, and whether more
 * pages follow.
 */
public class ContactSendIQ extends IQ {
    public static String ElementName = "contacts";
    public static String NameSpace = "urn:xmpp:chat:contacts";

    public static class Contact {
        public int userId;
        public String username;
        public int unread;
        public MsgServerBean last;
    }

    public int page;
    public int size;
    public boolean more;
    public final List<Contact> contacts = new ArrayList<>();

    public ContactSendIQ() {
        super(ElementName, NameSpace);
    }

    public ContactSendIQ(int page, int size) {
        this();
        this.page = page;
        this.size = size;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("page", page).attribute("size", size);
        xml.setEmptyElement();
        return xml;
    }
}
