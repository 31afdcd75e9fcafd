/*
 * Carries a login request: account, password, and the check code typed for a picture captcha
 * together with that captcha's session id. Java serialization covers this class's four String
 * fields, and covers Bean_C_Base's fields only if that class is Serializable too.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

import java.io.Serializable;

public class Cmd_C_LoginBean extends Bean_C_Base implements Serializable {

    private String str_session_id;  //图片验证码会话id
    private String str_check_code;
    private String str_account_number;
    private String str_password;

    public String getStr_session_id() {
        return str_session_id;
    }

    public void setStr_session_id(String str_session_id) {
        this.str_session_id = str_session_id;
    }

    /**
     * The chack spelling belongs only to the accessors; both of them read and write
     * str_check_code.
     */
    public String getStr_chack_code() {
        return str_check_code;
    }

    public void setStr_chack_code(String str_chack_code) {
        this.str_check_code = str_chack_code;
    }

    public void setStr_account_number(String str_account_number) {
        this.str_account_number = str_account_number;
    }

    public void setStr_password(String str_password) {
        this.str_password = str_password;
    }

    public String getStr_account_number() {
        return str_account_number;
    }

    public String getStr_password() {
        return str_password;
    }
}
