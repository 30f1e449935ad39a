/*
 * Immutable event that carries the card of a member whose like made a match.
 * LetsMeetFrameLayoutView posts it when the like call answers content "1", so a listener can show
 * the match dialog for that member.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

public class LetsMeetMatchDialogEvent {
    private LetsMeetGameBean letsMeetGameBean;

    public LetsMeetMatchDialogEvent(LetsMeetGameBean letsMeetGameBean) {
        this.letsMeetGameBean = letsMeetGameBean;
    }

    public LetsMeetGameBean getLetsMeetGameBean() {
        return letsMeetGameBean;
    }
}
