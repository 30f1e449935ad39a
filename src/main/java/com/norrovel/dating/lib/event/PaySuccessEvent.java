/*
 * Carries a coin flag that the constructor fixes and isCoin reads.
 */
package com.norrovel.dating.lib.event;

public class PaySuccessEvent {
    private boolean coin;

    public PaySuccessEvent(boolean coin) {
        this.coin = coin;
    }

    public boolean isCoin() {
        return coin;
    }
}
