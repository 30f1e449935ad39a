/*
 * Event that LetsMeetCoolingView posts with 1 to start a round and 2 to open the matches page.
 */
package com.norrovel.dating.spark.event;

public class LeetsmeetCoolingEvent {
    public int coolingType;

    public LeetsmeetCoolingEvent(int coolingType) {
        this.coolingType = coolingType;
    }
}
