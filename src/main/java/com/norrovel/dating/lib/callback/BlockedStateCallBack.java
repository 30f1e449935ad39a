/*
 * Hands a caller the blocked state as one boolean.
 */
package com.norrovel.dating.lib.callback;

public interface BlockedStateCallBack {
    void toKnowBlockedState(boolean isBlocked);
}
