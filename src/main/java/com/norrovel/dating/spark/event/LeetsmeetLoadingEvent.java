/*
 * Event that hands on a round's cards; LetsMeetFrameLayoutView posts it with a null bean to report
 * a finished round.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.spark.model.LetsMeetGameListBean;

public class LeetsmeetLoadingEvent {
    public LetsMeetGameListBean bean;
}
