package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import org.jivesoftware.smack.packet.IQ;

import java.util.ArrayList;
import java.util.List;

/** The server's answer to a message IQ: the messages it lists (none after a delete). */
public class MsgListResultIQ extends IQ {
    public final List<MsgServerBean> messages = new ArrayList<>();

    public MsgListResultIQ(String element, String namespace) {
        super(element, namespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
