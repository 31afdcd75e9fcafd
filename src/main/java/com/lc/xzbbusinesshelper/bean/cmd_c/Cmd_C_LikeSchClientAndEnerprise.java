/*
 * Carries a fuzzy search request over clients or enterprises: credentials, the search text, a
 * query type and a page number. The type and the page are ints, so both read 0 until set, and
 * nothing checks their range.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

//模糊搜索客户或企业
public class Cmd_C_LikeSchClientAndEnerprise extends Bean_C_Base {

    private String str_account_number;
    private String str_password;
    private String str_search_content; //要搜索的内容
    /**
     * Any int is stored; which values pick clients or enterprises is not decided in this class.
     */
    private int n_type; //查询类型
    private int n_page;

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

    public String getStr_search_content() {
        return str_search_content;
    }

    public void setStr_search_content(String str_search_content) {
        this.str_search_content = str_search_content;
    }

    public int getN_type() {
        return n_type;
    }

    public void setN_type(int n_type) {
        this.n_type = n_type;
    }

    public int getN_page() {
        return n_page;
    }

    public void setN_page(int n_page) {
        this.n_page = n_page;
    }
}
