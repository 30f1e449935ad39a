package com.norrovel.dating.message.model;

/**
 * A message as the server hands it over in a message list.
 */
public class MsgServerBean {
}
