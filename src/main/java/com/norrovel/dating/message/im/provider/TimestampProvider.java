/*
 * Builds a TimestampExtension from its element's text, which it keeps as a string.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.TimestampExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads TimestampExtension from its element's text. */
public class TimestampProvider extends ExtensionElementProvider<TimestampExtension> {
    @Override
    public TimestampExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // nextText consumes the text and leaves the parser on the closing tag; an element nested
        // inside would make it throw.
        return new TimestampExtension(parser.nextText());
    }
}
