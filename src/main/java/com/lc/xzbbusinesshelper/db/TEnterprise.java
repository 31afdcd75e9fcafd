/*
 * Maps one row of the t_enterprise table for the xUtils database layer. Each annotated field is
 * bound to the column named in its @Column, with id as the key column, and the public getters and
 * setters are how the rest of the app reads and fills a record. The STEP constants are the values
 * kept in operation_step, the stage an enterprise has reached. getIndustryNameByID reaches beyond
 * the row by querying t_industry through DBHelper, so it needs an open database and can throw.
 * toString dumps most columns for logging.
 */
package com.lc.xzbbusinesshelper.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "t_enterprise")
public class TEnterprise {
    /**
     * Stage codes for m_nOperationStep: 1 to 5 are consecutive, the two upload states take 6 and
     * 7, and completion is 10, leaving 8 and 9 unassigned.
     */
    public static final int STEP_1 = 1;//填写计划排期
    public static final int STEP_2 = 2;//修改资料 填写资料
    public static final int STEP_3 = 3;//开户
    public static final int STEP_4 = 4;//已开户
    public static final int STEP_5 = 5;//签约
    public static final int STEP_UPLOAD_PIC = 6;//图片上传等待
    public static final int STEP_UPLOAD_PIC_FAILED = 7;//图片上传失败
    /**
     * Set apart from the 1 to 7 range, so a test such as step >= STEP_5 counts 5, 6, 7 and 10
     * alike, while step == STEP_5 matches only 5.
     */
    public static final int _OPERATION_STEP_OVER_ = 10;//全部完成

    /**
     * Key column id; TEnterpriseExtention.getEnterpriseShortName looks enterprises up by this
     * column name, so renaming the column string would break that query, whereas renaming the
     * field would not.
     */
    @Column(name = "id", isId = true)
    private int m_nId;

    @Column(name = "userid")
    private int m_nUserId;

    @Column(name = "name")
    private String m_strFullName;

    @Column(name = "corporation")
    private String m_strCorporation;

    /**
     * Held as a String despite the prefix, so registered capital is stored exactly as entered,
     * with no numeric parsing or rounding.
     */
    @Column(name = "register_capital")
    private String m_fRegisterCapital;

    @Column(name = "register_date")
    private String m_strRegisterDate;

    @Column(name = "register_number")
    private String m_strRegisterNum;

    @Column(name = "uniform_social_credit_code")
    private String m_strUniformSocialCreditCode;

    @Column(name = "enterprise_type")
    private String m_strEnterpriseType;

    /**
     * Field name and column differ: the column is location, and toString prints the value under
     * that label.
     */
    @Column(name = "location")
    private String m_strAdress;

    @Column(name = "business_term")
    private String m_strBusinessTerm;

    @Column(name = "register_authority")
    private String m_strRegisterAuthority;

    @Column(name = "operation_state")
    private String m_strOperationState;

    @Column(name = "operation_scope")
    private String m_strOperationScope;

    @Column(name = "issue_date")
    private String m_strIssue_date;

    /**
     * Bound to account_name, so any query written by column must use that name rather than the
     * field's.
     */
    @Column(name = "account_name")
    private String m_strBankAccount;

    @Column(name = "public_account")
    private String m_strPublicAccount;

    @Column(name = "account_bank")
    private String m_strAccountBank;

    @Column(name = "account_city")
    private String m_strAccountCity;

    @Column(name = "account_image")
    private String m_strAccountImageURL;

    @Column(name = "enterprise_for_short")
    private String m_strEnterpriseForShort;

    @Column(name = "operation_location")
    private String m_strOperationLocation;

    /**
     * Matched by getIndustryNameByID against t_industry's industry_id column, not against that
     * table's nid key column.
     */
    @Column(name = "industry_id")
    private int m_nIndustryID;

    @Column(name = "administrator_name")
    private String m_strAdministratorName;

    @Column(name = "administrator_phone")
    private String m_strAdministratorPhone;

    @Column(name = "administrator_mail")
    private String m_strAdministratorMail;

    /**
     * The column is three_to_one_card, which differs from the field name; this URL is kept apart
     * from the licence, code certificate and tax certificate URLs below.
     */
    @Column(name = "three_to_one_card")
    private String m_strThreeInOneCardURL;

    /**
     * Stored in card_type as an int despite the b prefix; this class gives its values no meaning,
     * and a new object holds 0.
     */
    @Column(name = "card_type")
    private int m_bIsThreeInOne;

    @Column(name = "business_licence")
    private String m_strBusinessLicenceURL;

    @Column(name = "org_code_certificate")
    private String m_strOrgCodeCertificateURL;

