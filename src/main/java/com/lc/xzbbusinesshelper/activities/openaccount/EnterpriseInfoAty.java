/*
 * Loads one enterprise's registration data by id, shows it, and once the user ticks the agreement
 * box registers the company with the server, saves it locally and moves on. initView takes the id
 * from the intent and calls getHttpMsg, which fills m_hhEnterpriseInfoBean and then the text views
 * through progressSuccess. nextOnClick sends the name and registration number through sendHttpMsg,
 * and only an OK reply leads to goNext, which writes a TEnterprise row keyed by name and opens
 * LicenseInfoAty. The Next button starts disabled and follows the checkbox state.
 */
package com.lc.xzbbusinesshelper.activities.openaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_GetAdminInfoBean;
import com.lc.xzbbusinesshelper.bean.hh.HHEnterpriseInfoBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.net.HttpUrl;
import com.lc.xzbbusinesshelper.ui.DialogManager;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 企业信息
 */
@ContentView(R.layout.activity_enterprise_info)
public class EnterpriseInfoAty extends BaseActivity{
    /**
     * 服务器地址
     */
    public static final String URL = "http://192.168.0.32/xzbHelper/xzbapp/Backups";
    /**
     * Stays null until the lookup reply is parsed. It is kept even when the reply status is not
     * OK, which is why nextOnClick checks getData as well as the bean.
     */
    private HHEnterpriseInfoBean m_hhEnterpriseInfoBean = null; // 基础信息

    /**
     * Taken from the intent extra and sent as the id body parameter of the lookup, and not read
     * anywhere else.
     */
    private String m_enterpriseId;

    /**
     * 右按钮
     */
    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;

    /** 标题 */
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;

    /** 下一步按钮 */
    @ViewInject(R.id.btn_next)
    private Button m_btnNext;

    /** 选中框 必须选中同意 下一步才能点击*/
    @ViewInject(R.id.chk_agree)
    private CheckBox m_chkAgree;

    /** 勾选文本 */
    @ViewInject(R.id.chk_agree_txt)
    private TextView m_chkAgreeTxt;

    /** 机构名称 */
    @ViewInject(R.id.txtv_enterprise_name)
    private TextView m_txtvEnterpriseName;

    /** 注册号 */
    @ViewInject(R.id.txtv_code)
    private TextView m_txtvCode;

    /** 统一社会信用代码*/
    @ViewInject(R.id.txtv_credit_code)
    private TextView m_txtvCreditCode;

    /** 组织机构代码证号 */
    @ViewInject(R.id.txtv_mechanism_code)
    private TextView m_txtvMechanismCode;

    /** 注册资金 */
    @ViewInject(R.id.txtv_capital)
    private TextView m_txtvCapital;

    /** 法人代表 */
    @ViewInject(R.id.txtv_corporation)
    private TextView m_txtvCorporation;

    /** 企业类型 */
    @ViewInject(R.id.txtv_enterprise_type)
    private TextView m_txtvEnterpriseType;

    /** 成立时间 */
    @ViewInject(R.id.txtv_date)
    private TextView m_txtvDate;

    /** 经营范围 */
    @ViewInject(R.id.txtv_scope)
    private TextView m_txtvScope;

    /** 住所地址  */
    @ViewInject(R.id.txtv_address)
    private TextView m_txtvAddress;

    /** 经营期限  */
    @ViewInject(R.id.txtv_operating_period)
    private TextView m_txtvOperatingPeriod;

    /** 发照日期  */
    @ViewInject(R.id.txtv_grant_date)
    private TextView m_txtvGrantDate;

    /** 登记机关  */
    @ViewInject(R.id.txtv_register)
    private TextView m_txtvRegister;

    /** 经营状态  */
    @ViewInject(R.id.txtv_operate_type)
    private TextView m_txtvOperateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        m_imgbtnRight.setVisibility(View.GONE);
        m_txtvTitle.setText(R.string.s_txtv_enterprise_info);

        String key= getResources().getString(R.string.intent_key_enterprise_id);
        m_enterpriseId = getIntent().getStringExtra(key);

