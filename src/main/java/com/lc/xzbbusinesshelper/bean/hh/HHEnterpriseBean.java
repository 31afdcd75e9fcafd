/*
 * Paged enterprise search response. Status and message come from the base class, and data nests
 * the total count together with the current page's items. The nested classes are static, so a
 * parser can create them without an outer instance. Every value is only read through getters, and
 * anything never filled stays null, or 0 for total.
 */
package com.lc.xzbbusinesshelper.bean.hh;

import com.lc.xzbbusinesshelper.base.Bean_HH_Base;

import java.util.List;

/**
 * 企业搜索(分页)结果：data 中 total 为总条数，items 为本页企业
 */
public class HHEnterpriseBean extends Bean_HH_Base {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int total;
        private List<ItemsEntity> items;

        public int getTotal() {
            return total;
        }

        public List<ItemsEntity> getItems() {
            return items;
        }

        /**
         * Fields are kept as received strings, start_date included, so any date parsing or
         * formatting is up to the caller.
         */
        public static class ItemsEntity {
            private String id;          //企业id
            private String name;        //企业名称
            private String oper_name;   //法人
            private String start_date;  //成立日期

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getOper_name() {
                return oper_name;
            }

            public String getStart_date() {
                return start_date;
            }
        }
    }
}
