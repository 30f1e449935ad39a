/*
 * Immutable event that says whether an undo is possible: the card view posts true after a pass and
 * false after a like.
 */
package com.norrovel.dating.spark.event;

public class LetsMeetCanUndoEvent {
    private boolean can;

    public LetsMeetCanUndoEvent(boolean can) {
        this.can = can;
    }

    public boolean isCan() {
        return can;
    }
}
