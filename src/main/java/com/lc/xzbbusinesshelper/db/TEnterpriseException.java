/*
 * Maps a t_enterprise_exception row that pairs an enterprise id with a data exception id; initItem
 * fills both, and only the exception id has a getter.
 */
package com.lc.xzbbusinesshelper.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//企业数据异常表
@Table(name = "t_enterprise_exception")
public class TEnterpriseException {
    @Column(name = "enterprise_id")
    private int m_nEnterpriseID;                           //企业ID
    @Column(name = "data_exception_id")
    private int m_nExceptionID;

    @Override
    public String toString() {
        return "t_industry{" +
                "enterprise_id=" + m_nEnterpriseID +
                ", data_exception_id='" + m_nExceptionID +
                "'}";
    }

    /**
     * Sets both columns in one call; the class has no separate setters.
     */
    public void initItem(int EnterpriseID, int ExceptionID) {
        m_nEnterpriseID = EnterpriseID;
        m_nExceptionID = ExceptionID;
    }

    public int getExceptionID() {
        return m_nExceptionID;
    }
}
