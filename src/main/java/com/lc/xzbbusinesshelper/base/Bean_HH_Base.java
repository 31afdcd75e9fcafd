/*
 * Carries status and message strings read only through getters. With no setters or constructor,
 * both stay null unless filled reflectively, for example by a JSON parser.
 */
package com.lc.xzbbusinesshelper.base;

/**
 * 企业信息查询接口应答基类：status "200" 成功，"206" 无结果
 */
public class Bean_HH_Base {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
