/*
 * Parses a message-list IQ result into MsgListResultIQ. The child element's name and namespace
 * name the IQ, and every msg element met before that element closes becomes a MsgServerBean in its
 * messages list.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.model.MsgServerBean;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads a message IQ's answer: its <msg> children. */
public class MsgHistoryProvider extends IQProvider<MsgListResultIQ> {
    @Override
    public MsgListResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        MsgListResultIQ iq = new MsgListResultIQ(parser.getName(), parser.getNamespace());
        // Stops at the end tag of depth initialDepth, which is the IQ's child element; any other
        // element is stepped over event by event.
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "msg".equals(parser.getName())) {
                iq.messages.add(parseMsg(parser));
            }
        }
        return iq;
    }

    /** <msg id sender receiver type time read appmessageid>body</msg>, the parser at its start tag. */
    static MsgServerBean parseMsg(XmlPullParser parser) throws XmlPullParserException, IOException {
        MsgServerBean bean = new MsgServerBean();
        bean.id = parser.getAttributeValue("", "id");
        bean.appmessageid = parser.getAttributeValue("", "appmessageid");
        bean.sender = SendImageProvider.number(parser, "sender");
        bean.receiver = SendImageProvider.number(parser, "receiver");
        bean.type = parser.getAttributeValue("", "type");
        bean.time = parser.getAttributeValue("", "time");
        bean.read = SendImageProvider.number(parser, "read");
        // The attributes are read before nextText moves the parser off the start tag. nextText
        // then leaves it on msg's end tag, so the loop above carries on.
        bean.body = parser.nextText();
        return bean;
    }
}
