package com.norrovel.dating.spark.model;

import java.io.Serializable;

/**
 * Persisted state of the Let's Meet game, stored by Java serialization in
 * LetsMeetPreference. round counts finished rounds and time (ms) marks the start of a cool-down,
 * 0 for none. A new status is a first visit with no dislike done yet.
 */
public class LetsMeetStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isFirst = true;
    public boolean isFirstDislike = true;
    public boolean hasUndoTipShowed;
    public boolean isNeedOpenProfile;
    public int round;
    public long time;
}
