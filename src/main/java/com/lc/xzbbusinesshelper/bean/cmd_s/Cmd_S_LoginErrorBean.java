/*
 * Holds one ResponseEntity with three strings: a captcha word, a captcha URL and a session id,
 * each null until set. ResponseEntity is an inner class, so creating one needs an enclosing
 * instance, e.g. bean.new ResponseEntity().
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.base.Bean_S_Base;

public class Cmd_S_LoginErrorBean extends Bean_S_Base {
	private ResponseEntity response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    public class ResponseEntity {
        private String str_captcha_word;
        private String str_captcha_url;
        private String session_id;

        /**
         * The session_id accessors drop the str_ prefix that the two captcha fields keep in
         * theirs.
         */
        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public void setStr_captcha_url(String str_captcha_url) {
            this.str_captcha_url = str_captcha_url;
        }

        public void setStr_captcha_word(String str_captcha_word) {
            this.str_captcha_word = str_captcha_word;
        }

        public String getSession_id() {
            return session_id;
        }

        public String getStr_captcha_url() {
            return str_captcha_url;
        }

        public String getStr_captcha_word() {
            return str_captcha_word;
        }
    }
}
