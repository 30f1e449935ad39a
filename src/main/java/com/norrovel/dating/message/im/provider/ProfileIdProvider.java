/*
 * Builds a ProfileIdExtension from its element's text content.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.ProfileIdExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads ProfileIdExtension from its element's text. */
public class ProfileIdProvider extends ExtensionElementProvider<ProfileIdExtension> {
    @Override
    public ProfileIdExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // Reading the text also moves the parser onto the element's end tag, which is where
        // parsing must end; an empty element gives an empty id.
        return new ProfileIdExtension(parser.nextText());
    }
}
