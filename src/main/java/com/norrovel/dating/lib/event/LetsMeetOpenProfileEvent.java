/*
 * Carries a needRequestHttp flag that is fixed at construction; getNeedRequestHttp is the only way
 * to read it.
 */
package com.norrovel.dating.lib.event;

public class LetsMeetOpenProfileEvent {
    private boolean needRequestHttp;

    public LetsMeetOpenProfileEvent(boolean needRequestHttp) {
        this.needRequestHttp = needRequestHttp;
    }

    public boolean getNeedRequestHttp() {
        return needRequestHttp;
    }
}
