/*
 * Builds a SenderIDExtension from the text of its element.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.SenderIDExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads SenderIDExtension from its element's text. */
public class SenderIDProvider extends ExtensionElementProvider<SenderIDExtension> {
    @Override
    public SenderIDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // After nextText the parser ends on the element's end tag, as Smack requires of a
        // provider; an element with no text gives an empty id.
        return new SenderIDExtension(parser.nextText());
    }
}
