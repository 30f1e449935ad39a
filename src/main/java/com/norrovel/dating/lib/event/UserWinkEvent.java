/*
 * Has a public userId and a boxed winkState, both null until a sender sets them.
 */
package com.norrovel.dating.lib.event;

public class UserWinkEvent {
    public String userId;
    public Integer winkState;
}
