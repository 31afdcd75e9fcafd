/*
 * Holds the request addresses the app calls. Most are built by appending a path to HTTP_URL, so
 * changing that base moves all of them together. The enterprise search, business card and ID card
 * recognition addresses are absolute and do not follow the base. UpLoadService picks one of the
 * four upload addresses according to each queued item's upload type.
 */
package com.lc.xzbbusinesshelper.net;

/**
 * HTTP接口路径
 */

public class HttpUrl {
    /**
     * Base prefix for every address built from it below; it has no trailing slash, so each
     * appended path begins with one.
     */
    public static final String HTTP_URL="https://server.example";//网址
    public static final String LOGIN_URL=HTTP_URL+"/xzbapp/Login";//登录接口
    public static final String REGISTER_URL=HTTP_URL;//注册接口
    public static final String OPEN_ACCOUNT_URL=HTTP_URL+"/xzbapp/QuiklyOpen";//开户接口
    public static final String FEED_BACK_URL=HTTP_URL+"/xzbapp/FeedBack";//反馈接口
    /*HTTP请求方式*/
    public static final String HTTP_POST="";//POST请求
    /*客户相关*/
    public static final String SCH_CLIENT_INFO_URL=HTTP_URL+"/xzbapp/Customer";//查询客户信息

    public static final String SCH_CLIENT_INFO_LIKE_URL=HTTP_URL+"/xzbapp/SearchLike";//模糊查询客户信息

    public static final String CUSTOMER_IS_OPEN_URL=HTTP_URL+"/xzbapp/VisitRecord/CheckAdd";//检查客户信息是否开放
    public static final String ADD_CLIENT_INFO_URL=HTTP_URL+"/xzbapp/Customer/Add";//增加客户与客户联系人信息
    public static final String ADD_VISIT_RECORD_URL=HTTP_URL+"/xzbapp/VisitRecord/Add";

    /*拜访记录*/
    public static final String SCH_VISIT_RECORD_URL=HTTP_URL+"/xzbapp/VisitRecord";//查询拜访记录

    public static final String GET_COMMPANY_ADMIN_INFO=HTTP_URL+"/xzbapp/GetCompanyAdminInfo";//查询单位管理员信息

    public static final String SCH_COMPANY_INFO_URL=HTTP_URL+"/xzbapp/GetCompanyInfo";//查询企业信息

    /*hehetech相关*/
    public static final String HEHE_SCH_DATA_URL="http://api.qixin007.com/APIService/enterprise/searchListPaging";//分页查询企业列表
    public static final String HEHE_SCH_DATA_BY_ID_URL="http://api.qixin007.com/APIService/enterprise/getDetailById";//根据id查询企业详情

    public static final String BCR_VCF_URL = "http://bcr2.intsig.net/BCRService/BCR_VCF2";

    public static final String HEHE_SCAN_ID = "http://imgs-sandbox.intsig.net/icr/recognize_id_card";//身份证扫描

    /**
     * UpLoadService sends upload type 1 here, type 2 to the user head address, type 3 to the
     * customer address and type 4 to the reupload address below.
     */
    public static final String UPDATA_PIC_URL = HTTP_URL + "/xzbapp/UploadImages/upload_enterprise_images";//提交企业照片
    public static final String UPDATA_USER_HEAD_URL = HTTP_URL + "/xzbapp/UploadImages/upload_user_images";//提交用户头像
    public static final String UPDATA_CLIENT_PIC_URL = HTTP_URL + "/xzbapp/UploadImages/upload_customer_images";//提交客户照片
    public static final String UPDATA_ENTERPRISE_URL = HTTP_URL + "/xzbapp/Backups";//数据备份
    public static final String UPDATA_ENTERPRISE_ERROR_URL = HTTP_URL + "/xzbapp/UploadImages/reupload_enterprise_images";//错误数据上传
    public static final String PIC_URL=HTTP_URL;//图片
}
