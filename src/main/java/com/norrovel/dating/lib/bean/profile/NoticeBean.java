package com.norrovel.dating.lib.bean.profile;

/**
 * Counters of new events that drive the red points. App keeps the latest one.
 */
public class NoticeBean {
    public int new_meet_count;
    public int meet_like_me_count;
    public int message_count;
    public NewCountBean interested_count;
    public NewCountBean viewed_count;

    public int getNew_meet_count() {
        return new_meet_count;
    }

    public void setNew_meet_count(int new_meet_count) {
        this.new_meet_count = new_meet_count;
    }

    public int getMeet_like_me_count() {
        return meet_like_me_count;
    }

    public void setMeet_like_me_count(int meet_like_me_count) {
        this.meet_like_me_count = meet_like_me_count;
    }

    /**
     * A counter of new items.
     */
    public static class NewCountBean {
        private int new_count;

        public int getNew_count() {
            return new_count;
        }

        public void setNew_count(int new_count) {
            this.new_count = new_count;
        }
    }
}
