/*
 * Feedback screen: the send button follows whether the text box holds text. Tapping it builds a
 * Cmd_C_Feedback from the saved user name, password, the stored user's real name and the message.
 * That object is serialized to JSON as the "param" body field and posted to HttpUrl.FEED_BACK_URL
 * through HttpUtil. While the request runs, a progress dialog shows and the button is disabled,
 * and onFinished restores both. Server code HTTP_BACK_CODE_OK shows a confirmation that closes the
 * screen, while any other code, error or cancellation shows a failure box and keeps the typed
 * message.
 */
package com.lc.xzbbusinesshelper.activities.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_Feedback;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TUser;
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

/*
 * 程序名:SuggestAty
 * 功能描述:建议页面
*/

@ContentView(R.layout.activity_suggest)
public class SuggestAty extends BaseActivity {

    @ViewInject(R.id.btn_send)
    private Button m_btnSend;

    @ViewInject(R.id.edt_suggest_msg)
    private EditText m_edtSuggestMsg;

    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;

    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;

    /**
     * showDialog creates this on first use and then reuses it for every later send.
     */
    private ProgressDialog m_pdDialog;

    private String m_strUserName;
    private String m_strPassWord;

    /**
     * This record is looked up by the saved user name, and its real name is put into each feedback
     * request.
     */
    private TUser m_tUser;


    /*
    功能描述:处理类生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /*
    功能描述:初始化显示
     */
    private void initView() {
        m_imgbtnRight.setVisibility(View.GONE);
        m_txtvTitle.setText(R.string.s_txtv_suggest);

        //获得默认信息
        m_strUserName = (String)SharePreferenceUtil.get(this, "user_name" ,"");
        m_strPassWord = (String)SharePreferenceUtil.get(this, "pass_word" ,"");
        // The lookup runs once when the screen is created, so every send from this screen uses the
        // same record.
        m_tUser = DBHelper.getInstance().getUserInfoByName(m_strUserName);

        //建议内容更改
        m_edtSuggestMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enabled state is recomputed after every edit; for example, deleting the last
                // character gives length 0 and disables send.
                if (s.length() > 0) {
                    m_btnSend.setEnabled(true);
                } else {
                    m_btnSend.setEnabled(false);
                }
                // At 200 characters or more only a toast appears; this code does not cut the text,
                // and the toast repeats on each edit while the length stays at 200 or above.
                if(s.toString().length() >= 200) {
                    Toast.makeText(SuggestAty.this, R.string.str_cannot_input_more, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
    功能描述:返回
     */
    @Event(R.id.imgbtn_left)
    private void leftOnClick(View view) {
        finish();
    }

    /*
    功能描述:发送
     */
    @Event(R.id.btn_send)
    private void sendOnClick(View view) {
        String strMsg = m_edtSuggestMsg.getText().toString();
        // The watcher only fires after an edit, so before any typing the button keeps its layout
        // state; this check stops an empty message from being sent.
        if (strMsg == null || "".equals(strMsg) || strMsg.length() == 0) {
            Toast.makeText(this, "请输入建议~~", Toast.LENGTH_SHORT).show();
            return;
        }

        //获得地址
        RequestParams params = new RequestParams(HttpUrl.FEED_BACK_URL);

        //获得数据
        Cmd_C_Feedback cmdBean = new Cmd_C_Feedback();

        {
            // The saved credentials go with every request, and getRealName is called on the record
            // fetched in initView.
            cmdBean.setAccount_Number(m_strUserName);
            cmdBean.setPassword(m_strPassWord);
            cmdBean.setFeedback_name(m_tUser.getRealName());
            cmdBean.setFeedback_Content(strMsg);
        }

        //转为JSon数组
        String strPost = GsonUtil.getStringForObject(cmdBean);

        //加入请求参数
        params.addBodyParameter("param", strPost);

        // Showing the dialog and disabling the button before sending keeps a second tap from
        // posting the same feedback while the request is in flight.
        showDialog(true);
        m_btnSend.setEnabled(false);

        //发送请求
        HttpUtil.send(this, params, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                Bean_S_Base base = GsonUtil.getModle(result, Bean_S_Base.class);
                // Only HTTP_BACK_CODE_OK counts as success, and every other code falls through to
                // the failure box.
                switch (base.getCode()) {
                    case HttpUtil.HTTP_BACK_CODE_OK:
                        DialogManager.showOneButtonMessageBox(SuggestAty.this, SuggestAty.this.getString(R.string.s_txtv_send_finish), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The screen closes only once the user confirms the success box.
                                finish();
                            }
                        }, SuggestAty.this.getString(R.string.btn_confirm));
                        break;
                    default:
                        // With a null listener the box just dismisses, and the user stays on the
                        // screen with the text intact to try again.
                        DialogManager.showOneButtonMessageBox(SuggestAty.this, SuggestAty.this.getString(R.string.s_txtv_send_failed), null, getString(R.string.s_txtv_dialog_button));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogManager.showOneButtonMessageBox(SuggestAty.this, SuggestAty.this.getString(R.string.s_txtv_send_failed), null, getString(R.string.s_txtv_dialog_button));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                DialogManager.showOneButtonMessageBox(SuggestAty.this, SuggestAty.this.getString(R.string.s_txtv_send_failed), null, getString(R.string.s_txtv_dialog_button));
            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancellation alike, so the button and dialog
                // are always reset, even while a result box is still open.
                m_btnSend.setEnabled(true);
                showDialog(false);
            }
        });
    }

    /*
    功能描述:显示等待对话框
     */
    private void showDialog(boolean blShow) {
        if (m_pdDialog == null) {
            m_pdDialog = new ProgressDialog(this);
        }

        if (blShow) {
            m_pdDialog.setTitle("正在发送中~~~");
            m_pdDialog.show();

        } else {
            // The isShowing check makes a hide call harmless when the dialog was created but never
            // shown.
            if (m_pdDialog.isShowing()) {
                m_pdDialog.dismiss();
            }
        }

    }

}
