/*
 * Collects supplementary details for an enterprise (short name, address, industry, and the
 * administrator's name, phone and email), submits the administrator details to the server, and
 * then moves on to UpDataLicenseAty. The enterprise name from the intent selects a TEnterprise
 * record through DBHelper; nextOnClick writes the form into that record, and goNext saves it only
 * after the server answers with the OK code. Every field's text watcher calls checkoutMsg, which
 * enables Next only when all fields are filled and the phone passes StringMatcher.isMobileNO. The
 * industry comes from a wheel picker whose names and ids come from CommonTools.INDUSTRY_INFO,
 * loaded from the database.
 */
package com.lc.xzbbusinesshelper.activities.openaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_GetAdminInfoBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.wheelview.ArrayWheelAdapter;
import com.lc.xzbbusinesshelper.ui.wheelview.WheelView;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;
import com.lc.xzbbusinesshelper.utils.StringMatcher;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_supplement)
public class SupplementInfoAty extends BaseActivity{

    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;
    @ViewInject(R.id.edt_enterprise_name)
    private EditText m_edtEnterpriseName;
    @ViewInject(R.id.edt_enterprise_address)
    private EditText m_edtEnterpriseAddress;
    @ViewInject(R.id.edt_manager_name)
    private EditText m_edtManagerName;
    @ViewInject(R.id.edt_manger_phone)
    private EditText m_edtMangerPhone;
    @ViewInject(R.id.edt_manger_email)
    private EditText m_edtMangerEmail;
    @ViewInject(R.id.btn_next)
    private Button m_btnNext;
    @ViewInject(R.id.ll_industry_layout)
    private LinearLayout m_llIndustryLayout;
    @ViewInject(R.id.whv_industry)
    private WheelView m_whvIndustry;
    @ViewInject(R.id.txtv_industry)
    private TextView m_txtvIndustry;

    @ViewInject(R.id.root_lay)
    private LinearLayout rootLay ;

    /**
     * Stays -1 until an industry is confirmed in the picker; nextOnClick refuses to submit while
     * it is -1.
     */
    private int m_nIndustryId = -1;

    /**
     * Display names kept index-for-index with CommonTools.INDUSTRY_INFO, so a wheel position picks
     * the matching list entry in confirmOnClick.
     */
    private String[] m_industry;

    /**
     * Record loaded by name in initView, changed in nextOnClick, and saved in goNext.
     */
    private TEnterprise m_tEnterprise;
    /**
     * Enterprise name from the intent; used for the database lookup and passed on to the next
     * screen.
     */
    private String m_fullName = null;

    private ArrayWheelAdapter<String> m_aryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        m_imgbtnRight.setVisibility(View.GONE);
        m_txtvTitle.setText(R.string.s_txtv_text_supplement);
        String key = getResources().getString(R.string.intent_key_enterprise_name);
        m_fullName = getIntent().getStringExtra(key);


        m_tEnterprise = DBHelper.getInstance().getEnterpriseBaseInfoByName(m_fullName);
        // Next starts disabled until checkoutMsg sees a complete form.
        m_btnNext.setEnabled(false);

        // Clearing the shared list first makes the size check below always true, so the industry
        // list is reloaded from the database every time this screen opens.
        CommonTools.INDUSTRY_INFO.clear();

        if(CommonTools.INDUSTRY_INFO.size() <= 0){
            CommonTools.INDUSTRY_INFO = DBHelper.getInstance().getIndustryList();
        }
        m_industry = new String[CommonTools.INDUSTRY_INFO.size()];
        for(int i=0;i<CommonTools.INDUSTRY_INFO.size();i++){
            m_industry[i] = CommonTools.INDUSTRY_INFO.get(i).getIndustyName();
        }

