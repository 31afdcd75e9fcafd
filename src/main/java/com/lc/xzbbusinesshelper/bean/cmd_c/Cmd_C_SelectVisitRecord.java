/*
 * Carries a request for one customer's visit records: credentials, the customer id and a page
 * number kept as a String.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

public class Cmd_C_SelectVisitRecord  extends Bean_C_Base{

    /**
     * Written by setClient_Id and read by getClient_Id. It is an int, so it stays 0 until set.
     */
    private int n_customer_id;
    private String str_account_number;
    private String str_password;
    private String n_page;  //第几页

    public void setAccount_Number(String account_number) {
        this.str_account_number = account_number;
    }

    public void setPassword(String password) {
        this.str_password = password;
    }

    public void setClient_Id(int client_id) {
        this.n_customer_id = client_id;
    }

    /**
     * The page is stored as text and is null until this is called.
     */
    public void setPage(String page) {
        this.n_page = page;
    }

    public String getAccount_Number() {
        return str_account_number;
    }

    public String getPassword() {
        return str_password;
    }

    public int getClient_Id() {
        return n_customer_id;
    }

    public String getPage() {
        return n_page;
    }


}
