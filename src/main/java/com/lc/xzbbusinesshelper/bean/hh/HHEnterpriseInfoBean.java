/*
 * Holds the payload of a response whose base fields come from `Bean_HH_Base`. The payload is a
 * `DataEntity` with a registration-style record: string fields such as name, status, registration
 * number, dates and capital, plus lists of employees, change records, partners, abnormal items and
 * branches. Every value is stored as a string or a list of nested objects, and getters return them
 * as stored, so null checks and any parsing fall to the caller. The nested classes are non-static,
 * so Java only allows creating them through an enclosing instance.
 */
package com.lc.xzbbusinesshelper.bean.hh;

import com.lc.xzbbusinesshelper.base.Bean_HH_Base;

import java.util.List;

/**
 * Adds only the `data` field; anything the base class declares is inherited unchanged.
 */
public class HHEnterpriseInfoBean extends Bean_HH_Base {
    /**
     * Null until `setData` is called; callers must check it before reading any nested field.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Non-static inner class, so an instance exists only through an `HHEnterpriseInfoBean`. Its
     * own nested classes in turn need a `DataEntity` instance.
     */
    public class DataEntity {
        /**
         * All scalar fields, including `regist_capi` and the date fields, are kept as strings.
         * Comparing dates or amounts requires parsing by the caller.
         */
        private String econ_kind;
        private String regist_capi;
        private String id;
        private String scope;
        private String name;
        private String term_start;
        private String term_end;
        private String belong_org;
        private String oper_name;
        private String check_date;
        private String start_date;
        private String end_date;
        private String status;
        private String reg_no;
        private String address;
        /**
         * The `branches` list uses `BranchesName`, which is declared on the outer bean rather than
         * inside `DataEntity`.
         */
        private List<BranchesName> branches;

        /**
         * `getId` and `setId` sit between field declarations. Java does not depend on that order,
         * so moving members around changes nothing.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * `abnormal_items` uses the outer-level `Abnormal` class. The other three lists use
         * classes nested in `DataEntity` itself.
         */
        private List<Abnormal> abnormal_items;
        private List<EmployeesEntity> employees;
        private List<ChangerecordsEntity> changerecords;
        private List<PartnersEntity> partners;

        public void setEcon_kind(String econ_kind) {
            this.econ_kind = econ_kind;
        }

        public void setRegist_capi(String regist_capi) {
            this.regist_capi = regist_capi;
        }


