/*
 * Shares a result code and message across responses. With no setters, n_code stays 0 and str_msg
 * stays null unless filled reflectively.
 */
package com.lc.xzbbusinesshelper.base;

/**
 * 服务器应答基类：结果码(10000为成功)与提示信息
 */
public class Bean_S_Base {
    private int n_code;     //结果码
    private String str_msg; //提示信息

    public int getCode() {
        return n_code;
    }

    public String getMsg() {
        return str_msg;
    }
}
