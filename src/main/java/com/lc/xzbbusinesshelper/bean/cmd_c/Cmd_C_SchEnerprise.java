/*
 * Holds the same three values as Cmd_C_SchEenerprise (account, password and a String page), with
 * accessors named after the fields.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

public class Cmd_C_SchEnerprise extends Bean_C_Base {

    private String str_account_number;
    private String str_password;
    /**
     * Despite the n_ prefix this is a String. A page such as "2" is stored as text and is null
     * until set.
     */
    private String n_page;

    public void setStr_account_number(String str_account_number) {
        this.str_account_number = str_account_number;
    }

    public void setStr_password(String str_password) {
        this.str_password = str_password;
    }

    public void setN_page(String n_page) {
        this.n_page = n_page;
    }

    public String getStr_account_number() {
        return str_account_number;
    }

    public String getStr_password() {
        return str_password;
    }

    public String getN_page() {
        return n_page;
    }
}
