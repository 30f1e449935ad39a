package com.norrovel.dating.lib.bean.question;

import java.util.List;

/**
 * The profile question, its answers and the answer the member chose.
 */
public class QuestionResBean {
    public String question_id;
    public String question;
    public String selectedAnswerId;
    public List<AnswersBean> answers;
}
