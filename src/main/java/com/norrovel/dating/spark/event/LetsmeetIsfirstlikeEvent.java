/*
 * Event posted once after the game's first pass, with isFirstDislike set to false; the same flag
 * is saved in LetsMeetStatus.
 */
package com.norrovel.dating.spark.event;

public class LetsmeetIsfirstlikeEvent {
    public boolean isFirstDislike;
}
