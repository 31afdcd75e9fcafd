/*
 * Wraps a response typed as Object, so readers must cast it to the expected type; a wrong cast
 * throws ClassCastException.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.base.Bean_S_Base;

public class Cmd_S_Feedback extends Bean_S_Base {
	private Object response;

    public void setResponse(Object response) {
        this.response = response;
    }

    public Object getResponse() {
        return this.response;
    }
}
