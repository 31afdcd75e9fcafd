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
     * Fills both columns. The second argument is stored as data_exception_id, whatever its
     * parameter name says.
     */
    public void initItem(int ID, int StepId) {
        m_nEnterpriseID = ID;
        m_nExceptionID = StepId;
    }

    public int getExceptionID() {
        return m_nExceptionID;
    }
}
