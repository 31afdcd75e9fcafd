/*
 * Models a paged customer listing: the outer bean holds one Response, which holds the current
 * page, the total page count and a list of AryCustomerInfo records. Response and AryCustomerInfo
 * are non-static inner classes, so building one by hand needs an enclosing instance, e.g.
 * outer.new Response(). Nothing is derived here, and every getter returns the stored value as is.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.base.Bean_S_Base;

import java.util.List;

public class Cmd_S_CustomerInfo extends Bean_S_Base {
	private Response response;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public class Response {
        /**
         * Page numbers are kept as strings, so a caller that needs arithmetic must parse them:
         * Integer.parseInt("2") gives 2, while a null or non-numeric string makes it throw.
         */
        private String n_page;
        private String n_total_page;
        private List<AryCustomerInfo> ary_customer_info;

        public String getN_page() {
            return n_page;
        }

        public void setN_page(String n_page) {
            this.n_page = n_page;
        }

        public String getN_total_page() {
            return n_total_page;
        }

        public void setN_total_page(String n_total_page) {
            this.n_total_page = n_total_page;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this Response. It is
         * null until setAry_customer_info runs.
         */
        public List<AryCustomerInfo> getAry_customer_info() {
            return ary_customer_info;
        }

        public void setAry_customer_info(List<AryCustomerInfo> ary_customer_info) {
            this.ary_customer_info = ary_customer_info;
        }

        public class AryCustomerInfo {
            /**
             * Customer id and status are ints, so an unset value reads as 0 rather than null.
             */
            private int n_customer_id;
            private String str_company_name;
            private String str_company_address;
            private String str_customer_name;
            private String str_position;
            private String str_tel;
            private int n_status;
            private String str_vcard_path;

            public String getStr_vcard_path() {
                return str_vcard_path;
            }

            public void setStr_vcard_path(String str_vcard_path) {
                this.str_vcard_path = str_vcard_path;
            }

            public int getN_customer_id() {
                return n_customer_id;
            }

            public void setN_customer_id(int n_customer_id) {
                this.n_customer_id = n_customer_id;
            }

            public String getStr_company_name() {
                return str_company_name;
            }

            public void setStr_company_name(String str_company_name) {
                this.str_company_name = str_company_name;
            }

            /**
             * These accessors use a lower-case s (getstr_company_address). The customer name
             * getter is getStr_Customer_name while its setter is setStr_customer_name, so callers
             * must match each spelling exactly.
             */
            public String getstr_company_address() {
                return str_company_address;
            }

            public void setstr_company_address(String str_address) {
                this.str_company_address = str_address;
            }

            public String getStr_Customer_name() {
                return str_customer_name;
            }

            public void setStr_customer_name(String str_customer_name) {
                this.str_customer_name = str_customer_name;
            }

            public String getStr_position() {
                return str_position;
            }

            public void setStr_position(String str_position) {
                this.str_position = str_position;
            }

            public String getStr_tel() {
                return str_tel;
            }

            public void setStr_tel(String str_tel) {
                this.str_tel = str_tel;
            }

            public int getN_status() {
                return n_status;
            }

            public void setN_status(int n_status) {
                this.n_status = n_status;
            }
        }
    }
}
