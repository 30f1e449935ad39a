/*
 * Serializes as one empty quality element with link, width and height attributes. The values are
 * fixed at construction and only read afterwards.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/** A better quality copy of an image message, for its receiver: link and size. */
public class ReceiverQualityExtension implements ExtensionElement {
    public static String ElementName = "quality";
    public static String NameSpace = "urn:xmpp:chat:quality";

    private final String link;
    private final int width;
    private final int height;

    public ReceiverQualityExtension(String link, int width, int height) {
        this.link = link;
        this.width = width;
        this.height = height;
    }

    public String getLink() {
        return link;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    @Override
    public CharSequence toXML() {
        // optAttribute leaves out a null link, while width and height are always written, e.g.
        // null, 0, 0 gives width='0' height='0' and no link.
        return new XmlStringBuilder(this).optAttribute("link", link).attribute("width", width)
                .attribute("height", height).closeEmptyElement();
    }
}
