/*
 * Maps a t_enterprise_extention row holding payment, contact, opening-date, source and salary
 * figures for one enterprise, linked by enterprise_id. Plain getters and setters move the values,
 * while getEnterpriseShortName follows the link into t_enterprise through DBHelper to fetch that
 * enterprise's short name. No field here is marked as the key column.
 */
package com.lc.xzbbusinesshelper.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "t_enterprise_extention")
public class TEnterpriseExtention {
    /**
     * Holds a TEnterprise id; getEnterpriseShortName matches it against t_enterprise's id column,
     * so an unset value of 0 matches only an enterprise whose id is 0.
     */
    @Column(name = "enterprise_id")
    private int m_nEnterpriseId;                                   //企业ID

    public int getEnterpriseId() {
        return m_nEnterpriseId;
    }

    /**
     * Queries t_enterprise on every call and passes any DbException on. If no enterprise has this
     * id, it returns null.
     */
    public String getEnterpriseShortName() throws DbException {
        // Queries by the literal column name id, so it depends on TEnterprise keeping that column
        // name, and returns the first row found.
        TEnterprise tEnterprise = DBHelper.getInstance().getDbManager().selector(TEnterprise.class).
                where("id", "=", m_nEnterpriseId).findFirst();
        // Null covers both a missing enterprise and one whose enterprise_for_short is null.
        return tEnterprise == null ? null : tEnterprise.getEnterpriseForShort();
    }

    /**
     * An int with no values defined in this class; a new object holds 0.
     */
    @Column(name = "pay_state")
    private int m_nPayState;                                        //确认付款

    public int getPayState() {
        return m_nPayState;
    }

    @Column(name = "contact_person")
    private String m_strContactPerson;                             //联系人

    public String getContactPerson() {
        return m_strContactPerson;
    }

    @Column(name = "contact_phone")
    private String m_strContactPhone;                              //联系电话

    public String getContactPhone() {
        return m_strContactPhone;
    }

    @Column(name = "open_date")
    private String m_strOpenDate;                                  //确认开户日期

    public String getOpenDate() {
        return m_strOpenDate;
    }

    /**
     * The source column is exposed as getInfoSource and setInfoSource, not by the column name.
     */
    @Column(name = "source")
    private String m_strSource;                                    //单据来源

    public String getInfoSource() {
        return m_strSource;
    }

    /**
     * Int column with no values defined here; it reads 0 until set.
     */
    @Column(name = "company_state")
    private int m_nCompanyState;                                    //公司性质(是否代理总公司)

    public int getCompanyState() {
        return m_nCompanyState;
    }

    /**
     * Salary figures are floats, so amounts carry binary floating-point rounding; 0.1f, for
     * example, is not stored exactly.
     */
    @Column(name = "salary_current_month")
    private float m_fCurrentSalary;                                   //当月工资

    public float getCurrentSalary() {
        return m_fCurrentSalary;
    }

    @Column(name = "standard_salary")
    private float m_fCurrentStandardSalary;                           //收费标准

    public float getCurrentStandardSalary() {
        return m_fCurrentStandardSalary;
    }

    /**
     * Unlike the salary columns around it, new_payroll is an int, so it cannot hold a fractional
     * value.
     */
    @Column(name = "new_payroll")
    private int m_nNewPayroll;                                      //新增工资

    public int getNewPayroll() {
        return m_nNewPayroll;
    }

    /**
     * A float whose scale, fraction or percentage, is not fixed by this class.
     */
    @Column(name = "salary_retention_rate")
    private float m_fSalaryRetentionRate;                                //工资保留率

    public float getSalaryRetentionRate() {
        return m_fSalaryRetentionRate;
    }

    public void setEnterpriseId(int m_nEnterpriseId) {
        this.m_nEnterpriseId = m_nEnterpriseId;
    }

    public void setPayState(int m_nPayState) {
        this.m_nPayState = m_nPayState;
    }

    public void setContactPerson(String m_strContactPerson) {
        this.m_strContactPerson = m_strContactPerson;
    }

    public void setContactPhone(String m_strContactPhone) {
        this.m_strContactPhone = m_strContactPhone;
    }

    public void setOpenDate(String m_strOpenDate) {
        this.m_strOpenDate = m_strOpenDate;
    }

    public void setInfoSource(String m_strSource) {
        this.m_strSource = m_strSource;
    }

    public void setCompanyState(int m_nCompanyState) {
        this.m_nCompanyState = m_nCompanyState;
    }

    public void setCurrentSalary(float m_fCurrentSalary) {
        this.m_fCurrentSalary = m_fCurrentSalary;
    }

    public void setCurrentStandardSalary(float m_fCurrentStandardSalary) {
        this.m_fCurrentStandardSalary = m_fCurrentStandardSalary;
    }

    public void setNewPayroll(int m_nNewPayroll) {
        this.m_nNewPayroll = m_nNewPayroll;
    }

    public void setSalaryRetentionRate(float m_fSalaryRetentionRate) {
        this.m_fSalaryRetentionRate = m_fSalaryRetentionRate;
    }

    /**
     * Labels use column names; contact_phone is printed without quotes while most other values are
     * quoted, and floats print in Java's default form, for example 0.0 for an unset salary.
     */
    @Override
    public String toString() {
        return "t_enterprise_extention{" +
                "enterprise_id=" + m_nEnterpriseId +
                ", pay_state='" + m_nPayState +
                "', contact_person='" + m_strContactPerson +
                "', contact_phone=" + m_strContactPhone +
                ", open_date='" + m_strOpenDate +
                '\'' + ", source='" + m_strSource +
                "', company_state='" + m_nCompanyState +
                "', salary_current_month='" + m_fCurrentSalary +
                "', standard_salary='" + m_fCurrentStandardSalary +
                "', new_payroll='" + m_nNewPayroll +
                "', salary_retention_rate='" + m_fSalaryRetentionRate +
                "'}";
    }
}
