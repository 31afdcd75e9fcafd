/*
 * Carries a request that records a visit to a customer: the caller's account and password, the
 * customer id, the visit text, an interest level and a time string. Values are stored as given,
 * with no checks.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

public class Cmd_C_AddVisitRecord extends Bean_C_Base {

    /**
     * Both ints default to 0 when their setters are never called, so an unset customer id reads
     * back as 0 rather than null.
     */
    private int n_interest;
    private int n_customer_id;
    private String str_account_number;
    private String str_content;
    private String str_password;
    private String str_date_time;        //入库时间

    public void setAccount_Number(String account_number) {
        this.str_account_number = account_number;
    }

    public void setPassword(String password) {
        this.str_password = password;
    }

    /**
     * setClient_Id and getClient_id both use n_customer_id.
     */
    public void setClient_Id(int client_id) {
        this.n_customer_id = client_id;
    }

    public void setTheContent(String thecontent) {
        this.str_content = thecontent;
    }

    public void setInterest(int interest) {
        this.n_interest = interest;
    }

    public void setDate_Time(String date_time) {
        this.str_date_time = date_time;
    }

    public String getAccount_Number() {
        return str_account_number;
    }

    public String getPassword() {
        return str_password;
    }

    public int getClient_id() {
        return n_customer_id;
    }

    public String getThecontent() {
        return str_content;
    }

    public int getInterest() {
        return n_interest;
    }

    public String getDate_Time() {
        return str_date_time;
    }
}