        // Next stays disabled until the checkbox handler enables it, so it cannot be pressed
        // before the user ticks the agreement box.
        m_btnNext.setEnabled(false);// 下一步置为不可点击
        getHttpMsg();// 获取网络数据

    }

    /**
     * 左侧返回按钮单击事件处理函数
     *
     * @param v
     */
    @Event(R.id.imgbtn_left)
    private void leftOnClick(View v) {

        finish();

    }

    /**
     * Runs on every check change: unticking disables Next again and greys the label, and ticking
     * enables Next and colours the label with the theme blue.
     */
    @Event(value = R.id.chk_agree,type = CompoundButton.OnCheckedChangeListener.class)
    private void chkAgreeOnClick(CompoundButton btn,boolean isCheck){

        m_btnNext.setEnabled(isCheck);
        if(isCheck)
        {
            m_chkAgreeTxt.setTextColor(getResources().getColor(R.color.blue_theme));
        }else{
            m_chkAgreeTxt.setTextColor(getResources().getColor(R.color.black_color_50));
        }


    }

    /**
     * 下一步点击事件处理函数
     *
     * @param v
     */
    @Event(R.id.btn_next)
    private void nextOnClick(View v) {

        // Missing data is checked first, so a failed lookup shows the no-data message even when
        // the box is ticked. The unticked branch backs up the enabled state of Next.
        if (m_hhEnterpriseInfoBean == null || m_hhEnterpriseInfoBean.getData() == null) {
            Toast.makeText(this, R.string.str_error_no_data, Toast.LENGTH_SHORT).show();
        } else if (m_chkAgree.isChecked()) {
            sendHttpMsg(m_hhEnterpriseInfoBean.getData().getName(),m_hhEnterpriseInfoBean.getData().getReg_no());
        } else {
            Toast.makeText(this, R.string.str_select_enterprise_info, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 跳转入下一页面
     */
    private void goNext(){

        // The lookup reuses an existing row with the same full name, and a null result starts a
        // new TEnterprise. Either way, the fields below overwrite what the row held.
        TEnterprise tEnterprise = DBHelper.getInstance().getEnterpriseBaseInfoByName(
                GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getName(),"-")
        );

        if(tEnterprise == null)
            tEnterprise = new TEnterprise();

        // user_id is stored as an int and read with 0 as the default, so a missing value assigns
        // user 0.
        int nUserID = (Integer) SharePreferenceUtil.get(EnterpriseInfoAty.this,"user_id",0);

        tEnterprise.setUserId(nUserID);

        tEnterprise.setFullName(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getName(),"-"));

        tEnterprise.setRegisterNum(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getReg_no(),"-"));

        // The credit code and organisation-code fields are always stored as "-", matching the
        // placeholders in progressSuccess, and the response is never read for them.
        tEnterprise.setUniformSocialCreditCode("-");

        tEnterprise.setOrgCodeCertificateURL("-");

        tEnterprise.setRegisterCapital(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getRegist_capi(),"-"));

        tEnterprise.setM_strCorporation(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getOper_name(),"-"));

        tEnterprise.setEnterpriseType(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getEcon_kind(),"-"));

        tEnterprise.setRegisterDate(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getStart_date(),"-"));

        tEnterprise.setOperationScope(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getScope(),"-"));

        tEnterprise.setAdress(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getAddress(),"-"));

        // The term is stored as start, then the 至 separator, then end. A missing end gives, for
        // example, "A至-".
        tEnterprise.setBusinessTerm(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getTerm_start(),"-")
                +"至"+ GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getTerm_end(),"-"));

        // The issue date comes from start_date, the same response field as the register date.
        tEnterprise.setIssue_date(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getStart_date(),"-"));

        tEnterprise.setRegisterAuthority(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getBelong_org(),"-"));

        tEnterprise.setOperationState(GsonUtil.getContext(m_hhEnterpriseInfoBean.getData().getStatus(),"-"));

        // The step is set to STEP_1 before saving, and nothing else in this screen changes it.
        tEnterprise.setOperationStep(TEnterprise.STEP_1);

        DBHelper.getInstance().setEnterpriseInfo(tEnterprise);

        Intent intent = new Intent(EnterpriseInfoAty.this,LicenseInfoAty.class);
        String key= getResources().getString(R.string.intent_key_enterprise_name);
        // The next screen receives the full name under the shared key, the same name the row was
        // saved under.
        intent.putExtra(key,tEnterprise.getFullName());
        startActivity(intent);
    }

    /**
     * 发送网络请求
     */
    private void sendHttpMsg(String fullName,String registerNum){

        // The request body is a single param field holding the JSON of Cmd_C_GetAdminInfoBean.
        // That bean is built from the stored user name and password plus the company name and
        // registration number from the lookup.
        RequestParams params = new RequestParams("https://helper.sample.example/xzbapp/GetCompanyAdminInfo");

        String strUserName = (String)SharePreferenceUtil.get(this,"user_name","");
        String strPassWord = (String)SharePreferenceUtil.get(this,"pass_word","");

        Cmd_C_GetAdminInfoBean cmd_c_getAdminInfoBean = new Cmd_C_GetAdminInfoBean();
        cmd_c_getAdminInfoBean.setStr_account_number(strUserName);
        cmd_c_getAdminInfoBean.setStr_password(strPassWord);
        cmd_c_getAdminInfoBean.setStr_tel("");
        cmd_c_getAdminInfoBean.setStr_company_name(fullName);
        cmd_c_getAdminInfoBean.setStr_register_number(registerNum);
        cmd_c_getAdminInfoBean.setN_porgress(1);

        String param = GsonUtil.getStringForObject(cmd_c_getAdminInfoBean);

        params.addBodyParameter("param", param);

        HttpUtil.send(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty reply is dropped without any message. A non-empty one is parsed as
                // Bean_S_Base, and its code decides the outcome.
                if(!GsonUtil.isStringNull(result))
                {
                    Bean_S_Base bean = GsonUtil.getModle(result,Bean_S_Base.class);
                    // Only HTTP_BACK_CODE_OK continues to goNext. Any other code shows the
                    // server's msg text and leaves the user on this screen.
                    switch (bean.getCode()){
                        case HttpUtil.HTTP_BACK_CODE_OK:
                            goNext();
                            break;
                        default:
                            Toast.makeText(EnterpriseInfoAty.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A request failure shows the same no-data toast as the lookup, and Next stays
                // enabled so the user can press it again.
                Toast.makeText(EnterpriseInfoAty.this, R.string.str_error_no_data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 获取网络数据
     */
    private void getHttpMsg(){
        // The lookup sends only the enterprise id and goes through HttpUtil.schHeheData rather
        // than HttpUtil.send. The loading dialog opened next is closed in onFinished, which runs
        // after both success and error.
        RequestParams params = new RequestParams(HttpUrl.HEHE_SCH_DATA_BY_ID_URL);

        params.addBodyParameter("id",m_enterpriseId);

        DialogManager.showDialog(EnterpriseInfoAty.this,true,false,getString(R.string.str_login_text_loading));

        HttpUtil.schHeheData(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The parsed bean is stored before its status is checked, and a null parse result
                // shows nothing at all.
                m_hhEnterpriseInfoBean = GsonUtil.getModle(result,HHEnterpriseInfoBean.class);


                if(m_hhEnterpriseInfoBean != null) {
                    // Only the OK status fills the views. Any other status toasts the response
                    // message, and the views keep their layout text.
                    if(HttpUtil.HTTP_BACK_CODE_OK_HEHE.equals(m_hhEnterpriseInfoBean.getStatus()))
                        progressSuccess(m_hhEnterpriseInfoBean);
                    else
                        progressFaile(m_hhEnterpriseInfoBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(EnterpriseInfoAty.this, R.string.str_error_no_data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Calling showDialog with false closes the loading dialog opened before the
                // request.
                DialogManager.showDialog(EnterpriseInfoAty.this,false,false,"");
            }
        });

    }

    /**
     * 网络数据请求成功
     * @param hhEnterpriseInfoBean 企业数据
     */
    private void progressSuccess(HHEnterpriseInfoBean hhEnterpriseInfoBean){

        // progressSuccess needs getData() to be non-null, since every view reads from it; each
        // value falls back to "-" through GsonUtil.getContext.
        m_txtvEnterpriseName.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getName(),"-"));
        m_txtvCode.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getReg_no(),"-"));
        m_txtvCreditCode.setText("-");
        m_txtvMechanismCode.setText("-");
        m_txtvCapital.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getRegist_capi(),"-"));
        m_txtvCorporation.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getOper_name(),"-"));
        m_txtvEnterpriseType.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getEcon_kind(),"-"));
        m_txtvDate.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getStart_date(),"-"));
        m_txtvScope.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getScope(),"-"));
        m_txtvAddress.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getAddress(),"-"));
        m_txtvOperatingPeriod.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getTerm_start(),"-")
                +"至"+ GsonUtil.getContext(hhEnterpriseInfoBean.getData().getTerm_end(),"-"));
        // The grant date shows start_date, the same field as the establishment date above.
        m_txtvGrantDate.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getStart_date(),"-"));
        m_txtvRegister.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getBelong_org(),"-"));
        m_txtvOperateType.setText(GsonUtil.getContext(hhEnterpriseInfoBean.getData().getStatus(),"-"));

    }

    /**
     * 网络数据请求失败
     * @param strMsg 错误信息
     */
    private void progressFaile(String strMsg){
        Toast.makeText(EnterpriseInfoAty.this,strMsg,Toast.LENGTH_SHORT).show();
    }


}
