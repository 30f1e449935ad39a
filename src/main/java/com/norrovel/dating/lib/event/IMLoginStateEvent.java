/*
 * Holds isState as a String rather than a boolean; it starts null.
 */
package com.norrovel.dating.lib.event;

public class IMLoginStateEvent {
    public String isState;
}
