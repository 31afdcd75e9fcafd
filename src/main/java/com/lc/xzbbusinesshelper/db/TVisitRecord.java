/*
 * Maps one row of the t_visit_record table for the xUtils database. initItem fills every column in
 * one call, and the getters read them back. getCustomerName looks up the linked customer row by
 * m_nCustomerID each time it is called, and the updated column is read and written through
 * getIsUploaded and setIsUploaded.
 */
package com.lc.xzbbusinesshelper.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * 拜访记录
 */
@Table(name = "t_visit_record")
public class TVisitRecord implements Serializable {
    /**
     * Primary key column; its value comes from initItem or setId as given, so the caller chooses
     * the key.
     */
    @Column(name = "id", isId = true)
    private int m_nId;
    @Column(name = "userid")
    private int m_nUserID;
    @Column(name = "customer_id")
    private int m_nCustomerID;
    @Column(name = "content")
    private String m_strContent;
    @Column(name = "visit_date")
    private String m_strVisitDate;
    @Column(name = "intention")
    private int m_nIntention;
    /**
     * Stored in the updated column but exposed under the name IsUploaded by its getter and setter.
     */
    @Column(name = "updated")
    private int m_nIsUpdated;


    @Override
    public String toString() {
        return "t_visit_record{" +
                "id=" + m_nId +
                ", userid='" + m_nUserID + '\'' +
                ", customer_id='" + m_nCustomerID + '\'' +
                ", content='" + m_strContent + '\'' +
                ", visit_date=" + m_strVisitDate +
                ", intention='" + m_nIntention + '\'' +
                ", updated='" + m_nIsUpdated + '\'' +
                '}';
    }

    /**
     * 初始化
     */
    public void initItem(int nID, int nUserID, int nCustomerID, String
            strContent, String strVisitDate, int nIntention, int nUpdated) {
        // Assigns all seven columns at once, including the id, so a partly filled record cannot
        // come from this method.
        m_nId = nID;
        m_nUserID = nUserID;
        m_nCustomerID = nCustomerID;
        m_strContent = strContent;
        m_strVisitDate = strVisitDate;
        m_nIntention = nIntention;
        m_nIsUpdated = nUpdated;
    }

    public int getId() {
        return m_nId;
    }

    public int getUserID() {
        return m_nUserID;
    }

    public int getCustomerID() {
        return m_nCustomerID;
    }

    public String getContent() {
        return m_strContent;
    }

    public String getVisitDate() {
        return m_strVisitDate;
    }

    public int getIntention() {
        return m_nIntention;
    }

    public int getIsUploaded() {
        return m_nIsUpdated;
    }

    public void setIsUploaded(int isUploaded) {
        this.m_nIsUpdated = isUploaded;
    }

    public void setId(int id) {
        m_nId = id;
    }

    /**
     * Queries the database on every call instead of caching. It returns an empty string when no
     * customer row has an id equal to m_nCustomerID, and a DbException from the query reaches the
     * caller.
     */
    public String getCustomerName() throws DbException {
        TCustomer customer = DBHelper.getInstance().getDbManager()
                .selector(TCustomer.class).where("id ", "=", m_nCustomerID).findFirst();
        return null == customer ? "" : customer.getCustomerName();
    }
}
