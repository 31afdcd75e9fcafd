/*
 * Carries the details a newly registered administrator completes: an account-opening progress
 * value, company name, registration number, account, password and phone. Each getter and setter is
 * named after its field with a Str_ or N_ prefix and stores the value unchanged.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

//新注册管理员完善信息
public class Cmd_C_GetAdminInfoBean extends Bean_C_Base {

    /**
     * Reached through getN_porgress and setN_porgress, which are spelled differently from the
     * field. Being an int, it reads 0 until set.
     */
    private int n_progress; //开户进度
    private String str_company_name;    //公司名称
    private String str_register_number; //注册号
    private String str_account_number;  //账号
    private String str_password;        //密码
    private String str_tel;             //手机号

    public int getN_porgress() {
        return n_progress;
    }

    /**
     * Any int is accepted; no range of progress values is enforced here.
     */
    public void setN_porgress(int n_progress) {
        this.n_progress = n_progress;
    }

    public String getStr_company_name() {
        return str_company_name;
    }

    public void setStr_company_name(String str_company_name) {
        this.str_company_name = str_company_name;
    }

    public String getStr_register_number() {
        return str_register_number;
    }

    public void setStr_register_number(String str_register_number) {
        this.str_register_number = str_register_number;
    }

    public String getStr_account_number() {
        return str_account_number;
    }

    public void setStr_account_number(String str_account_number) {
        this.str_account_number = str_account_number;
    }

    public String getStr_password() {
        return str_password;
    }

    public void setStr_password(String str_password) {
        this.str_password = str_password;
    }

    public String getStr_tel() {
        return str_tel;
    }

    public void setStr_tel(String str_tel) {
        this.str_tel = str_tel;
    }
}
