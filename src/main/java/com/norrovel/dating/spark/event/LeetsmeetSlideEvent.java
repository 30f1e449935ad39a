/*
 * Event bus message that carries a single int action type.
 */
package com.norrovel.dating.spark.event;

public class LeetsmeetSlideEvent {
    public int actionType;
}
