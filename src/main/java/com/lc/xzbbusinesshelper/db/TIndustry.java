/*
 * Maps a t_industry row with a key nid, a name, and an industry_id that
 * TEnterprise.getIndustryNameByID matches against; initItem fills all three, and getIndustyName
 * supplies the name for that lookup.
 */
package com.lc.xzbbusinesshelper.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//行业表
@Table(name = "t_industry")
public class TIndustry {
    @Column(name = "nid", isId = true)
    private int m_nId;                                      //行业ID
    @Column(name = "name")
    private String m_strName;                               //行业名称
    /**
     * This column, not nid, is what an enterprise's industry_id is compared with, so when several
     * rows share a value, that lookup returns only one of their names.
     */
    @Column(name = "industry_id")
    private int m_nIndustryId;                             //行业隶属ID

    @Override
    public String toString() {
        return "t_industry{" +
                "id=" + m_nId +
                ", name='" + m_strName + '\'' +
                ", industry_id='" + m_nIndustryId + '\'' +
                '}';
    }

    public void initItem(int ID, String Name, int IndustryID) {
        this.m_nId = ID;
        this.m_strName = Name;
        this.m_nIndustryId = IndustryID;
    }

    public void setM_nId(int m_nId) {
        this.m_nId = m_nId;
    }

    public void setM_strName(String m_strName) {
        this.m_strName = m_strName;
    }

    public String getIndustyName() {
        return m_strName;
    }

    public int getM_nId() {
        return m_nId;
    }

    public int getM_nIndustryId() {
        return m_nIndustryId;
    }

    public void setM_nIndustryId(int m_nIndustryId) {
        this.m_nIndustryId = m_nIndustryId;
    }

}