        public void setScope(String scope) {
            this.scope = scope;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTerm_start(String term_start) {
            this.term_start = term_start;
        }

        public void setTerm_end(String term_end) {
            this.term_end = term_end;
        }

        public void setBelong_org(String belong_org) {
            this.belong_org = belong_org;
        }

        public void setOper_name(String oper_name) {
            this.oper_name = oper_name;
        }

        public void setCheck_date(String check_date) {
            this.check_date = check_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setReg_no(String reg_no) {
            this.reg_no = reg_no;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Like every setter here, this stores the given list reference, so the bean and the caller
         * share one list.
         */
        public void setAbnormal_items(List<Abnormal> abnormal_items) {
            this.abnormal_items = abnormal_items;
        }

        public void setEmployees(List<EmployeesEntity> employees) {
            this.employees = employees;
        }

        public void setBranches(List<BranchesName> branches) {
            this.branches = branches;
        }

        public void setChangerecords(List<ChangerecordsEntity> changerecords) {
            this.changerecords = changerecords;
        }

        public void setPartners(List<PartnersEntity> partners) {
            this.partners = partners;
        }

        public String getName() {
            return name;
        }

        public String getEcon_kind() {
            return econ_kind;
        }

        public String getRegist_capi() {
            return regist_capi;
        }

        public String getScope() {
            return scope;
        }

        public String getTerm_start() {
            return term_start;
        }

        public String getTerm_end() {
            return term_end;
        }

        public String getBelong_org() {
            return belong_org;
        }

        public String getOper_name() {
            return oper_name;
        }

        public String getCheck_date() {
            return check_date;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getStatus() {
            return status;
        }

        public String getReg_no() {
            return reg_no;
        }

        public String getAddress() {
            return address;
        }

        public List<Abnormal> getAbnormal_items() {
            return abnormal_items;
        }

        public List<EmployeesEntity> getEmployees() {
            return employees;
        }

        public List<BranchesName> getBranches() {
            return branches;
        }

        public List<ChangerecordsEntity> getChangerecords() {
            return changerecords;
        }

        public List<PartnersEntity> getPartners() {
            return partners;
        }

        /**
         * Each employee carries a name and a job title, both returned as stored.
         */
        public class EmployeesEntity {
            private String name;
            private String job_title;

            public void setName(String name) {
                this.name = name;
            }

            public void setJob_title(String job_title) {
                this.job_title = job_title;
            }

            public String getName() {
                return name;
            }

            public String getJob_title() {
                return job_title;
            }
        }

        /**
         * A change record keeps the changed item, its date, and the content before and after, all
         * as raw strings.
         */
        public class ChangerecordsEntity {
            private String change_item;
            private String change_date;
            private String before_content;
            private String after_content;

            public void setChange_item(String change_item) {
                this.change_item = change_item;
            }

            public void setChange_date(String change_date) {
                this.change_date = change_date;
            }

            public void setBefore_content(String before_content) {
                this.before_content = before_content;
            }

            public void setAfter_content(String after_content) {
                this.after_content = after_content;
            }

            public String getChange_item() {
                return change_item;
            }

            public String getChange_date() {
                return change_date;
            }

            public String getBefore_content() {
                return before_content;
            }

            public String getAfter_content() {
                return after_content;
            }
        }

        /**
         * A partner has identity fields plus two lists of capital entries. Both lists are null
         * until their setters are called.
         */
        public class PartnersEntity {
            private String name;
            private String stock_type;
            private String identify_type;
            private String identify_no;
            private List<RealCapi> real_capi_items;
            private List<ShouldCapi> should_capi_items;

            public void setName(String name) {
                this.name = name;
            }

            public void setStock_type(String stock_type) {
                this.stock_type = stock_type;
            }

            public void setIdentify_type(String identify_type) {
                this.identify_type = identify_type;
            }

            public void setIdentify_no(String identify_no) {
                this.identify_no = identify_no;
            }

            public void setReal_capi_items(List<RealCapi> real_capi_items) {
                this.real_capi_items = real_capi_items;
            }

            public void setShould_capi_items(List<ShouldCapi> should_capi_items) {
                this.should_capi_items = should_capi_items;
            }

            public String getName() {
                return name;
            }

            public String getStock_type() {
                return stock_type;
            }

            public String getIdentify_type() {
                return identify_type;
            }

            public String getIdentify_no() {
                return identify_no;
            }

            public List<RealCapi> getReal_capi_items() {
                return real_capi_items;
            }

            /**
             * The wildcard return type means callers must cast each element to `ShouldCapi` before
             * using its getters.
             */
            public List<?> getShould_capi_items() {
                return should_capi_items;
            }

            public class RealCapi {
                private String real_capi;
                private String real_capi_date;
                private String invest_type;
            }

            /**
             * The accessors keep the field's own spelling, `getShoud_capi` and `setShoud_capi`, so
             * callers must use that exact name.
             */
            public class ShouldCapi {
                private String shoud_capi;
                private String should_capi_date;
                private String invest_type;

                public String getShoud_capi() {
                    return shoud_capi;
                }

                public void setShoud_capi(String shoud_capi) {
                    this.shoud_capi = shoud_capi;
                }

                public String getInvest_type() {
                    return invest_type;
                }

                public void setInvest_type(String invest_type) {
                    this.invest_type = invest_type;
                }

                public String getShould_capi_date() {
                    return should_capi_date;
                }

                public void setShould_capi_date(String should_capi_date) {
                    this.should_capi_date = should_capi_date;
                }
            }
        }
    }

    /**
     * Declared on the outer bean, so creating one needs an `HHEnterpriseInfoBean` instance rather
     * than a `DataEntity`. It pairs an entry date and reason with an exit date and reason, all
     * strings.
     */
    public class Abnormal {
        private String in_date;
        private String in_reason;
        private String out_date;
        private String out_reason;

        public String getIn_reason() {
            return in_reason;
        }

        public void setIn_reason(String in_reason) {
            this.in_reason = in_reason;
        }

        public String getIn_date() {
            return in_date;
        }

        public void setIn_date(String in_date) {
            this.in_date = in_date;
        }

        public String getOut_reason() {
            return out_reason;
        }

        public void setOut_reason(String out_reason) {
            this.out_reason = out_reason;
        }

        public String getOut_date() {
            return out_date;
        }

        public void setOut_date(String out_date) {
            this.out_date = out_date;
        }
    }

    /**
     * A branch is represented only by its name string.
     */
    public class BranchesName {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
