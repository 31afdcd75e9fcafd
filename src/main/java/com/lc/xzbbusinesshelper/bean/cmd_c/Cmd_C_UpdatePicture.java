/*
 * Carries a picture upload request: credentials, a picture type tag, the company and customer ids,
 * and the file name. Values pass through unchanged. The two ids are ints and read 0 until set.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

public class Cmd_C_UpdatePicture extends Bean_C_Base {

    private String str_account_number;
    private String str_password;

    /**
     * A String despite the n_ prefix, written by setType_Id.
     */
    private String n_type_id; //图片类型标识
    private int n_company_id;
    private int n_customer_id;
    private String str_file_name;//文件名

    public int getN_customer_id() {
        return n_customer_id;
    }

    public void setN_customer_id(int n_customer_id) {
        this.n_customer_id = n_customer_id;
    }

    public void setAccount_Number(String str_account_number) {
        this.str_account_number = str_account_number;
    }

    public void setPassword(String password) {
        this.str_password = password;
    }

    public void setType_Id(String type_id) {
        this.n_type_id = type_id;
    }

    public void setCompany_Id(int company_id) {
        this.n_company_id = company_id;
    }

    /**
     * Writes str_file_name. The accessor names say Picture_Name while the field says file name.
     */
    public void setPicture_Name(String file_name) {
        str_file_name = file_name;
    }

    public String getAccount_Number() {
        return str_account_number;
    }

    public String getPassword() {
        return str_password;
    }

    public String getType_Id() {
        return n_type_id;
    }

    public int getCompany_Id() {
        return n_company_id;
    }

    public String getPicture_Name() {
        return str_file_name;
    }


}
