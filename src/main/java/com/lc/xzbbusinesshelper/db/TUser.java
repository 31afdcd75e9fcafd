/*
 * Maps a t_user row: login name, real name, phone, avatar URL, position, superior and organisation
 * contacts, and several activity counts. initItem fills every column at once, the getters read
 * them back, and toString prints all of them for logging; apart from setPosition and the
 * package-private setUserID, nothing changes a single field.
 */
package com.lc.xzbbusinesshelper.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//用户表
@Table(name = "t_user")
public class TUser {
    /**
     * Key column id, read through getUserID.
     */
    @Column(name = "id", isId = true)
    private int m_nId;                                      //用户id
    @Column(name = "username")
    private String m_strUsername;                               //用户名
    @Column(name = "name")
    private String m_strName;                                   //真实姓名
    @Column(name = "phone")
    private String m_strPhoneNum;                               //手机号
    @Column(name = "headicon_url")
    private String m_strHeadIconURL;                            //头像URL
    @Column(name = "position")
    private String m_strPosition;                               //职位
    @Column(name = "leader_name")
    private String m_strLeaderName;                             //上级 姓名
    @Column(name = "leader_tel")
    private String m_strLeaderTel;                              //上级 电话
    @Column(name = "org_name")
    private String m_strOrgName;                                //机构名称
    @Column(name = "org_manager")
    private String m_strOrgManager;                             //机构联系人
    @Column(name = "client_visit_count")
    private int m_nClientVisitCount;                            //客户拜访量
    @Column(name = "open_account_count")
    private int m_nOpenAccountCount;                            //开户量
    /**
     * pay_count is a String despite the f prefix, so the count is kept as text and getPayCount
     * returns it unparsed, unlike the int counts around it.
     */
    @Column(name = "pay_count")
    private String m_fPayCount;                                 //签约量
    @Column(name = "new_open_account_count")
    private int m_nNewOpenAccountCount;                         //新增开户量

    /**
     * Labels follow column names; phone is printed unquoted while most other values are quoted,
     * for example client_visit_count='0' for an unset count.
     */
    @Override
    public String toString() {
        return "t_user{" +
                "id=" + m_nId +
                ", username='" + m_strUsername + '\'' +
                ", name='" + m_strName + '\'' +
                ", phone=" + m_strPhoneNum +
                ", headicon_url='" + m_strHeadIconURL +
                "', position='" + m_strPosition +
                "', leader_name='" + m_strLeaderName +
                "', leader_tel='" + m_strLeaderTel +
                "', org_name='" + m_strOrgName +
                "', org_manager='" + m_strOrgManager +
                "', client_visit_count='" + m_nClientVisitCount +
                "', open_account_count='" + m_nOpenAccountCount +
                "', pay_count='" + m_fPayCount +
                "', new_open_account_count='" + m_nNewOpenAccountCount +
                '\'' +
                '}';
    }

    /**
     * Getters return the stored values directly: null for text never filled and 0 for numbers
     * never filled.
     */
    public int getUserID() {
        return m_nId;
    }

    public String getUserName() {
        return m_strUsername;
    }

    public String getRealName() {
        return m_strName;
    }

    public String getPhoneNumber() {
        return m_strPhoneNum;
    }

    public String getPosition() {
        return m_strPosition;
    }

    /**
     * The only public setter, so position is the one field that code outside the package can
     * change without calling initItem again with every value.
     */
    public void setPosition(String m_strPosition) {
        this.m_strPosition = m_strPosition;
    }

    public String getHeadIconURL() {
        return m_strHeadIconURL;
    }

    public String getLeaderName() {
        return m_strLeaderName;
    }

    public String getLeaderTel() {
        return m_strLeaderTel;
    }

    public String getOrgName() {
        return m_strOrgName;
    }

    public String getOrgManager() {
        return m_strOrgManager;
    }

    public int getClientVisitCount() {
        return m_nClientVisitCount;
    }

    public int getOpenAccountCount() {
        return m_nOpenAccountCount;
    }

    public String getPayCount() {
        return m_fPayCount;
    }

    public int getNewOpenAccountCount() {
        return m_nNewOpenAccountCount;
    }

    /**
     * Assigns all 14 fields by position. Several neighbouring parameters are Strings, so swapping
     * two of them, for example LeaderName and LeaderTel, still compiles but stores each value in
     * the other's column; PayCount is a String here as well.
     */
    public void initItem(int UserID, String UserName, String Name, String PhoneNum,
                         String HeadIconURL, String Position, String LeaderName,
                         String LeaderTel, String OrgName, String OrgManager,
                         int ClientVisitCount, int OpenAccountCount, String PayCount,
                         int NewOpenAccountCount) {
        this.m_nId = UserID;
        this.m_strUsername = UserName;
        this.m_strName = Name;
        this.m_strPhoneNum = PhoneNum;
        this.m_strHeadIconURL = HeadIconURL;
        this.m_strPosition = Position;
        this.m_strLeaderName = LeaderName;
        this.m_strLeaderTel = LeaderTel;
        this.m_strOrgName = OrgName;
        this.m_strOrgManager = OrgManager;
        this.m_nClientVisitCount = ClientVisitCount;
        this.m_nOpenAccountCount = OpenAccountCount;
        this.m_fPayCount = PayCount;
        this.m_nNewOpenAccountCount = NewOpenAccountCount;
    }

    /**
     * Package-private, unlike the other accessors, so only classes in com.lc.xzbbusinesshelper.db
     * can change the id.
     */
    void setUserID(int UserID) {
        this.m_nId = UserID;
    }
}
