/*
 * Response for adding a client: the base code and message, plus a nested object holding the new
 * customer id.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.base.Bean_S_Base;

/**
 * 添加客户信息应答：服务器分配的客户id
 */
public class Cmd_S_AddClientInfo extends Bean_S_Base {
    private Response response;

    public Response getResponse() {
        return response;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing Cmd_S_AddClientInfo.
     * getCustomer_id returns 0 if the field was never filled.
     */
    public class Response {
        private int n_customer_id;

        public int getCustomer_id() {
            return n_customer_id;
        }
    }
}
