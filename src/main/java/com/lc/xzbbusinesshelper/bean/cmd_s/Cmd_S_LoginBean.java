/*
 * Holds user-related data in one ResponseEntity: user details, counts, URLs and a list of
 * IndustryInfo name-id pairs. ResponseEntity is a static nested class and can be created on its
 * own. IndustryInfo is an inner class and needs an enclosing Cmd_S_LoginBean instance, e.g.
 * loginBean.new IndustryInfo(). Every accessor only stores or returns a field, and nothing is
 * computed or checked.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.base.Bean_S_Base;

import java.util.List;

//返回需要读取的信息（结构与返回的JSON数据的结构一致，由JSON数据转换而来）

public class Cmd_S_LoginBean extends Bean_S_Base {
	private ResponseEntity response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public ResponseEntity getResponse() {
        return this.response;
    }

    /**
     * Both fields are strings, so an id such as "12" must be parsed before numeric use. Both are
     * null until set.
     */
    public class IndustryInfo{
	    private String name;
	    private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    public static class ResponseEntity {

        /**
         * The int fields (user id, visit, open-account and add-company counts, is_place) read as 0
         * when never set, while the string fields read as null.
         */
        private int n_user_id;
        private String str_real_name;
        private String str_position;
        private String str_directly_superior;
        private String str_directly_superior_tel;
        private String str_affiliated_institutions;
        private String str_insitutions_manager;
        private int n_client_visit;
        private int n_open_account;
        /**
         * f_pay_count is held as a string, unlike the other counts, so getPayCount returns it
         * unparsed.
         */
        private String f_pay_count;
        private int n_add_company_count;
        private String str_head;
        private String str_configure_url;
        private String str_user_phone;
        private String str_agreement_url;
        /**
         * is_place is stored as a plain int, and no code here limits it to any range.
         */
        private int is_place;
        private List<IndustryInfo> arr_industry_info;

	    public int getIs_place() {
		    return is_place;
	    }

	    public void setIs_place(int is_place) {
		    this.is_place = is_place;
	    }

	    /**
	     * Returns the stored list reference itself, so edits through it change this entity. It is
	     * null until setArrIndustryInfo runs.
	     */
	    public List<IndustryInfo> getArrIndustryInfo() {
		    return this.arr_industry_info;
	    }

	    public void setArrIndustryInfo(List<IndustryInfo> industry_info) {
		    this.arr_industry_info = industry_info;
	    }

        /**
         * The getter is spelled getUuser_phone while its setter is setUser_phone, so the pair does
         * not share one property name. Callers must use these exact spellings.
         */
        public String getUuser_phone() {
            return str_user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.str_user_phone = user_phone;
        }

        /**
         * From here the setters use camel-case names (setUserId, setRealName and so on) that
         * differ from the snake-case fields. setStr_configure_url keeps the field-style name while
         * its getter is getConfigureUrl.
         */
        public void setUserId(int nUserId) {
            this.n_user_id = nUserId;
        }

        public void setRealName(String strRealName) {
            this.str_real_name = strRealName;
        }

        public void setPosition(String strPosition) {
            this.str_position = strPosition;
        }

        public void setDirectlySuperior(String strDirectlySuperior) {
            this.str_directly_superior = strDirectlySuperior;
        }

        public void setDirectlySuperiorTel(String strDirectlySuperiorTel) {
            this.str_directly_superior_tel = strDirectlySuperiorTel;
        }

        public void setAffiliatedInstitutions(String strAffiliatedInstitutions) {
            this.str_affiliated_institutions = strAffiliatedInstitutions;
        }

        public void setInsitutionsManager(String strInsitutionsManager) {
            this.str_insitutions_manager = strInsitutionsManager;
        }

        public void setClientVisit(int nClientVisit) {
            this.n_client_visit = nClientVisit;
        }

        public void setOpenAccount(int nOpenAccount) {
            this.n_open_account = nOpenAccount;
        }

        public void setPayCount(String fPayCount) {
            this.f_pay_count = fPayCount;
        }

        public void setAddCompanyCount(int nAddCompanyCount) {
            this.n_add_company_count = nAddCompanyCount;
        }

        public void setHead(String strHead) {
            this.str_head = strHead;
        }

        public void setStr_configure_url(String strConfigureUrl) {
            this.str_configure_url = strConfigureUrl;
        }

	    public void setAgreementUrl(String strAgreementUrl) {
		    this.str_agreement_url = strAgreementUrl;
	    }

        /**
         * Getters mirror the camel-case setters and return each field unchanged.
         */
        public int getUserId() {
            return n_user_id;
        }

        public String getRealName() {
            return str_real_name;
        }

        public String getPosition() {
            return str_position;
        }

        public String getDirectlySuperior() {
            return str_directly_superior;
        }

        public String getDirectlySuperiorTel() {
            return str_directly_superior_tel;
        }

        public String getAffiliatedInstitutions() {
            return str_affiliated_institutions;
        }

        public String getInsitutionsManager() {
            return str_insitutions_manager;
        }

        public int getClientVisit() {
            return n_client_visit;
        }

        public int getOpenAccount() {
            return n_open_account;
        }

        public String getPayCount() {
            return f_pay_count;
        }

        public int getAddCompanyCount() {
            return n_add_company_count;
        }

        public String getHead() {
            return str_head;
        }

        public String getConfigureUrl() {
            return str_configure_url;
        }

        public String getAgreementUrl() {
            return str_agreement_url;
        }
    }
}
