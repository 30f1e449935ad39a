/*
 * Turns a retract element into a RetractExtension carrying its id attribute, then skips the
 * element's content.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.RetractExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.ParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads the id of the retracted message. */
public class RetractProvider extends ExtensionElementProvider<RetractExtension> {
    @Override
    public RetractExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        RetractExtension extension = new RetractExtension(parser.getAttributeValue("", "id"));
        // The id was already taken at the start tag; this moves on to the end tag so the enclosing
        // parse resumes after the element.
        ParserUtils.forwardToEndTagOfDepth(parser, initialDepth);
        return extension;
    }
}
