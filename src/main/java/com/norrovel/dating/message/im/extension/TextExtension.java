/*
 * Subclasses pass their element name and namespace and inherit this text serialization; some
 * override toXML to put the value in an attribute instead. The three values are fixed at
 * construction.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/** A message extension whose content is one text value: <element xmlns='namespace'>value</element>. */
public abstract class TextExtension implements ExtensionElement {
    private final String element;
    private final String namespace;
    private final String value;

    protected TextExtension(String element, String namespace, String value) {
        this.element = element;
        this.namespace = namespace;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getElementName() {
        return element;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public CharSequence toXML() {
        // rightAngleBracket closes the start tag after the xmlns attribute, and escape turns
        // characters such as < and & into entities so the value cannot break the XML.
        XmlStringBuilder xml = new XmlStringBuilder(this).rightAngleBracket();
        xml.escape(value);
        return xml.closeElement(this);
    }
}
