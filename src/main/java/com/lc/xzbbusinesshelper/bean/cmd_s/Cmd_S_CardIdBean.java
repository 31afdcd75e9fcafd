/*
 * Holds a name and an ID number as read-only strings. It has no base class, so it carries no
 * result code of its own.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

/**
 * 身份证识别结果：姓名与身份证号
 */
public class Cmd_S_CardIdBean {
    private String name;
    private String id_number;

    public String getName() {
        return name;
    }

    public String getId_number() {
        return id_number;
    }
}
