/*
 * Subclasses inherit one protected field, str_phone_version, which they can set directly.
 */
package com.lc.xzbbusinesshelper.base;

/**
 * 发往服务器的请求基类
 */
public class Bean_C_Base {
    protected String str_phone_version; //手机型号/系统版本
}
