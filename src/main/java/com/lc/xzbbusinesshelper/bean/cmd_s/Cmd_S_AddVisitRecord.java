/*
 * Response for adding a visit record: the base code and message, plus a nested object holding the
 * new record id.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.base.Bean_S_Base;

/**
 * 添加拜访记录应答：服务器分配的拜访记录id
 */
public class Cmd_S_AddVisitRecord extends Bean_S_Base {
    private Response response;

    public Response getResponse() {
        return response;
    }

    /**
     * Non-static inner class tied to its enclosing response. getN_visit_record_id returns 0 if the
     * id was never filled.
     */
    public class Response {
        private int n_visit_record_id;

        public int getN_visit_record_id() {
            return n_visit_record_id;
        }
    }
}
