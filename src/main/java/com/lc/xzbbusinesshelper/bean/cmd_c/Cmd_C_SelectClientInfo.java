/*
 * Carries a client query request: credentials, search text, a query type and a page number kept as
 * a String.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

//查询客户信息
public class Cmd_C_SelectClientInfo extends Bean_C_Base {

    private String str_account_number;
    private String str_password;
    private String str_search_content; //要搜索的内容
    /**
     * An int, so it reads 0 until setN_type is called. No range is checked.
     */
    private int n_type; //查询类型
    /**
     * A String page, such as "1", stored as given without parsing.
     */
    private String n_page;              //第几页

    public void setN_type(int n_type) {
        this.n_type = n_type;
    }

    public void setStr_search_content(String str_search_content) {
        this.str_search_content = str_search_content;
    }

    public void setAccount_Number(String account_number) {
        this.str_account_number = account_number;
    }

    public void setPassword(String password) {
        this.str_password = password;
    }

    public void setPage(String page) {
        this.n_page = page;
    }

    public String getAccount_Number() {
        return str_account_number;
    }

    public String getPassword() {
        return str_password;
    }

    public String getPage() {
        return n_page;
    }
}