    @Column(name = "tax_registration_certificate")
    private String m_strTaxRegCertificateURL;

    @Column(name = "date_time")
    private long m_datetime;

    /**
     * Returns the raw long from date_time; its unit is whatever the caller passed to
     * setEditDatetime.
     */
    public long getM_datetime() {
        return m_datetime;
    }

    public void setEditDatetime(long m_datetime) {
        this.m_datetime = m_datetime;
    }

    /**
     * Also declared mid-class and persisted as branch_bank; toString does not print it.
     */
    @Column(name = "branch_bank")
    private String m_strBranchBank;

    public String getBranchBank() {
        return m_strBranchBank;
    }

    public void setBranchBank(String m_strBranchBank) {
        this.m_strBranchBank = m_strBranchBank;
    }

    @Column(name = "legal_person_name")
    private String m_strLegalPersonName;

    @Column(name = "legal_person_id")
    private String m_strLegalPersonID;

    @Column(name = "owner_name")
    private String m_strOwnerName;

    @Column(name = "owner_id")
    private String m_strOwnerID;

    /**
     * The four ID image path columns and owner_id_live_path are stored but left out of toString,
     * so log output will not show them.
     */
    @Column(name = "legal_person_id_heads_path")
    private String m_strLegalPersonIDHeadsPath;

    @Column(name = "legal_person_id_tails_path")
    private String m_strLegalPersonIDTailsPath;

    @Column(name = "owner_id_heads_path")
    private String m_strOwnerIDHeadsPath;

    @Column(name = "owner_id_tails_path")
    private String m_strOwnerIDTailsPath;

    /**
     * The owner_id_live_path column is read and written through getLivePicUrl and setLivePicUrl,
     * not through a name that matches the column.
     */
    @Column(name = "owner_id_live_path")
    private String m_strLivePicUrl;

    /**
     * setOperationStep writes any int here without checking it against the STEP constants.
     */
    @Column(name = "operation_step")
    private int m_nOperationStep;

    public String getOwnerIDTailsPath() {
        return m_strOwnerIDTailsPath;
    }

    public void setOwnerIDTailsPath(String m_strOwnerIDTailsPath) {
        this.m_strOwnerIDTailsPath = m_strOwnerIDTailsPath;
    }

    public String getOwnerIDHeadsPath() {
        return m_strOwnerIDHeadsPath;
    }

    public void setOwnerIDHeadsPath(String m_strOwnerIDHeadsPath) {
        this.m_strOwnerIDHeadsPath = m_strOwnerIDHeadsPath;
    }

    public String getLegalPersonIDTailsPath() {
        return m_strLegalPersonIDTailsPath;
    }

    public void setLegalPersonIDTailsPath(String m_strLegalPersonIDTailsPath) {
        this.m_strLegalPersonIDTailsPath = m_strLegalPersonIDTailsPath;
    }

    public String getLegalPersonIDHeadsPath() {
        return m_strLegalPersonIDHeadsPath;
    }

    public String getLivePicUrl() {
        return m_strLivePicUrl;
    }

    public void setLivePicUrl(String m_strLivePicUrl) {
        this.m_strLivePicUrl = m_strLivePicUrl;
    }

    public void setLegalPersonIDHeadsPath(String m_strLegalPersonIDHeadsPath) {
        this.m_strLegalPersonIDHeadsPath = m_strLegalPersonIDHeadsPath;
    }

    public int getId() {
        return m_nId;
    }

    public void setId(int Id) {
        this.m_nId = Id;
    }

    public int getUserId() {
        return m_nUserId;
    }

    public void setUserId(int UserId) {
        this.m_nUserId = UserId;
    }

    public String getFullName() {
        return m_strFullName;
    }

    public void setFullName(String FullName) {
        this.m_strFullName = FullName;
    }

    public String getCorporation() {
        return m_strCorporation;
    }

    /**
     * Keeps the field-style name setM_strCorporation while its getter is getCorporation, so
     * callers must use this exact name.
     */
    public void setM_strCorporation(String Corporation) {
        this.m_strCorporation = Corporation;
    }

    public String getRegisterCapital() {
        return m_fRegisterCapital;
    }

    public void setRegisterCapital(String RegisterCapital) {
        this.m_fRegisterCapital = RegisterCapital;
    }

    public String getRegisterDate() {
        return m_strRegisterDate;
    }

    public void setRegisterDate(String RegisterDate) {
        this.m_strRegisterDate = RegisterDate;
    }

    public String getRegisterNum() {
        return m_strRegisterNum;
    }

    public void setRegisterNum(String RegisterNum) {
        this.m_strRegisterNum = RegisterNum;
    }

