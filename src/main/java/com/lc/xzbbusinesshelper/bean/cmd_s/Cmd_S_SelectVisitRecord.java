/*
 * Models a paged visit-record listing: the bean holds one ResponseEntity with page and total-page
 * strings and a list of AryVisitInfoEntity records. Both nested types are inner classes, so the
 * entity needs a bean instance and each record needs an entity instance to be created. Accessors
 * only store and return fields.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.base.Bean_S_Base;

import java.util.List;

public class Cmd_S_SelectVisitRecord extends Bean_S_Base {

    private ResponseEntity response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    public class ResponseEntity {
        private String n_page;
        private String n_total_page;
        private List<AryVisitInfoEntity> ary_visit_info;

        public void setPage(String page) {
            this.n_page = page;
        }

        public void setTotal_Page(String n_total_page) {
            this.n_total_page = n_total_page;
        }

        public void setAry_Visit_Info(List<AryVisitInfoEntity> ary_visit_info) {
            this.ary_visit_info = ary_visit_info;
        }

        public String getPage() {
            return n_page;
        }

        public String getTotal_Page() {
            return n_total_page;
        }

        public List<AryVisitInfoEntity> getAry_visit_info() {
            return ary_visit_info;
        }

        public class AryVisitInfoEntity {
            /**
             * Visit id and interest are ints that read 0 when unset, while content and time are
             * strings that read null.
             */
            private String str_content;
            private int n_interest;
            private String str_data_time;
            private int n_visit_id;

            public int getN_visit_id() {
                return n_visit_id;
            }

            public void setN_visit_id(int n_visit_id) {
                this.n_visit_id = n_visit_id;
            }

            /**
             * The content accessors are named setTheContent and getTheContent and the time
             * accessors setData_Time and getData_Time, so none match their field names. n_visit_id
             * keeps its own name.
             */
            public void setTheContent(String thecontent) {
                this.str_content = thecontent;
            }

            public void setData_Time(String str_data_time) {
                this.str_data_time = str_data_time;
            }

            public void setInterest(int interest) {
                this.n_interest = interest;
            }

            public String getTheContent() {
                return str_content;
            }

            public String getData_Time() {
                return str_data_time;
            }

            public int getInterest() {
                return n_interest;
            }
        }

    }
}
