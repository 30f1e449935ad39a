/*
 * Serializes the sent message's app id, image link and size, and mail title as attributes of one
 * empty element. Every field is set once in the constructor.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/** The app's id of a sent message, and for an image its link and size, or a mail's title. */
public class SendImageExtension implements ExtensionElement {
    public static String ElementName = "sendimage";
    public static String NameSpace = "urn:xmpp:chat:sendimage";

    private final String appMessageId;
    private final String link;
    private final int width;
    private final int high;
    private final String mail_title;

    public SendImageExtension(String appMessageId, String link, int width, int high, String mailTitle) {
        this.appMessageId = appMessageId;
        this.link = link;
        this.width = width;
        this.high = high;
        this.mail_title = mailTitle;
    }

    public String getAppMessageId() {
        return appMessageId;
    }

    public String getLink() {
        return link;
    }

    public int getWidth() {
        return width;
    }

    public int getHigh() {
        return high;
    }

    public String getMail_title() {
        return mail_title;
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
        // A null app id or null link is left out.
        XmlStringBuilder xml = new XmlStringBuilder(this).optAttribute("appmessageid", appMessageId).optAttribute("link", link);
        // Width and high are written only with a link, so a text or mail message carries no size,
        // e.g. a null link gives just appmessageid and mail_title; the size attribute is named
        // high, like the field.
        if (link != null) {
            xml.attribute("width", width).attribute("high", high);
        }
        // A null mail title is also left out.
        return xml.optAttribute("mail_title", mail_title).closeEmptyElement();
    }
}
