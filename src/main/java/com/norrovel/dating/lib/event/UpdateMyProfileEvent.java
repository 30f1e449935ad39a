/*
 * Carries a pair of strings, an action and a value, both public and both set by the constructor.
 */
package com.norrovel.dating.lib.event;

public class UpdateMyProfileEvent {
    public String action;
    public String value;

    public UpdateMyProfileEvent(String action, String value) {
        this.action = action;
        this.value = value;
    }
}
