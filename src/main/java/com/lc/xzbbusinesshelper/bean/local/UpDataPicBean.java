/*
 * Carries the settings for one picture upload: a company customer id, a type, a local file path,
 * an upload type, a user name, password and enterprise name, plus a count of failed attempts.
 * Callers fill it through the setters and read it back through the getters; nothing here validates
 * the values or performs the upload.
 */
package com.lc.xzbbusinesshelper.bean.local;

public class UpDataPicBean implements Cloneable {
    /**
     * The int fields start at -1 and the strings at empty, so a getter returns -1 or an empty
     * string until its setter has run.
     */
    private int n_company_customer_id = -1;
    private int n_type = -1;
    private String m_filePath = "";
    private int n_uploadType = -1;
    private String m_strUserName = "";
    private String m_strPassWord = "";
    private String m_strEnterprise = "";
    /**
     * Starts at 0 and is public, so it can be changed directly as well as through
     * setM_nFailedTimes; nothing here increments it.
     */
    public int m_nFailedTimes = 0;

    public int getM_nFailedTimes() {
        return m_nFailedTimes;
    }

    public void setM_nFailedTimes(int m_nFailedTimes) {
        this.m_nFailedTimes = m_nFailedTimes;
    }

    public String getStrEnterprise() {
        return m_strEnterprise;
    }

    public void setStrEnterprise(String strEnterprise) {
        this.m_strEnterprise = strEnterprise;
    }

    public String getM_strUserName() {
        return m_strUserName;
    }

    public void setM_strUserName(String m_strUserName) {
        this.m_strUserName = m_strUserName;
    }

    public String getM_strPassWord() {
        return m_strPassWord;
    }

    public void setM_strPassWord(String m_strPassWord) {
        this.m_strPassWord = m_strPassWord;
    }

    public int getUploadType() {
        return n_uploadType;
    }

    public void setN_uploadType(int n_uploadType) {
        this.n_uploadType = n_uploadType;
    }

    public String getFilePath() {
        return m_filePath;
    }

    public void setFilePath(String m_filePath) {
        this.m_filePath = m_filePath;
    }

    public int getCompanyCustomerId() {
        return n_company_customer_id;
    }

    public void setNCompanyCustomerId(int n_id) {
        this.n_company_customer_id = n_id;
    }

    public int getType() {
        return n_type;
    }

    public void setType(int n_type) {
        this.n_type = n_type;
    }

}
