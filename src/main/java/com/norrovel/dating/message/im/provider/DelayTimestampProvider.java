/*
 * Turns a delayed-delivery element into a DelayTimestampExtension holding its stamp attribute,
 * then moves the parser on to the element's end tag.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.DelayTimestampExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.ParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads the stamp of a delayed delivery. */
public class DelayTimestampProvider extends ExtensionElementProvider<DelayTimestampExtension> {
    @Override
    public DelayTimestampExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        DelayTimestampExtension extension = new DelayTimestampExtension(parser.getAttributeValue("", "stamp"));
        // The stamp is read first, while the parser still sits on the start tag. Skipping ahead
        // then lets the caller resume after this element.
        ParserUtils.forwardToEndTagOfDepth(parser, initialDepth);
        return extension;
    }
}
