package com.norrovel.dating.lib.bean.question;

/**
 * One answer of a profile question.
 */
public class AnswersBean {
    public String answer_id;
    public String text;
}
