package com.norrovel.dating.lib.bean;

/**
 * The profile question to show; action names the question.
 */
public class QuestionBean extends BaseBean {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