    public String getUniformSocialCreditCode() {
        return m_strUniformSocialCreditCode;
    }

    public void setUniformSocialCreditCode(String UniformSocialCreditCode) {
        this.m_strUniformSocialCreditCode = UniformSocialCreditCode;
    }

    public String getEnterpriseType() {
        return m_strEnterpriseType;
    }

    public void setEnterpriseType(String EnterpriseType) {
        this.m_strEnterpriseType = EnterpriseType;
    }

    public String getAdress() {
        return m_strAdress;
    }

    public void setAdress(String Adress) {
        this.m_strAdress = Adress;
    }

    public String getBusinessTerm() {
        return m_strBusinessTerm;
    }

    public void setBusinessTerm(String BusinessTerm) {
        this.m_strBusinessTerm = BusinessTerm;
    }

    public String getRegisterAuthority() {
        return m_strRegisterAuthority;
    }

    public void setRegisterAuthority(String RegisterAuthority) {
        this.m_strRegisterAuthority = RegisterAuthority;
    }

    public String getOperationState() {
        return m_strOperationState;
    }

    public void setOperationState(String OperationState) {
        this.m_strOperationState = OperationState;
    }

    public String getOperationScope() {
        return m_strOperationScope;
    }

    public void setOperationScope(String OperationScope) {
        this.m_strOperationScope = OperationScope;
    }

    public String getIssue_date() {
        return m_strIssue_date;
    }

    public void setIssue_date(String Issue_date) {
        this.m_strIssue_date = Issue_date;
    }

    public String getBankAccount() {
        return m_strBankAccount;
    }

    public void setBankAccount(String BankAccount) {
        this.m_strBankAccount = BankAccount;
    }

    public String getPublicAccount() {
        return m_strPublicAccount;
    }

    public void setPublicAccount(String PublicAccount) {
        this.m_strPublicAccount = PublicAccount;
    }

    public String getAccountBank() {
        return m_strAccountBank;
    }

    public void setAccountBank(String AccountBank) {
        this.m_strAccountBank = AccountBank;
    }

    public String getAccountCity() {
        return m_strAccountCity;
    }

    public void setAccountCity(String AccountCity) {
        this.m_strAccountCity = AccountCity;
    }

    public String getAccountImageURL() {
        return m_strAccountImageURL;
    }

    public void setAccountImageURL(String AccountImageURL) {
        this.m_strAccountImageURL = AccountImageURL;
    }

    public String getEnterpriseForShort() {
        return m_strEnterpriseForShort;
    }

    public void setEnterpriseForShort(String EnterpriseForShort) {
        this.m_strEnterpriseForShort = EnterpriseForShort;
    }

    public String getOperationLocation() {
        return m_strOperationLocation;
    }

    public void setOperationLocation(String OperationLocation) {
        this.m_strOperationLocation = OperationLocation;
    }

    public int getIndustryID() {
        return m_nIndustryID;
    }

    public void setIndustryID(int IndustryID) {
        this.m_nIndustryID = IndustryID;
    }

    /**
     * Runs a database query through DBHelper on every call, on the calling thread, and passes any
     * DbException on. If no industry row matches m_nIndustryID, it returns null. An enterprise
     * whose industry was never set queries for 0.
     */
    public String getIndustryNameByID() throws DbException {
        // The where clause names the column industry_id, so it matches TIndustry's m_nIndustryId
        // field; if several rows share that value, findFirst returns just one of them.
        TIndustry tIndustry = DBHelper.getInstance().getDbManager().selector(TIndustry.class).
                where("industry_id", "=", m_nIndustryID).findFirst();
        // Null comes back both when no row matched and when the matched row's name is null, so
        // callers cannot tell the two cases apart from the return value.
        return tIndustry == null ? null : tIndustry.getIndustyName();
    }

    public String getAdministratorName() {
        return m_strAdministratorName;
    }

    public void setAdministratorName(String AdministratorName) {
        this.m_strAdministratorName = AdministratorName;
    }

    public String getAdministratorPhone() {
        return m_strAdministratorPhone;
    }

    public void setAdministratorPhone(String AdministratorPhone) {
        this.m_strAdministratorPhone = AdministratorPhone;
    }

    public String getAdministratorMail() {
        return m_strAdministratorMail;
    }

    public void setAdministratorMail(String AdministratorMail) {
        this.m_strAdministratorMail = AdministratorMail;
    }

    public String getThreeInOneCardURL() {
        return m_strThreeInOneCardURL;
    }

    public void setThreeInOneCardURL(String ThreeInOneCardURL) {
        this.m_strThreeInOneCardURL = ThreeInOneCardURL;
    }

