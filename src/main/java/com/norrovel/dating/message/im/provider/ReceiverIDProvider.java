/*
 * Builds a ReceiverIDExtension from the text between its tags.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.ReceiverIDExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads ReceiverIDExtension from its element's text. */
public class ReceiverIDProvider extends ExtensionElementProvider<ReceiverIDExtension> {
    @Override
    public ReceiverIDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // nextText both returns that text and advances to the closing tag, which leaves the parser
        // where extension parsing must stop.
        return new ReceiverIDExtension(parser.nextText());
    }
}
