/*
 * Runs the login screen: it prefills the phone number and stored password hash from
 * SharedPreferences, keeps the login button enabled only while the inputs are complete, and posts
 * a JSON login request. The typed password is uppercased and MD5-hashed unless the stored hash is
 * still untouched, which m_strSavedPassword tracks and any password edit clears. A success
 * response saves the user and the industry list to the database, writes login data to preferences
 * and opens MainFragmentAty. Error codes instead update the session id, the captcha panel and the
 * captcha image, and tapping that image sends the same login request again.
 */
package com.lc.xzbbusinesshelper.activities.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_LoginBean;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_LoginBean;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_LoginErrorBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TIndustry;
import com.lc.xzbbusinesshelper.db.TUser;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.DialogManager;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;
import com.lc.xzbbusinesshelper.utils.StringMatcher;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 本类功能：登陆
 */
 @ContentView(R.layout.activity_login)
public class LoginAty extends BaseActivity{
    // 输入的用户ＨＩＤ
    private String m_strInputUserName = "";
    // 输入的用户密码
    private String m_strInputPassword = "";
    // 记住的密码（MD5），密码框改动后清空
    private String m_strSavedPassword = "";
    // 用户名
    @ViewInject(R.id.edt_username)
    private EditText m_edtUserNme;
    // 密码
    @ViewInject(R.id.edt_password)
    private EditText m_edtPassWord;
    // 校验码
    @ViewInject(R.id.edt_code)
    private EditText m_edtCode;
    // 验证码图片
    @ViewInject(R.id.imgv_code)
    private ImageView m_imgvCode;
    // 登陆按钮
    @ViewInject(R.id.btn_login)
    private Button m_btnLogin;
    // 一次性流水号
    private String m_strSessionId = "";
    // 验证码字串
    private String m_strCaptchaWord = "";
    // 校验码布局
    @ViewInject(R.id.ll_code_layout)
    private LinearLayout llCodeLayout;
    // 清除用户名的按钮
    @ViewInject(R.id.btn_clear_sch_user)
    private ImageButton m_btnClearUser;
    // 清除密码的按钮
    @ViewInject(R.id.btn_clear_sch_pwd)
    private ImageButton m_btnClearPwd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始各项控件
        initView();
    }

    /**
     * Reads the one-time session id from the starting intent and the last phone number and hash
     * from preferences. The boxes are filled before any TextWatcher is attached, so the prefill
     * fires no watcher and cannot wipe m_strSavedPassword. For the same reason, the login button
     * state and the clear-button visibility are set by hand further down instead of by the
     * watchers.
     */
    private void initView(){
        // 一次性流水号
        m_strSessionId = getIntent().getStringExtra(getResources().getString(R.string.intent_key_session_id));
        // 从SharedPreference中读取用户输入的ＨＩＤ
        m_strInputUserName = (String)SharePreferenceUtil.get(this, "user_name", "");
        // 从SharedPreference中读取用户输入的密码
        m_strInputPassword = (String)SharePreferenceUtil.get(this, "pass_word", "");

        CommonTools.disableTextViewInput(this, m_edtPassWord, false, 6);

        // 如果上次登陆的用户ＨＩＤ存在
        if (m_strInputUserName != null && !"".equals(m_strInputUserName)) {
            // 在登陆框中显示前一次输入的ＨＩＤ
            m_edtUserNme.setText(m_strInputUserName);
        }

        // 如果上次登陆的密码存在
        if (m_strInputPassword != null && !"".equals(m_strInputPassword)) {
            // 在登陆框中显示前一次的密码
            m_edtPassWord.setText(m_strInputPassword);
            // The stored value is already an MD5 hash, so it is kept here and sent as is by
            // doLogin while the password box stays unedited.
            m_strSavedPassword = m_strInputPassword;
        }

        // 设置登陆按钮
        m_btnLogin.setEnabled(6 == m_edtPassWord.length() && StringMatcher.isMobileNO(m_edtUserNme.getText().toString()));

        // The three watchers share one enabling rule: the password has exactly 6 characters, the
        // phone number passes isMobileNO, and either the captcha panel is hidden or its box is
        // non-empty.
        m_edtUserNme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The format warning waits for a full-length entry: "1234567890" (10 characters)
                // gives no toast, while an 11-character string that fails isMobileNO does.
                if (s.toString().length() == 11) {
                    if (!StringMatcher.isMobileNO(m_edtUserNme.getText().toString())) {
                        Toast.makeText(LoginAty.this, getString(R.string.str_login_text_name_isnot_phone),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                if (s.length() > 0) {
                    // 显示清除用户名的按钮
                    m_btnClearUser.setVisibility(View.VISIBLE);
                } else {
                    // 去掉清除用户名的按钮
                    m_btnClearUser.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of the phone number, so deleting one digit of a valid
                // number disables the button at once.
                if (6 == m_edtPassWord.length()
                        && StringMatcher.isMobileNO(m_edtUserNme.getText().toString())
                        && (llCodeLayout.getVisibility() == View.GONE
                            || m_edtCode.getText().toString().length() != 0)) {
                    m_btnLogin.setEnabled(true);
                } else {
                    m_btnLogin.setEnabled(false);
                }
            }
        });

        m_edtPassWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit of the password drops the stored hash, so doLogin and
                // progressLogonSuccess then hash the newly typed text instead.
                m_strSavedPassword = "";

                if (s.length() > 0) {
                    // 显示清除密码的按钮
                    m_btnClearPwd.setVisibility(View.VISIBLE);
                } else {
                    m_btnClearPwd.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (6 == m_edtPassWord.length()
                        && StringMatcher.isMobileNO(m_edtUserNme.getText().toString())
                        && (llCodeLayout.getVisibility() == View.GONE
                            || m_edtCode.getText().toString().length() != 0)) {
                    m_btnLogin.setEnabled(true);
                } else {
                    m_btnLogin.setEnabled(false);
                }
            }
        });

        // Only this box's watcher reacts to the captcha entry; clearing it while the panel is
        // visible disables the button.
        m_edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // When the panel is GONE, the captcha box content is ignored, so before the server
                // asks for a captcha, only the phone number and password decide.
                if (6 == m_edtPassWord.length()
                        && StringMatcher.isMobileNO(m_edtUserNme.getText().toString())
                        && (llCodeLayout.getVisibility() == View.GONE
                            || m_edtCode.getText().toString().length() != 0)) {
                    m_btnLogin.setEnabled(true);
                } else {
                    m_btnLogin.setEnabled(false);
                }
            }
        });
        // 屏蔽文字长按后的弹出框
        CommonTools.disableTextViewLongClick(m_edtPassWord);

        // Called a second time, now with true, after the prefill and the watchers; the earlier
        // call with false came before the stored password was written into the box.
        CommonTools.disableTextViewInput(this, m_edtPassWord,
                true, 6);

        if (m_edtUserNme.getText().length() > 0) {
            // 显示清除用户名的按钮
            m_btnClearUser.setVisibility(View.VISIBLE);
        } else {
            // 去掉清除用户名的按钮
            m_btnClearUser.setVisibility(View.GONE);
        }

        // Stays hidden at start even when a stored password was prefilled; the password watcher
        // shows it once the user edits the box.
        m_btnClearPwd.setVisibility(View.GONE);
    }

    /**
     * 本方法功能：登陆处理
     * @param view
     */
    @Event(R.id.btn_login)
    private void onLoginClick(View view) {
        // Validation happens inside doLogin, so a tap on an enabled button can still stop with a
        // toast.
        doLogin();
    }

    /**
     * 刷新验证码
     * @param view
     */
    @Event(R.id.imgv_code)
    private void refCheckCode(View view) {
        // Tapping the captcha image sends a full login request; the new captcha arrives through
        // the error codes that progressLogonFaile handles.
        doLogin();
    }

    /**
     * 清除用户名
     * @param view
     */
    @Event(R.id.btn_clear_sch_user)
    private void onClearUserClick(View view) {
        // setText fires the username watcher, which hides this button and disables login.
        m_edtUserNme.setText("");
    }

    /**
     * 清除密码
     * @param view
     */
    @Event(R.id.btn_clear_sch_pwd)
    private void onClearPwdClick(View view) {
        // setText fires the password watcher, which clears m_strSavedPassword, hides this button
        // and disables login.
        m_edtPassWord.setText("");
    }

    /**
     * 登陆
     */
    private void doLogin() {
        // 取得从画面输入的ＨＩＤ
        m_strInputUserName = m_edtUserNme.getText().toString();
        // 取得从画面输入的密码
        m_strInputPassword = m_edtPassWord.getText().toString();

        // 将密码转成大写
        m_strInputPassword = m_strInputPassword.toUpperCase();

        // 校验码
        String strCheckCode = "";

        // 用户名不能为空
        if (m_strInputUserName == null || "".equals(m_strInputUserName)
           || 0 == m_strInputUserName.length()) {

            // 弹出提示信息
            Toast.makeText(this, R.string.str_login_text_name,
                    Toast.LENGTH_SHORT).show();
            // The checks run in order: empty phone number, then its format, then empty password,
            // then its length. Only the first failure is shown.
            return;

            // 检查手机号格式
        } else if (!StringMatcher.isMobileNO(m_strInputUserName)) {

            // 弹出提示信息
            Toast.makeText(this, R.string.str_login_text_name_isnot_phone,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // 密码不能为空
        if (m_strInputPassword == null || "".equals(m_strInputPassword)
                || 0 == m_strInputPassword.length()) {

            // 弹出提示信息
            Toast.makeText(this, R.string.str_login_text_password,
                    Toast.LENGTH_SHORT).show();
            // An empty password shows its own message rather than the six-character message below.
            return;

            // 检查密码格式
        } else if (6 != m_strInputPassword.length()) {
            // 弹出提示信息
            Toast.makeText(this, R.string.str_login_text_password_six,
                    Toast.LENGTH_SHORT).show();
            // The length is checked after uppercasing; for example, "abc12" (5 characters) stops
            // here.
            return;
        }

        // 如果验证码是输入状态
        if (llCodeLayout.getVisibility() == View.VISIBLE) {
            // The captcha is read only while its panel is visible; otherwise strCheckCode stays
            // empty.
            strCheckCode = m_edtCode.getText().toString();

            // 验证码为空时提示（仍继续请求，以便刷新验证码）
            if (GsonUtil.isStringNull(strCheckCode)) {
                // 弹出提示信息
                Toast.makeText(this, R.string.str_login_text_checkcode, Toast.LENGTH_SHORT).show();
            }
        }

        // 生成请求参数
        RequestParams params = new RequestParams("https://helper.server.example/xzbapp/Login");
        // 请求数据类
        Cmd_C_LoginBean loginBean = new Cmd_C_LoginBean();

        // For a typed password "abc123", the text was uppercased to "ABC123" above, and the MD5 of
        // "ABC123" is what gets sent.
        loginBean.setStr_account_number(m_strInputUserName);
        // md5加密（记住的密码已是MD5）
        String strPassWord = "".equals(m_strSavedPassword) ? MD5.md5(m_strInputPassword) : m_strSavedPassword;
        // The same choice is repeated in progressLogonSuccess, so the value stored in preferences
        // is the one just sent.
        loginBean.setStr_password(strPassWord);
        loginBean.setStr_chack_code(strCheckCode);
        // The session id is attached only when non-empty. It comes from the intent or from the
        // response to a wrong-password failure.
        if (!GsonUtil.isStringNull(m_strSessionId)) {
            loginBean.setStr_session_id(m_strSessionId);
        }
        // The whole bean is sent as one JSON string in the "param" body field.
        String param = GsonUtil.getStringForObject(loginBean);

        // 加入请求参数
        params.addBodyParameter("param", param);

        // The progress dialog is closed only in onFinished, which runs after success, error or
        // cancel.
        DialogManager.showDialog(this, true, false, getString(R.string.str_login_text_logining));


        // The callback methods touch views directly, so this relies on HttpUtil delivering them on
        // the UI thread.
        HttpUtil.send(this, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The body is parsed twice: first as the base bean to read the code, then as the
                // full login bean only when the code is OK.
                Log.d("dd", "### result = " + result);

                    // 取出返回的BASE信息
                    Bean_S_Base baseBean = GsonUtil.getModle(result, Bean_S_Base.class);
                    // 如果登录成功
                    if (HttpUtil.HTTP_BACK_CODE_OK == baseBean.getCode()) {
                        // 取出返回的登陆信息
                        Cmd_S_LoginBean loginBackBean = GsonUtil.getModle(result, Cmd_S_LoginBean.class);

                        // 登陆成功处理
                        progressLogonSuccess(loginBackBean);
                         // 登陆失败处理
                         } else {
                            // The raw string is passed on because the failure handler parses it
                            // again into beans specific to each error.
                            progressLogonFaile(result);
                         }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or transport failures show a fixed message. Server-side error codes
                // arrive through onSuccess, not here.
                Log.d("dd", "onError = " + ex.toString());
                Toast.makeText(LoginAty.this, R.string.btn_login_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Closes the dialog opened before the request, whatever the outcome.
                DialogManager.showDialog(LoginAty.this, false, false, "");
            }
        });
    }

    /**
     * 登陆（入口）成功后的处理
     */
    private void progressLogonSuccess(Cmd_S_LoginBean loginBackBean) {
        // 操作对象
        TUser tUser = new TUser();
        // 获取数据
        tUser.initItem(loginBackBean.getResponse().getUserId(),
                m_strInputUserName,
                loginBackBean.getResponse().getRealName(),
                loginBackBean.getResponse().getUuser_phone(),
                loginBackBean.getResponse().getHead(),
                loginBackBean.getResponse().getPosition(),
                loginBackBean.getResponse().getDirectlySuperior(),
                loginBackBean.getResponse().getDirectlySuperiorTel(),
                loginBackBean.getResponse().getAffiliatedInstitutions(),
                loginBackBean.getResponse().getInsitutionsManager(),
                loginBackBean.getResponse().getClientVisit(),
                loginBackBean.getResponse().getOpenAccount(),
                loginBackBean.getResponse().getPayCount(),
                loginBackBean.getResponse().getAddCompanyCount());
        // 插入用户表
        DBHelper.getInstance().setUserInfo(tUser);
        // 保存用户头像
        String strHeadPath = "https://helper.server.example" + loginBackBean.getResponse().getHead();
        // The head path from the response is joined onto the server address, so it is expected to
        // start with a slash.
        SharePreferenceUtil.put(this, "user_head_local", strHeadPath);

        // The shared list is cleared first, so a repeated login replaces the industries instead of
        // adding duplicates.
        CommonTools.INDUSTRY_INFO.clear();
        // 导入行业信息
        for (int i = 0; i < loginBackBean.getResponse().getArrIndustryInfo().size(); i++) {
            // 操作对象
            TIndustry tIndustry = new TIndustry();
            // 获取ＩＤ
            int nId = Integer.valueOf(loginBackBean.getResponse().getArrIndustryInfo().get(i).getId());
            // 获取名字
            String strName = loginBackBean.getResponse().getArrIndustryInfo().get(i).getName();

            // 赋值
            tIndustry.initItem(nId, strName, nId);

            // 添加到链表
            CommonTools.INDUSTRY_INFO.add(tIndustry);
        }

        // 导入到数据库
        DBHelper.getInstance().saveIndustry(CommonTools.INDUSTRY_INFO);

        // 把用户输入的用户ＨＩＤ写到本地
        SharePreferenceUtil.put(this, "user_name", m_strInputUserName);

        // This must match the choice made in doLogin, so that the next start prefills the same
        // hash that was just accepted.
        String strPassWord = "".equals(m_strSavedPassword) ? MD5.md5(m_strInputPassword) : m_strSavedPassword;
        // 把用户输入的用户密码（MD5）写到本地
        SharePreferenceUtil.put(this, "pass_word", strPassWord);

        // 把用户ID写到本地
        SharePreferenceUtil.put(this, "user_id", loginBackBean.getResponse().getUserId());

        // 显示登陆成功
        Toast.makeText(this, R.string.str_login_text_login_ok, Toast.LENGTH_SHORT).show();

        // 操作对象（下一页）
        Intent intent = new Intent(this, MainFragmentAty.class);

        // 转向主页
        startActivity(intent);
        // 关闭当前页
        finish();
    }

    /**
     * 登陆（入口）错误后的处理
     * @param result
     */
    private void progressLogonFaile(String result) {
        // 取出返回的BASE信息
        Bean_S_Base bean = GsonUtil.getModle(result, Bean_S_Base.class);
        // 分类处理每个返回的错误代码
        switch (bean.getCode()) {

             // Unknown account: only the server message is shown, and saved data is kept.
             case HttpUtil.HTTP_BACK_CODE_NEVERUSER_ERROR:
                 // 显示错误提示
                 Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                 break;

             // Wrong password: the saved phone number, hash and user id are removed, so the next
             // start of the screen prefills nothing.
             case HttpUtil.HTTP_BACK_CODE_PASSWORD_ERROR:

                 // 删除本地用户数据
                 SharePreferenceUtil.remove(this, "user_name");

                 // 删除本地用户数据
                 SharePreferenceUtil.remove(this, "pass_word");

                 // 删除本地用户数据
                 SharePreferenceUtil.remove(this, "user_id");

                 //选中用户密码输入框
                 m_edtPassWord.selectAll();

                 // The message box is shown before the session id is read, so the id is updated
                 // while the box is up.
                 DialogManager.showOneButtonMessageBox(this, bean.getMsg(), null,
                        getString(R.string.s_txtv_dialog_button));

                // 取出返回的错误信息
                Cmd_S_LoginErrorBean cmd_s_loginErrorBean =
                        GsonUtil.getModle(result, Cmd_S_LoginErrorBean.class);
                // 取出返回的一次性流水号
                m_strSessionId = cmd_s_loginErrorBean.getResponse().getSession_id();
                 // The new session id from this response is sent with the next request by doLogin.
                 break;

             // 请输入验证码
             case HttpUtil.HTTP_BACK_CODE_PASSWORD_WRONG_THREE_TIMES:
                 // 显示校验码的输入框
                 llCodeLayout.setVisibility(View.VISIBLE);
                 // 登陆按钮处于无效状态
                 m_btnLogin.setEnabled(false);

                // 取出返回的错误信息
                Cmd_S_LoginErrorBean cmdSLoginErrorBean =
                    GsonUtil.getModle(result, Cmd_S_LoginErrorBean.class);
                // 取出验证码图片的URL
                 String url = cmdSLoginErrorBean.getResponse().getStr_captcha_url();
                 // 取出验证码字串
                 m_strCaptchaWord = cmdSLoginErrorBean.getResponse().getStr_captcha_word();

                 // The button was disabled just above because the captcha box is still empty; the
                 // captcha watcher enables it once a code is typed.
                 ImageOptions imageOptions = new ImageOptions.Builder()
                               .setCrop(false) // 不进行裁剪
                                     .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
                 //设置显示图片URL
                 x.image().bind(m_imgvCode, url, imageOptions);

                 // 显示错误提示
                 Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                 break;

             // Wrong captcha: a new image is loaded with default options, the panel is already
             // visible, and the typed code is left in place.
             case HttpUtil.HTTP_BACK_CODE_PIN_WRONG:

                 // 取出返回的错误信息
                 Cmd_S_LoginErrorBean cmdLoginErrorBean =
                         GsonUtil.getModle(result, Cmd_S_LoginErrorBean.class);
                 // 取出验证码图片的URL
                 String pic_url = cmdLoginErrorBean.getResponse().getStr_captcha_url();
                 // 取出验证码字串
                 m_strCaptchaWord = cmdLoginErrorBean.getResponse().getStr_captcha_word();

                 // Unlike the first captcha load, this call passes no ImageOptions, so the image
                 // library's defaults apply.
                 x.image().bind(m_imgvCode, pic_url);


                 // 显示错误提示
                 Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                 break;

             // 其他默认错误提示
             default:
                 // Clearing the captcha box fires its watcher, which disables login while the
                 // panel is visible.
                 m_edtCode.setText("");

                 // 显示错误提示
                 Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                 // Every other code only shows the server message after the captcha box is
                 // cleared.
                 break;
        }
    }
}
