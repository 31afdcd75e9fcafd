/*
 * Models a paged client listing: one ResponseEntity holds page and total-page strings and a list
 * of AryClientInfoEntity records of six strings each. ResponseEntity is a static nested class and
 * can be created alone. AryClientInfoEntity is an inner class of it and needs a ResponseEntity
 * instance, e.g. entity.new AryClientInfoEntity(). Accessors only store and return fields.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.base.Bean_S_Base;

import java.util.List;

public class Cmd_S_SelectClientInfo extends Bean_S_Base {
	private ResponseEntity response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    public static class ResponseEntity {
        private String n_page;
        private String n_total_page;
        private List<AryClientInfoEntity> ary_client_info;

        /**
         * Setter and getter names differ in case: setPage pairs with getpage and setTotal_Page
         * with gettotal_page. The pairs therefore do not form matching properties, and callers
         * must use each spelling.
         */
        public void setPage(String page) {
            this.n_page = page;
        }

        public void setTotal_Page(String total_page) {
            this.n_total_page = total_page;
        }

        public void setAry_Client_Info(List<AryClientInfoEntity> ary_client_info) {
            this.ary_client_info = ary_client_info;
        }

        public String getpage() {
            return n_page;
        }

        public String gettotal_page() {
            return n_total_page;
        }

        /**
         * Returns the stored list reference, which is null until setAry_Client_Info runs.
         */
        public List<AryClientInfoEntity> getAry_client_info() {
            return ary_client_info;
        }


        public class AryClientInfoEntity {
            /**
             * Every field here is a String, including the user id and n_status. A status check
             * therefore compares text, e.g. "1".equals(getStatus()), and an unset field reads as
             * null.
             */
            private String str_user_id;
            private String str_company_name;
            private String str_user_name;
            private String str_position;
            private String str_tel;
            private String n_status;

            public void setUser_Id(String user_id) {
                this.str_user_id = user_id;
            }

            public void setCompany_Name(String company_name) {
                this.str_company_name = company_name;
            }

            public void setUser_Name(String user_name) {
                this.str_user_name = user_name;
            }

            public void setPosition(String position) {
                this.str_position = position;
            }

            public void setTel(String tel) {
                this.str_tel = tel;
            }

            public void setStatus(String status) {
                this.n_status = status;
            }

            public String getUser_Id() {
                return str_user_id;
            }

            public String getCompany_Name() {
                return str_company_name;
            }

            public String getUser_Name() {
                return str_user_name;
            }

            public String getPosition() {
                return str_position;
            }

            public String getTel() {
                return str_tel;
            }

            public String getStatus() {
                return n_status;
            }
        }
    }
}
