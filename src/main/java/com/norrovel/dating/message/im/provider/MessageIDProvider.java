/*
 * Builds a MessageIDExtension from the plain text inside its element.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.MessageIDExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads MessageIDExtension from its element's text. */
public class MessageIDProvider extends ExtensionElementProvider<MessageIDExtension> {
    @Override
    public MessageIDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // nextText consumes the text and stops on the matching end tag, as the provider contract
        // needs; a child element inside the text makes it throw.
        return new MessageIDExtension(parser.nextText());
    }
}
