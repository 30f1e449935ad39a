/*
 * Has three public fields, all zero or false until they are assigned directly.
 */
package com.norrovel.dating.lib.event;

public class IMContactUIEvent {
    public int uiState;
    public boolean isUpdated;
    public int page;
}
