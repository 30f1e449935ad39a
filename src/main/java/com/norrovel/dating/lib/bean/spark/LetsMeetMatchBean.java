/*
 * Holds the matched, liked and disliked counts of the Let's Meet game as strings, each with a
 * getter and setter; nothing here parses them, so a count never set stays null.
 */
package com.norrovel.dating.lib.bean.spark;

/**
 * Counts of the Let's Meet game, kept as text.
 */
public class LetsMeetMatchBean {
    private String matched_cnt;
    private String liked_cnt;
    private String disliked_cnt;

    public String getMatched_cnt() {
        return matched_cnt;
    }

    public void setMatched_cnt(String matched_cnt) {
        this.matched_cnt = matched_cnt;
    }

    public String getLiked_cnt() {
        return liked_cnt;
    }

    public void setLiked_cnt(String liked_cnt) {
        this.liked_cnt = liked_cnt;
    }

    public String getDisliked_cnt() {
        return disliked_cnt;
    }

    public void setDisliked_cnt(String disliked_cnt) {
        this.disliked_cnt = disliked_cnt;
    }
}
