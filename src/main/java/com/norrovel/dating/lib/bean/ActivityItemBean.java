/*
 * Holds one activity as parsed from a response: its id, its like and comment totals, the viewer's
 * own liked and commented state, and the lists of MomentLikeBean and MomentCommentBean entries.
 * Each accessor reads or writes one field with no checks, so a field may be null until it is set.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * One activity (moment) with its like and comment lists. The counts are kept as text, as the
 * server sends them.
 */
public class ActivityItemBean {
    /**
     * Items of like_list and comment_list carry their own activity_id field, and nothing here
     * checks that it matches this one.
     */
    private String activity_id;
    private String like_cnt;
    private String comment_cnt;
    /**
     * liked is text while commented is a boolean, so the two flags are tested differently; liked
     * is null and commented is false until set.
     */
    private String liked;
    private boolean commented;
    private List<MomentLikeBean> like_list;
    private List<MomentCommentBean> comment_list;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    /**
     * Returns the held list itself, so changes made through it show in this bean.
     */
    public List<MomentLikeBean> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<MomentLikeBean> like_list) {
        this.like_list = like_list;
    }

    public List<MomentCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<MomentCommentBean> comment_list) {
        this.comment_list = comment_list;
    }
}