    public int getIsThreeInOne() {
        return m_bIsThreeInOne;
    }

    public void setIsThreeInOne(int IsThreeInOne) {
        this.m_bIsThreeInOne = IsThreeInOne;
    }

    public String getBusinessLicenceURL() {
        return m_strBusinessLicenceURL;
    }

    public void setBusinessLicenceURL(String BusinessLicenceURL) {
        this.m_strBusinessLicenceURL = BusinessLicenceURL;
    }

    public String getOrgCodeCertificateURL() {
        return m_strOrgCodeCertificateURL;
    }

    public void setOrgCodeCertificateURL(String OrgCodeCertificateURL) {
        this.m_strOrgCodeCertificateURL = OrgCodeCertificateURL;
    }

    public String getTaxRegCertificateURL() {
        return m_strTaxRegCertificateURL;
    }

    public void setTaxRegCertificateURL(String TaxRegCertificateURL) {
        this.m_strTaxRegCertificateURL = TaxRegCertificateURL;
    }

    public String getLegalPersonName() {
        return m_strLegalPersonName;
    }

    public void setLegalPersonName(String LegalPersonName) {
        this.m_strLegalPersonName = LegalPersonName;
    }

    public String getLegalPersonID() {
        return m_strLegalPersonID;
    }

    public void setLegalPersonID(String LegalPersonID) {
        this.m_strLegalPersonID = LegalPersonID;
    }

    public String getOwnerName() {
        return m_strOwnerName;
    }

    public void setOwnerName(String OwnerName) {
        this.m_strOwnerName = OwnerName;
    }

    public String getOwnerID() {
        return m_strOwnerID;
    }

    public void setOwnerID(String OwnerID) {
        this.m_strOwnerID = OwnerID;
    }

    /**
     * Returns 0 for an enterprise whose step was never set, and 0 equals none of the STEP
     * constants.
     */
    public int getOperationStep() {
        return m_nOperationStep;
    }

    public void setOperationStep(int OperationStep) {
        this.m_nOperationStep = OperationStep;
    }

    @Override
    public String toString() {
        // Labels use column names rather than field names. Int columns such as userid and
        // industry_id are printed in quotes like text, for example userid='0' for a new object.
        return "t_enterprise{" +
                "id=" + m_nId +
                ",userid='" + m_nUserId + '\'' +
                ", name='" + m_strFullName + '\'' +
                ", corporation='" + m_strCorporation + '\'' +
                ", register_capital= '" + m_fRegisterCapital + '\'' +
                ", register_date='" + m_strRegisterDate + '\'' +
                ", register_number='" + m_strRegisterNum + '\'' +
                ", uniform_social_credit_code='" + m_strUniformSocialCreditCode + '\'' +
                ", enterprise_type='" + m_strEnterpriseType + '\'' +
                ", location='" + m_strAdress + '\'' +
                ", business_term='" + m_strBusinessTerm + '\'' +
                ", register_authority='" + m_strRegisterAuthority + '\'' +
                ", operation_state='" + m_strOperationState + '\'' +
                ", operation_scope='" + m_strOperationScope + '\'' +
                ", issue_date='" + m_strIssue_date + '\'' +
                ", account_name='" + m_strBankAccount + '\'' +
                ", public_account='" + m_strPublicAccount + '\'' +
                ", account_bank='" + m_strAccountBank + '\'' +
                ", account_city='" + m_strAccountCity + '\'' +
                ", account_image='" + m_strAccountImageURL + '\'' +
                ", enterprise_for_short='" + m_strEnterpriseForShort + '\'' +
                ", operation_location='" + m_strOperationLocation + '\'' +
                ", industry_id='" + m_nIndustryID + '\'' +
                ", administrator_name='" + m_strAdministratorName + '\'' +
                ", administrator_phone='" + m_strAdministratorPhone + '\'' +
                ", administrator_mail='" + m_strAdministratorMail + '\'' +
                ", three_to_one_card='" + m_strThreeInOneCardURL + '\'' +
                ", card_type='" + m_bIsThreeInOne + '\'' +
                ", business_licence='" + m_strBusinessLicenceURL + '\'' +
                ", org_code_certificate='" + m_strOrgCodeCertificateURL + '\'' +
                ", tax_registration_certificate='" + m_strTaxRegCertificateURL + '\'' +
                ", legal_person_name='" + m_strLegalPersonName + '\'' +
                ", legal_person_id='" + m_strLegalPersonID + '\'' +
                ", owner_name='" + m_strOwnerName + '\'' +
                ", owner_id='" + m_strOwnerID + '\'' +
                ", operation_step='" + m_nOperationStep + '\'' +
                '}';
    }
}
