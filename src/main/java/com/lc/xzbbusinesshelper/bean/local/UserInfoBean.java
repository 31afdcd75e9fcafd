/*
 * Holds a pair of strings, a left text and a right text, exposed through plain getters and
 * setters; both are null until set.
 */
package com.lc.xzbbusinesshelper.bean.local;

public class UserInfoBean {
	
	private String s_left_text;
	private String s_right_text;
	
	public String getS_left_text() {
		return s_left_text;
	}
	public void setS_left_text(String s_left_text) {
		this.s_left_text = s_left_text;
	}
	public String getS_right_text() {
		return s_right_text;
	}
	public void setS_right_text(String s_right_text) {
		this.s_right_text = s_right_text;
	}
}
