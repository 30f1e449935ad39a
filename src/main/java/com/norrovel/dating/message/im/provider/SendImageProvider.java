/*
 * Turns one element's attributes (appmessageid, link, width, high, mail_title) into a
 * SendImageExtension and skips its content. The file also holds number, the integer attribute
 * reader that the other providers in this package share.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.SendImageExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.ParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads the app's message id and an image's link and size, or a mail's title. */
public class SendImageProvider extends ExtensionElementProvider<SendImageExtension> {
    @Override
    public SendImageExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // The height comes from the attribute named high; any text attribute that is absent gives
        // null.
        SendImageExtension extension = new SendImageExtension(parser.getAttributeValue("", "appmessageid"), parser.getAttributeValue("", "link"), number(parser, "width"), number(parser, "high"), parser.getAttributeValue("", "mail_title"));
        ParserUtils.forwardToEndTagOfDepth(parser, initialDepth);
        return extension;
    }

    /**
     * A missing attribute, or non-integer text such as "12px", gives 0; "640" gives 640.
     */
    static int number(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue("", name);
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
