/*
 * Splash screen that sets the database directory, starts the upload service and then routes the
 * user. With no saved user name or password, it waits one second and opens LoginAty. Otherwise it
 * posts the saved credentials to HttpUrl.LOGIN_URL with a 3000 ms connect timeout. An OK reply
 * stores the user and the industry list locally and opens MainFragmentAty, while any other server
 * code clears the saved credentials and returns to login. A network error enters offline when a
 * local user record exists, and onFinished closes this screen after every request outcome.
 */
package com.lc.xzbbusinesshelper.activities.startup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.activities.loginandregister.LoginAty;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_LoginBean;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_LoginBean;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_LoginErrorBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TIndustry;
import com.lc.xzbbusinesshelper.db.TUser;
import com.lc.xzbbusinesshelper.net.HttpUrl;
import com.lc.xzbbusinesshelper.service.UpLoadService;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.PicHelper;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_start_up)
public class StartUpAty extends BaseActivity {

    /**
     * This connect timeout, in milliseconds, is applied only to the automatic login request built
     * in doLogin.
     */
    private final int _STARTUP_TIME_OUT_ = 3000;
    private String m_sessionId = "";

    private String m_strUserName;
    private String m_strPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag hides the status bar while the splash is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initView();

        progressDispose();
    }

    private void initView()
    {
        // The app's private files directory, with a trailing slash, is handed to DBHelper here in
        // onCreate, before the login callbacks read or write through it.
        String strPath = getFilesDir().getAbsolutePath() + "/";
        CommonTools.isExist(PicHelper.s_strTempPath);
        DBHelper.getInstance().setDbDir(strPath);

        //启动上传服务
        UpLoadService.startUpLoadService(this);
    }

    /**
     * 登录相关处理
     */
    private void progressDispose() {
        //获得默认信息
        m_strUserName = (String) SharePreferenceUtil.get(StartUpAty.this, "user_name" ,"");
        m_strPassWord = (String) SharePreferenceUtil.get(StartUpAty.this, "pass_word" ,"");


        // 无保存的账号或密码时转到登录页面
        if ((m_strUserName == null || "".equals(m_strUserName))
                || m_strPassWord == null || "".equals(m_strPassWord)) {
            // After a one-second delay the handler opens the login screen; the handler does not
            // read the message, so the what value 0 has no effect.
            m_delayStart.sendEmptyMessageDelayed(0, 1000);
            return;
        }
        doLogin();
    }

    // 启动栏结束处理
    private Handler m_delayStart = new Handler() {
        // Any message opens LoginAty and finishes this screen; progressDispose and progressNoNet
        // both use this path when there is nothing to log in with.
        public void handleMessage(android.os.Message msg) {
            Intent intent = new Intent();
            intent.setClass(StartUpAty.this, LoginAty.class);
            StartUpAty.this.startActivity(intent);
            StartUpAty.this.finish();
            super.handleMessage(msg);
        }
    };

    private void doLogin() {

        //获得地址
        RequestParams params = new RequestParams(HttpUrl.LOGIN_URL);
        // Only the connect phase is limited to 3000 ms.
        params.setConnectTimeout(_STARTUP_TIME_OUT_);

        //获得数据
        Cmd_C_LoginBean bean = new Cmd_C_LoginBean();

        {
            bean.setStr_account_number(m_strUserName);
            bean.setStr_password(m_strPassWord);
            // The automatic login always sends an empty check code.
            bean.setStr_chack_code("");
            // The session id is added only when GsonUtil reports it as set; otherwise the field is
            // left as the bean's default.
            if (!GsonUtil.isStringNull(m_sessionId)) {
                bean.setStr_session_id(m_sessionId);
            }
        }
        //转为JSon数组
        String strPost = GsonUtil.getStringForObject(bean);

        //加入请求参数
        params.addBodyParameter("param", strPost);

        HttpUtil.send(this, params, new Callback.CommonCallback<String>() {

            public void onSuccess(String result) {
                Bean_S_Base baseBean = GsonUtil.getModle(result, Bean_S_Base.class);
                int nCode = baseBean.getCode();
                // The body is parsed twice: first as Bean_S_Base to read the code, then, only when
                // the code is OK, as Cmd_S_LoginBean for the full response.
                if (nCode == HttpUtil.HTTP_BACK_CODE_OK) {
                    Cmd_S_LoginBean loginBackBean = GsonUtil.getModle(result, Cmd_S_LoginBean.class);
                    progressLogonSuccess(loginBackBean);
                } else {
                    // The raw JSON is passed on, so progressLogonFaile can parse the error shape
                    // that belongs to each code.
                    progressLogonFaile(result);
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("dd", "### onError = " + ex.toString());
                // Only transport errors reach the offline path; a server rejection goes through
                // progressLogonFaile instead.
                progressNoNet();
            }


            public void onCancelled(Callback.CancelledException cex) {
                Log.d("dd", "### onCancelled = " + cex.toString());
            }

            public void onFinished() {
                Log.d("dd", "### onFinished = ");
                // Every outcome ends here, so the splash closes after success, failure, error or
                // cancel; on cancel no other screen is started.
                finish();
            }
        });
    }

    private void progressLogonSuccess(Cmd_S_LoginBean bean)
    {
        TUser user = new TUser();
        // The record combines the login response with the locally saved user name; once saved,
        // progressNoNet can later find it for offline entry.
        user.initItem(
                bean.getResponse().getUserId(), m_strUserName, bean.getResponse().getRealName(), bean.getResponse().getUuser_phone(),
                bean.getResponse().getHead(), bean.getResponse().getPosition(), bean.getResponse().getDirectlySuperior(), bean.getResponse().getDirectlySuperiorTel(),
                bean.getResponse().getAffiliatedInstitutions(), bean.getResponse().getInsitutionsManager(), bean.getResponse().getClientVisit(), bean.getResponse().getOpenAccount(),
                bean.getResponse().getPayCount(), bean.getResponse().getAddCompanyCount());

        //更新数据库
        DBHelper.getInstance().setUserInfo(user);

        //保存头像
        String strHeadPath = HttpUrl.PIC_URL + bean.getResponse().getHead();
        // The value stored is a full URL, PIC_URL followed by the head path from the response, not
        // a local file path.
        SharePreferenceUtil.put(this, "user_head_local", strHeadPath);

        // The shared list is cleared first, so a repeated login does not keep stale or duplicate
        // industries.
        CommonTools.INDUSTRY_INFO.clear();

        //添加行业
        for(int i=0; i<bean.getResponse().getArrIndustryInfo().size(); ++i) {
            TIndustry tIndustry = new TIndustry();
            // Ids arrive as text and are parsed with Integer.valueOf, which throws
            // NumberFormatException on non-numeric text; the id fills both numeric fields, so "7"
            // gives initItem(7, name, 7).
            int nId = Integer.valueOf(bean.getResponse().getArrIndustryInfo().get(i).getId());
            String strName = bean.getResponse().getArrIndustryInfo().get(i).getName();
            tIndustry.initItem(nId, strName, nId);
            CommonTools.INDUSTRY_INFO.add(tIndustry);
        }

        //添加到数据库
        DBHelper.getInstance().saveIndustry(CommonTools.INDUSTRY_INFO);

        Intent intent = new Intent();
        intent.setClass(this, MainFragmentAty.class);
        startActivity(intent);
    }

    private void progressLogonFaile(String jsonResult)
    {
        Bean_S_Base baseBean = GsonUtil.getModle(jsonResult, Bean_S_Base.class);
        Intent intent = new Intent(this, LoginAty.class);
        // A password error passes the server's session id to LoginAty under the
        // intent_key_session_id key; the never-user code and any other code show the server's
        // message instead.
        switch (baseBean.getCode()) {
            case HttpUtil.HTTP_BACK_CODE_PASSWORD_ERROR:
                Cmd_S_LoginErrorBean cmd_s_loginErrorBean = GsonUtil.getModle(jsonResult, Cmd_S_LoginErrorBean.class);
                intent.putExtra(getString(R.string.intent_key_session_id), cmd_s_loginErrorBean.getResponse().getSession_id());
                break;
            case HttpUtil.HTTP_BACK_CODE_NEVERUSER_ERROR:
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
        }
        // In every failure case the saved name, password and user id are removed, so the next
        // launch goes straight to login through progressDispose.
        SharePreferenceUtil.remove(this, "user_name");
        SharePreferenceUtil.remove(this, "pass_word");
        SharePreferenceUtil.remove(this, "user_id");
        this.startActivity(intent);
        finish();
    }

    private void progressNoNet() {
        // The credentials are read again from preferences here instead of reusing the fields set
        // in progressDispose.
        String strUserName = SharePreferenceUtil.get(this, "user_name", "").toString();
        String strPassword = SharePreferenceUtil.get(this, "pass_word", "").toString();
        if (strUserName == null
                || strUserName.length() == 0
                || strPassword == null
                || strPassword.length() == 0) {
            m_delayStart.sendEmptyMessageDelayed(0, 1000);
            return;
        }
        // Offline entry needs a user record for the saved name in the local database, which
        // progressLogonSuccess writes on a successful login.
        TUser userInfo = DBHelper.getInstance().getUserInfoByName(strUserName);
        if(userInfo != null) {
            Toast.makeText(this, getString(R.string.str_warning_enter_no_net), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, MainFragmentAty.class);
            this.startActivity(intent);
            // This path does not call finish itself, because onFinished closes the splash once the
            // error callback returns.
            return;
        }
        else {
            m_delayStart.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
