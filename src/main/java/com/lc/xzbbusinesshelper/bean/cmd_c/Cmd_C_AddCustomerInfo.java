/*
 * Carries the values of a request that adds a customer's registration details: the caller's
 * account and password, plus the customer's name, position, phone, company name and address. Each
 * setter stores its argument unchanged and each getter returns it. Nothing is validated, so any
 * field that was never set stays null.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

//添加客户注册信息
public class Cmd_C_AddCustomerInfo extends Bean_C_Base {

    /**
     * Written by setAccount and read by getAccountNumber, whose names differ from the field.
     */
    private String str_account_number;
    private String str_password;
    private String str_user_name;     //用户姓名
    private String str_position;     //用户职位
    private String str_tel;         //手机 号
    private String str_company_name;     //公司名称
    private String str_company_address;  //具体地址

    public void setAccount(String strAccount) {
        this.str_account_number = strAccount;
    }

    public void setPassword(String strPassword) {
        this.str_password = strPassword;
    }

    /**
     * Writes str_phone_version. This class does not declare that field, so it is the one inherited
     * from Bean_C_Base.
     */
    public void setPhoneVersion(String strPhoneVersion) {
        this.str_phone_version = strPhoneVersion;
    }

    public void setUserName(String strUserName) {
        this.str_user_name = strUserName;
    }

    public void setPosition(String strPosition) {
        this.str_position = strPosition;
    }

    public void setTel(String strTel) {
        this.str_tel = strTel;
    }

    public void setCompanyName(String strCompanyName) {
        this.str_company_name = strCompanyName;
    }

    public void setCompanyAddress(String strCompanyAddress) {
        this.str_company_address = strCompanyAddress;
    }

    public String getAccountNumber() {
        return str_account_number;
    }

    public String getPassword() {
        return str_password;
    }

    public String getPhoneVersion() {
        return str_phone_version;
    }

    public String getUserName() {
        return str_user_name;
    }

    public String getPosition() {
        return str_position;
    }

    public String getTel() {
        return str_tel;
    }

    public String getCompanyName() {
        return str_company_name;
    }

    public String getCompanyAddress() {
        return str_company_address;
    }
}
