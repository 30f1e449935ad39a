/*
 * Holds one profile comment: its id, the author's id and UserProfileItemBean, the text, whom it
 * replies to, its state and its vote figures. Each accessor reads or writes one field without
 * checks.
 */
package com.norrovel.dating.lib.bean.profile;

/**
 * A comment left on a profile. active "2" marks a comment hidden by its owner.
 */
public class ProfileCommentBean {
    private String comment_id;
    private String usr_id;
    private UserProfileItemBean user_item;
    private String text;
    /**
     * reply_to and replyToId are stored independently; setting one leaves the other unchanged.
     */
    private String reply_to;
    private String replyToId;
    /**
     * active is text, so a test for the hidden state must compare with the String "2", not the
     * number 2.
     */
    private String active;
    /**
     * vote_count and voted are ints, 0 until set; nothing here keeps vote_count in step when voted
     * changes.
     */
    private int vote_count;
    private int voted;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserProfileItemBean user_item) {
        this.user_item = user_item;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReply_to() {
        return reply_to;
    }

    public void setReply_to(String reply_to) {
        this.reply_to = reply_to;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public void setReplyToId(String replyToId) {
        this.replyToId = replyToId;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
    }

    public int getVoted() {
        return voted;
    }

    public void setVoted(int voted) {
        this.voted = voted;
    }
}
