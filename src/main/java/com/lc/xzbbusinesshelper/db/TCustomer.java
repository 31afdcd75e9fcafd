/*
 * Maps a customer row of the xUtils table t_customer onto fields, one per column, with the id
 * column as primary key. initItem fills every field except the local vcard path in one call,
 * getters read them back, and setState, setUploaded and setID change single values. DBHelper
 * treats an id of 0 as a new customer and inserts it with a generated id.
 */
package com.lc.xzbbusinesshelper.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "t_customer")
public class TCustomer {
    /**
     * Primary key; a value of 0 makes DBHelper.setCutomerInfo insert with saveBindingId, which
     * writes the generated id back here.
     */
    @Column(name = "id", isId = true)
    private int m_nId;

    @Column(name = "userid")
    private int m_nUserId;

    @Column(name = "company_name")
    private String m_strCompanyName;

    @Column(name = "company_location")
    private String m_strCompanyAdress;

    @Column(name = "name")
    private String m_strCustomerName;

    @Column(name = "position")
    private String m_strPosition;

    @Column(name = "phone")
    private String m_strTelNum;

    @Column(name = "vcard")
    private String m_strVCardURL;

    @Column(name = "vcard_local")
    private String m_strVCardLocal;

    @Column(name = "state")
    private int m_nState;

    /**
     * Stored as an int flag; setUploaded sets it to 1, while initItem may set any value.
     */
    @Column(name = "uploaded")
    private int m_bUploaded;

    public TCustomer() {
        super();
    }

    @Override
    public String toString(){
        // Most values are wrapped in single quotes, but id and name are not, and the vcard_local
        // column is left out.
        return "t_customer{" +
                "id=" + m_nId + ", " +
                "userid='" + m_nUserId + '\'' + ", " +
                "company_name='" + m_strCompanyName + '\'' + ", " +
                "company_location='" + m_strCompanyAdress + '\'' + ", " +
                "name=" + m_strCustomerName + ", " +
                "position='" + m_strPosition + '\'' + ", " +
                "phone='" + m_strTelNum + '\'' + ", " +
                "vcard='" + m_strVCardURL + '\'' + ", " +
                "state='" + m_nState + '\'' + ", " +
                "uploaded='" + m_bUploaded + '\'' +
                "}";
    }

    public int getId() {
        return m_nId;
    }

    public int getUserID() {
        return m_nUserId;
    }

    public String getCompanyName() {
        return m_strCompanyName;
    }

    public String getCompanyAdress() {
        return m_strCompanyAdress;
    }

    public String getCustomerName() {
        return m_strCustomerName;
    }

    public String getPosition() {
        return m_strPosition;
    }

    public String getTelNum() {
        return m_strTelNum;
    }

    public String getVCardURL() {
        return m_strVCardURL;
    }

    public int getState() {
        return m_nState;
    }

    public int getUploaded() {
        return m_bUploaded;
    }

    public void initItem(int nId, int nUserID, String strCompanyName, String strCompanyAdress, String strCustomerName,
                         String strPosition, String strTelNum, String strVCardURL, int nState, int bUploaded) {
        m_nId = nId;
        m_nUserId = nUserID;
        m_strCompanyName = strCompanyName;
        m_strCompanyAdress = strCompanyAdress;
        m_strCustomerName = strCustomerName;
        m_strPosition = strPosition;
        m_strTelNum = strTelNum;
        m_strVCardURL = strVCardURL;
        m_nState = nState;
        m_bUploaded = bUploaded;
    }

    public void setState(int nState) {
        m_nState = nState;
    }

    /**
     * Only ever sets the flag to 1; no method here sets it back.
     */
    public void setUploaded() {
        m_bUploaded = 1;
    }

    public void setID(int nId) {
        m_nId = nId;
    }
}
