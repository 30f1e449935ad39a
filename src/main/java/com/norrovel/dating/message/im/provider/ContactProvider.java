/*
 * Parses the contacts answer. Page and more come from the root element's attributes, and more is
 * true only for "1". The loop walks parser events up to the root's end tag. It makes a Contact for
 * each contact element and gives each msg element to the most recent contact as its last message.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.iq.ContactSendIQ;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads the server's conversation list (ContactSendIQ's answer). */
public class ContactProvider extends IQProvider<ContactSendIQ> {
    @Override
    public ContactSendIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        ContactSendIQ iq = new ContactSendIQ();
        iq.page = SendImageProvider.number(parser, "page");
        iq.more = "1".equals(parser.getAttributeValue("", "more"));
        ContactSendIQ.Contact contact = null;
        // Ends only at the end tag at the starting depth, so end tags of nested elements do not
        // stop the loop.
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("contact".equals(parser.getName())) {
                contact = new ContactSendIQ.Contact();
                contact.userId = SendImageProvider.number(parser, "id");
                contact.username = parser.getAttributeValue("", "username");
                contact.unread = SendImageProvider.number(parser, "unread");
                iq.contacts.add(contact);
            } else if ("msg".equals(parser.getName()) && contact != null) {
                contact.last = MsgHistoryProvider.parseMsg(parser);
            }
        }
        return iq;
    }
}
