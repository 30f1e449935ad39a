/*
 * Turns an element's link, width and height attributes into a ReceiverQualityExtension, then skips
 * to its end tag.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.ParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads a better quality image's link and size. */
public class QualityProvider extends ExtensionElementProvider<ReceiverQualityExtension> {
    @Override
    public ReceiverQualityExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // width and height go through SendImageProvider.number, so a missing or non-numeric value
        // becomes 0; link stays null when the attribute is absent.
        ReceiverQualityExtension extension = new ReceiverQualityExtension(parser.getAttributeValue("", "link"), SendImageProvider.number(parser, "width"), SendImageProvider.number(parser, "height"));
        ParserUtils.forwardToEndTagOfDepth(parser, initialDepth);
        return extension;
    }
}