        m_edtEnterpriseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole form is re-checked after each edit, so changing any one field can
                // enable or disable Next.
                checkoutMsg();
                CommonTools.setTextMilutiGravity(m_edtEnterpriseName);
            }
        });

        m_edtEnterpriseAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
                CommonTools.setTextMilutiGravity(m_edtEnterpriseAddress);
            }
        });

        m_edtManagerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
                CommonTools.setTextMilutiGravity(m_edtManagerName);
            }
        });

        m_edtMangerPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The warning appears only when the text reaches exactly 11 characters and
                    // fails isMobileNO; other lengths get no toast here, but checkoutMsg still
                    // keeps Next disabled.
                    if(s.toString().length() == 11){
                        if(!StringMatcher.isMobileNO(m_edtMangerPhone.getText().toString())){
                            Toast.makeText(SupplementInfoAty.this,getString(R.string.str_login_text_name_isnot_phone),Toast.LENGTH_SHORT).show();
                        }
                    }

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
                CommonTools.setTextMilutiGravity(m_edtMangerPhone);
            }
        });
        m_edtMangerEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
                CommonTools.setTextMilutiGravity(m_edtMangerEmail);
            }
        });


/**
 *  增加键盘弹出事件监听
 */
        rootLay.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 键盘弹出
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > 100)) {
                    m_llIndustryLayout.setVisibility (View.GONE);

                }
            }
        });
    }

    @Event(R.id.view_left)
    private void leftOnClick(View view){
        finish();
    }

    @Event(R.id.rlt_industry)
    private void industryOnClick(View view){
        m_llIndustryLayout.setVisibility(View.VISIBLE);
        // The wheel shows five rows and does not wrap around; the adapter is built once from
        // m_industry and reused on later opens.
        m_whvIndustry.setVisibleItems(5);
        m_whvIndustry.setCyclic(false);
        if (m_aryAdapter == null) {
            m_aryAdapter = new ArrayWheelAdapter<>(m_industry);
        }
        m_whvIndustry.setAdapter(m_aryAdapter);
    }

    private void checkoutMsg(){

        // The industry counts as chosen once its label has text; the email format is not checked
        // here, only in nextOnClick.
        if(!GsonUtil.isStringNull(m_edtEnterpriseName.getText().toString()) &&
                !GsonUtil.isStringNull(m_edtEnterpriseAddress.getText().toString()) &&
                !GsonUtil.isStringNull(m_txtvIndustry.getText().toString()) &&
                !GsonUtil.isStringNull(m_edtManagerName.getText().toString()) &&
                !GsonUtil.isStringNull(m_edtMangerPhone.getText().toString()) &&
                !GsonUtil.isStringNull(m_edtMangerEmail.getText().toString()) &&
                StringMatcher.isMobileNO(m_edtMangerPhone.getText().toString())){
                m_btnNext.setEnabled(true);
        }else{
            m_btnNext.setEnabled(false);
        }
    }

    @Event(R.id.txtv_cancel)
    private void cancelOnClick(View view){
        // Closes the picker without changing the chosen industry.
        m_llIndustryLayout.setVisibility(View.GONE);
    }

    @Event(R.id.txtv_confirm)
    private void confirmOnClick(View view){
        m_llIndustryLayout.setVisibility(View.GONE);
        // The wheel index reads CommonTools.INDUSTRY_INFO directly, which works because m_industry
        // was built from that same list in the same order.
        int nPosition = m_whvIndustry.getCurrentItem();
        String strindustry = CommonTools.INDUSTRY_INFO.get(nPosition).getIndustyName();

        m_nIndustryId = CommonTools.INDUSTRY_INFO.get(nPosition).getM_nIndustryId();
        m_txtvIndustry.setText(strindustry);
        checkoutMsg();
    }
    @Event(R.id.btn_next)
    private void nextOnClick(View view){
        String strEnterpriseName = m_edtEnterpriseName.getText().toString();
        String strEnterpriseAddress = m_edtEnterpriseAddress.getText().toString();
        String strIndustry = m_txtvIndustry.getText().toString();
        String strManagerName = m_edtManagerName.getText().toString();
        String strMangerPhone = m_edtMangerPhone.getText().toString();
        String strMangerEmail = m_edtMangerEmail.getText().toString();
        // Also runs the submit guard against the industry id, since Next can be pressed only after
        // checkoutMsg has passed.
        if(GsonUtil.isStringNull(strEnterpriseName) || GsonUtil.isStringNull(strEnterpriseAddress) || GsonUtil.isStringNull(strIndustry)||
                GsonUtil.isStringNull(strManagerName) || GsonUtil.isStringNull(strMangerPhone) || GsonUtil.isStringNull(strMangerEmail) ||
                -1 == m_nIndustryId){
            Toast.makeText(this,R.string.str_select_enterprise_info_2,Toast.LENGTH_SHORT).show();
        }else{
            // Checks run in this order: name of at least two characters, then a valid phone, then
            // a valid email; the first failure shows its toast and stops.
            if(2 > strManagerName.length()){
                Toast.makeText(this,R.string.str_login_text_name_isnot_name, Toast.LENGTH_SHORT).show();
            }else if(!StringMatcher.isMobileNO(strMangerPhone)){
                Toast.makeText(this,R.string.str_login_text_name_isnot_phone, Toast.LENGTH_SHORT).show();
            }else if(!StringMatcher.isEmail(strMangerEmail)){
                Toast.makeText(this,R.string.str_login_text_name_isnot_email, Toast.LENGTH_SHORT).show();
            }else{
                // The values are copied into the record and the step is set to STEP_3 only in
                // memory; nothing is saved until the server confirms and goNext runs.
                m_tEnterprise.setEnterpriseForShort(strEnterpriseName);
                m_tEnterprise.setOperationLocation(strEnterpriseAddress);
                m_tEnterprise.setIndustryID(m_nIndustryId);
                m_tEnterprise.setAdministratorName(strManagerName);
                m_tEnterprise.setAdministratorPhone(strMangerPhone);
                m_tEnterprise.setAdministratorMail(strMangerEmail);
                m_tEnterprise.setOperationStep(TEnterprise.STEP_3);

                sendHttpMsg(strMangerPhone);
            }
        }
    }
    private void goNext(){
        // Runs only from the OK branch of the submit callback; saves the record and opens the
        // license upload screen with the same enterprise name.
        DBHelper.getInstance().setEnterpriseInfo(m_tEnterprise);
        Intent intent = new Intent(this,UpDataLicenseAty.class);
        String key = getResources().getString(R.string.intent_key_enterprise_name);
        intent.putExtra(key,m_fullName);
        startActivity(intent);
    }

    /**
     * 发送网络请求数据 提交公司管理员信息
     */
    private void sendHttpMsg(final String   phoneNum) {
        RequestParams params = new RequestParams("https://helper.example/xzbapp/GetCompanyAdminInfo");
        // The credentials are read from shared preferences under "user_name" and "pass_word"; an
        // empty string is used when a key is absent.
        String strUserName = (String)SharePreferenceUtil.get(this,"user_name","");
        String strPassWord = (String) SharePreferenceUtil.get(this,"pass_word","");


        Cmd_C_GetAdminInfoBean cmd_c_getAdminInfoBean = new Cmd_C_GetAdminInfoBean ();
        cmd_c_getAdminInfoBean.setStr_account_number (strUserName);
        cmd_c_getAdminInfoBean.setStr_password (strPassWord);
        cmd_c_getAdminInfoBean.setStr_tel (phoneNum);
        cmd_c_getAdminInfoBean.setStr_company_name (m_tEnterprise.getFullName ());
        cmd_c_getAdminInfoBean.setStr_register_number(m_tEnterprise.getRegisterNum ());
        cmd_c_getAdminInfoBean.setN_porgress (3);
        // The bean is serialized to JSON and sent as the single "param" body field, along with the
        // record's full name and register number.
        String param = GsonUtil.getStringForObject(cmd_c_getAdminInfoBean);
        params.addBodyParameter("param", param);

        HttpUtil.send(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty response is ignored without a message; any code other than
                // HTTP_BACK_CODE_OK shows the server's msg and leaves the user on this form.
                if (!GsonUtil.isStringNull(result)) {
                    Bean_S_Base bean = GsonUtil.getModle(result, Bean_S_Base.class);

                    switch (bean.getCode ()){
                        case HttpUtil.HTTP_BACK_CODE_OK:
                            // 跳到上传执照的界面
                            goNext();
                            break;
                        default:
                            Toast.makeText(SupplementInfoAty.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the form stays filled in, so pressing Next again resubmits
                // the same data.
                Toast.makeText(SupplementInfoAty.this, R.string.str_error_no_data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
