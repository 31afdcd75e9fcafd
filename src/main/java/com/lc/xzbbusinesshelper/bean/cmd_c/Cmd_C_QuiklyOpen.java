/*
 * Carries a quick account-opening request for a company: the caller's account and password, the
 * business's registration details, contact and controller details, and bank details. Every setter
 * stores its argument unchanged and every getter returns it, with no validation or conversion, so
 * unset fields stay null. Several fields carry an n_ prefix yet hold Strings. Many accessor names
 * differ in case or wording from their fields, so match each accessor to the field it actually
 * touches.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

public class Cmd_C_QuiklyOpen extends Bean_C_Base {

    /**
     * The fields down to n_status are the short-form contact and controller details. The fields
     * after them are the account credentials, the company's registration record and its bank
     * account.
     */
    private String str_company_abbreviation;// 公司简称
    private String str_management_address;  //办公地址
    /**
     * A String despite the n_ prefix. It is written by setindustry and read by getIndustry, whose
     * case differs.
     */
    private String n_industry;                       //行业类型
    private String str_manager_name;//联系人姓名
    private String str_tel;
    private String str_email;
    /**
     * Separate from str_legal_person below. setLegal_Person_Name fills only this field and
     * setLegal_Person fills only the other, so setting one leaves the other null.
     */
    private String str_legal_person_name;//法人姓名
    private String str_legal_person_ID;//法人ID
    private String str_control_person_name;//实控人姓名
    private String str_control_person_ID;//实控人ID
    /**
     * Also a String; setStatus and getStatus use it.
     */
    private String n_status; //公司属性

    /**
     * The same account and password pair that the other request classes in this package carry.
     */
    private String str_account_number;
    private String str_password;
    private String str_company_name;     //公司名称
    private String str_register_number;     // 注册号
    private String str_enterprise_type;     // 企业类型
    private String str_sociology_number;    //  统一社会信用代码
    private String str_insitutions_number;  // 组织结构代码
    /**
     * Kept as a String, so a capital written as "500" or with units is stored exactly as passed.
     * Nothing parses it.
     */
    private String n_registered_capital;    //  注册资金
    private String str_legal_person;        //  法定代表人
    private String str_establishment_date;   //  成立日期
    private String str_business_scope;       //  经营范围
    private String str_company_address;      //  公司地址
    private String str_operating_period;     //  营业期限
    private String str_issue_date;          //  发照日期
    private String str_registration_authority;  //  登记机关
    private String str_operating_state;         //  经营状态
    /**
     * The last five fields are the bank details: account name, branch, public account, bank
     * account and opening city.
     */
    private String str_open_name;               //开户名
    private String str_bank_branch;             //开户银行支行
    private String str_public_account;          //对公账号
    private String str_bank_account;            //银行账号
    private String str_open_account_city;       //开户城市

    /**
     * Each setter assigns one field and returns nothing. Passing null clears a value set earlier.
     */
    public void setAccount_Number(String account_number) {
        this.str_account_number = account_number;
    }

    public void setPassword(String password) {
        this.str_password = password;
    }

    public void setCompany_Name(String company_name) {
        this.str_company_name = company_name;
    }

    public void setRegister_Number(String register_number) {
        this.str_register_number = register_number;
    }

    public void setSociology_Number(String sociology_number) {
        this.str_sociology_number = sociology_number;
    }

    public void setInsitutions_Number(String insitutions_number) {
        this.str_insitutions_number = insitutions_number;
    }

    /**
     * Writes n_registered_capital. Among the setters up to setOpen_Account_City, it is the only
     * one whose field has the n_ prefix.
     */
    public void setRegistered_Capital(String registered_capital) {
        this.n_registered_capital = registered_capital;
    }

    /**
     * Fills str_legal_person only; str_legal_person_name is set by setLegal_Person_Name.
     */
    public void setLegal_Person(String legal_person) {
        this.str_legal_person = legal_person;
    }

    public void setEnterprise_Type(String enterprise_type) {
        this.str_enterprise_type = enterprise_type;
    }

    public void setEstablishment_Date(String establishment_date) {
        this.str_establishment_date = establishment_date;
    }

    public void setBusiness_Scope(String business_scope) {
        this.str_business_scope = business_scope;
    }

    public void setCompany_Address(String company_address) {
        this.str_company_address = company_address;
    }

    public void setOperating_Period(String operating_period) {
        this.str_operating_period = operating_period;
    }

    public void setIssue_Date(String issue_date) {
        this.str_issue_date = issue_date;
    }

    public void setRegistration_Authority(String registration_authority) {
        this.str_registration_authority = registration_authority;
    }

    public void setOperating_State(String operating_state) {
        this.str_operating_state = operating_state;
    }

    public void setOpen_Name(String open_name) {
        this.str_open_name = open_name;
    }

    public void setBank_Branch(String bank_branch) {
        this.str_bank_branch = bank_branch;
    }

    public void setPublic_Account(String public_account) {
        this.str_public_account = public_account;
    }

    public void setBank_Account(String bank_account) {
        this.str_bank_account = bank_account;
    }

    public void setOpen_Account_City(String open_account_city) {
        this.str_open_account_city = open_account_city;
    }

    /**
     * From here on, the setters cover the first group of fields in their declared order.
     */
    public void setCompany_Abbreviation(String company_abbreviation) {
        this.str_company_abbreviation = company_abbreviation;
    }

    public void setManagement_Address(String management_address) {
        this.str_management_address = management_address;
    }

    /**
     * Lowercase setindustry accepts any text as the industry value.
     */
    public void setindustry(String industry) {
        this.n_industry = industry;
    }

    public void setManager_Name(String manager_name) {
        this.str_manager_name = manager_name;
    }

    public void setTel(String tel) {
        this.str_tel = tel;
    }

    public void setEmail(String email) {
        this.str_email = email;
    }

    public void setLegal_Person_Name(String legal_person_name) {
        this.str_legal_person_name = legal_person_name;
    }

    /**
     * Both ID fields are plain Strings, so nothing checks their length or format.
     */
    public void setLegal_Person_ID(String legal_person_ID) {
        this.str_legal_person_ID = legal_person_ID;
    }

    public void setControl_Person_Name(String control_person_name) {
        this.str_control_person_name = control_person_name;
    }

    public void setControl_Person_ID(String control_person_ID) {
        this.str_control_person_ID = control_person_ID;
    }

    public void setStatus(String status) {
        this.n_status = status;
    }

    /**
     * Getters return the stored reference as it is; a field that was never set returns null.
     */
    public String getAccount_Number() {
        return str_account_number;
    }

    public String getPassword() {
        return str_password;
    }

    public String getCompany_Name() {
        return str_company_name;
    }

    public String getRegister_Number() {
        return str_register_number;
    }

    public String getEnterprise_Type() {
        return str_enterprise_type;
    }

    public String getSociology_Number() {
        return str_sociology_number;
    }

    public String getInsitutions_Number() {
        return str_insitutions_number;
    }

    /**
     * Returns the capital as the same String that was set, not as a number.
     */
    public String getRegistered_Capital() {
        return n_registered_capital;
    }

    /**
     * Reads str_legal_person, not str_legal_person_name; use getLegal_Person_Name for the latter.
     */
    public String getLegal_Person() {
        return str_legal_person;
    }

    public String getEstablishment_Date() {
        return str_establishment_date;
    }

    public String getBusiness_Scope() {
        return str_business_scope;
    }

    public String getCompany_Address() {
        return str_company_address;
    }

    public String getOperating_Period() {
        return str_operating_period;
    }

    public String getIssue_Date() {
        return str_issue_date;
    }

    public String getRegistration_Authority() {
        return str_registration_authority;
    }

    public String getOperating_State() {
        return str_operating_state;
    }

    public String getOpen_Name() {
        return str_open_name;
    }

    public String getBank_Branch() {
        return str_bank_branch;
    }

    public String getPublic_Account() {
        return str_public_account;
    }

    public String getBank_Account() {
        return str_bank_account;
    }

    public String getOpen_Account_City() {
        return str_open_account_city;
    }

    public String getCompany_Abbreviation() {
        return str_company_abbreviation;
    }

    public String getManagement_Address() {
        return str_management_address;
    }

    /**
     * The capitalised getIndustry pairs with the lowercase setindustry on n_industry.
     */
    public String getIndustry() {
        return n_industry;
    }

    public String getManager_Name() {
        return str_manager_name;
    }

    public String getTel() {
        return str_tel;
    }

    public String getEmail() {
        return str_email;
    }

    public String getLegal_Person_Name() {
        return str_legal_person_name;
    }

    public String getLegal_Person_ID() {
        return str_legal_person_ID;
    }

    public String getControl_Person_Name() {
        return str_control_person_name;
    }

    public String getControl_Person_ID() {
        return str_control_person_ID;
    }

    /**
     * Returns n_status as a String, or null if setStatus was never called.
     */
    public String getStatus() {
        return n_status;
    }
}
