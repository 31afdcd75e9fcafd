/*
 * Models a paged company listing: the bean holds one Response with page and total-page strings and
 * a list of AryCompanyInfoEntity records. Each record may carry its own list of
 * AryDataAbnormalEntity id-message pairs. All three nested types are non-static inner classes, so
 * each level must be built from an instance of the level above, e.g. response.new
 * AryCompanyInfoEntity(). Accessors only store and return fields, and no value is derived or
 * validated.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.base.Bean_S_Base;

import java.util.List;

/**
 * 方法的返回字段
 * */

public class Cmd_S_SchEnterprise extends Bean_S_Base {
	private Response response;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public class Response {
        /**
         * Page values are strings, so numeric use needs parsing: "1" and "5" become 1 and 5, and a
         * null or non-numeric value makes Integer.parseInt throw.
         */
        private String n_page;
        private String n_total_page;

        public void setN_page(String n_page) {
            this.n_page = n_page;
        }

        public void setN_total_page(String n_total_page) {
            this.n_total_page = n_total_page;
        }

        public void setAry_company_info(List<AryCompanyInfoEntity> ary_company_info) {
            this.ary_company_info = ary_company_info;
        }

        public String getN_page() {
            return n_page;
        }

        public String getN_total_page() {
            return n_total_page;
        }

        /**
         * Returns the list held by this Response itself, so changes made through it are visible
         * here. It is null until the setter runs.
         */
        public List<AryCompanyInfoEntity> getAry_company_info() {
            return ary_company_info;
        }

        /**
         * This field is declared after the methods that use it, which Java allows, so moving it
         * changes nothing.
         */
        private List<AryCompanyInfoEntity> ary_company_info;

        public class AryCompanyInfoEntity {
            /**
             * The integer fields (company id, pay status, added pay count, flag status) default to
             * 0 when unset, so a 0 cannot be told apart from a missing value.
             */
            private int n_company_id;
            private String str_company_name;
            private int n_pay_status;
            /**
             * Pay status comes in two forms, an int n_pay_status and a string str_pay_status. They
             * are stored separately, with no check that they agree.
             */
            private String str_pay_status;
            private String str_connection_name;
            private String str_connection_tel;
            private String str_open_date;
            private String str_source;
            /**
             * getAry_data_abnormal returns null until setAry_data_abnormal runs, because no empty
             * list is created by default.
             */
            private List<AryDataAbnormalEntity> ary_data_abnormal;
            /**
             * The pay figures f_pay_count, f_standard_pay_count and f_pay_retain_percent are
             * strings and are returned as stored. A caller doing arithmetic must parse them, and a
             * string like "12.5" needs Double.parseDouble rather than Integer.parseInt.
             */
            private String f_pay_count;
            private String f_standard_pay_count;
            private int n_add_pay_count;
            private String f_pay_retain_percent;
            private int n_flag_status;

            public int getN_flag_status() {
                return n_flag_status;
            }

            public void setN_flag_status(int n_flag_status) {
                this.n_flag_status = n_flag_status;
            }

            public String getF_pay_count() {
                return f_pay_count;
            }

            public void setF_pay_count(String f_pay_count) {
                this.f_pay_count = f_pay_count;
            }

            public String getF_standard_pay_count() {
                return f_standard_pay_count;
            }

            public void setF_standard_pay_count(String f_standard_pay_count) {
                this.f_standard_pay_count = f_standard_pay_count;
            }

            public int getN_add_pay_count() {
                return n_add_pay_count;
            }

            public void setN_add_pay_count(int n_add_pay_count) {
                this.n_add_pay_count = n_add_pay_count;
            }

            public String getF_pay_retain_percent() {
                return f_pay_retain_percent;
            }

            public void setF_pay_retain_percent(String f_pay_retain_percent) {
                this.f_pay_retain_percent = f_pay_retain_percent;
            }

            public void setN_company_id(int n_company_id) {
                this.n_company_id = n_company_id;
            }

            public void setStr_company_name(String str_company_name) {
                this.str_company_name = str_company_name;
            }

            public void setN_pay_status(int n_pay_status) {
                this.n_pay_status = n_pay_status;
            }

            public void setStr_pay_status(String str_pay_status) {
                this.str_pay_status = str_pay_status;
            }

            public void setStr_connection_name(String str_connection_name) {
                this.str_connection_name = str_connection_name;
            }

            public void setStr_connection_tel(String str_connection_tel) {
                this.str_connection_tel = str_connection_tel;
            }

            public void setStr_open_date(String str_open_date) {
                this.str_open_date = str_open_date;
            }

            public void setStr_source(String str_source) {
                this.str_source = str_source;
            }

            public void setAry_data_abnormal(List<AryDataAbnormalEntity> ary_data_abnormal) {
                this.ary_data_abnormal = ary_data_abnormal;
            }

            public int getN_company_id() {
                return n_company_id;
            }

            public String getStr_company_name() {
                return str_company_name;
            }

            public int getN_pay_status() {
                return n_pay_status;
            }

            public String getStr_pay_status() {
                return str_pay_status;
            }

            public String getStr_connection_name() {
                return str_connection_name;
            }

            public String getStr_connection_tel() {
                return str_connection_tel;
            }

            public String getStr_open_date() {
                return str_open_date;
            }

            public String getStr_source() {
                return str_source;
            }

            public List<AryDataAbnormalEntity> getAry_data_abnormal() {
                return ary_data_abnormal;
            }

            /**
             * Each entry pairs an int id, which reads 0 if unset, with a message string. It is an
             * inner class of AryCompanyInfoEntity and needs an instance of that class to be
             * created.
             */
            public class AryDataAbnormalEntity {
                private int id;
                private String msg;

                public void setId(int id) {
                    this.id = id;
                }

                public void setMsg(String msg) {
                    this.msg = msg;
                }

                public int getId() {
                    return id;
                }

                public String getMsg() {
                    return msg;
                }
            }
        }
    }
}
