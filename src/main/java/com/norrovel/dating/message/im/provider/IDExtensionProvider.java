/*
 * Builds an IDExtension from the text of its element.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.IDExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads IDExtension from its element's text. */
public class IDExtensionProvider extends ExtensionElementProvider<IDExtension> {
    @Override
    public IDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // nextText returns the element's text, which is empty for an empty element, and leaves the
        // parser on the end tag, where Smack expects it.
        return new IDExtension(parser.nextText());
    }
}
