/*
 * Carries an enterprise query request: account, password and a page number. The page is kept as a
 * String and passed through as text without parsing.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

//查询企业信息
public class Cmd_C_SchEenerprise extends Bean_C_Base {

    private String str_account_number;
    private String str_password;
    private String n_page;

    public void setAccount_Number(String account_number) {
        this.str_account_number = account_number;
    }

    public void setPassword(String password) {
        this.str_password = password;
    }

    /**
     * The lowercase setpage pairs with getPage; both use n_page.
     */
    public void setpage(String page) {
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
