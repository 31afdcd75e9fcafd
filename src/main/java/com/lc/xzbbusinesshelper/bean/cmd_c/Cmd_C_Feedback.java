/*
 * Carries a feedback submission: the caller's account and password, with a feedback title and
 * body. Every accessor stores or returns one field unchanged, with no validation.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

public class Cmd_C_Feedback extends Bean_C_Base {

    private String str_account_number;
    private String str_password;
    private String str_feedback_name;           //反馈标题
    private String str_feedback_content;  //反馈内容

    public String getFeedback_name() {
        return str_feedback_name;
    }

    /**
     * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
     * field.
     */
    public void setFeedback_name(String str_feedback_name) {
        this.str_feedback_name = str_feedback_name;
    }

    public void setAccount_Number(String account_number) {
        this.str_account_number = account_number;
    }

    public void setPassword(String password) {
        this.str_password = password;
    }

    public void setFeedback_Content(String feedback_content) {
        this.str_feedback_content = feedback_content;
    }

    public String getAccount_Number() {
        return str_account_number;
    }

    public String getPassword() {
        return str_password;
    }

    public String getFeedback_Content() {
        return str_feedback_content;
    }
}
