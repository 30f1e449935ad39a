package com.norrovel.dating.message.model;

/**
 * The chat partner of a MessageBean.
 */
public class MessageUser {
}
