/*
 * Lets the user photograph or pick a business-card image, pre-fills five customer fields from a
 * recognition call on that image, and submits the edited fields to the server. Control runs from
 * the card click through PicHelper to onActivityResult, which stores the cropped image path in
 * m_strVCardURL. getCardMsg then recognises the card on a worker thread and posts to handler,
 * which writes the results into the fields. Every field edit and every new image re-runs
 * checkoutMsg, which decides whether Save is enabled. Saving validates the fields, stores a
 * TCustomer through DBHelper and sends the command; on success it queues the card image for upload
 * and caches its path in preferences.
 */
package com.lc.xzbbusinesshelper.activities.customerinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_AddCustomerInfo;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_AddClientInfo;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_VcCardBean;
import com.lc.xzbbusinesshelper.bean.local.UpDataPicBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TCustomer;
import com.lc.xzbbusinesshelper.service.UpLoadService;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.DialogManager;
import com.lc.xzbbusinesshelper.ui.PicHelper;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.ImageUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;
import com.lc.xzbbusinesshelper.utils.StringMatcher;

import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加客户信息界面
 */
@ContentView(R.layout.activity_add_customer_info)
public class AddCustomerInfoAty extends BaseActivity
{
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;
    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;
    @ViewInject(R.id.imgv_customer_card)
    private ImageView m_imgvCustomerCard;
    @ViewInject(R.id.txtv_photo_tip)
    private TextView m_txtvPhotoTip;
    @ViewInject(R.id.imgv_photo_tip)
    private ImageView m_imgvPhotoTip;
    @ViewInject(R.id.edt_customer_name)
    private EditText m_edtCustomerName;
    @ViewInject(R.id.edt_duties)
    private EditText m_edtDuties;
    @ViewInject(R.id.edt_phone)
    private EditText m_edtPhone;
    @ViewInject(R.id.edt_company_name)
    private EditText m_edtCompanyName;
    @ViewInject(R.id.edt_company_address)
    private EditText m_edtCompanyAddress;
    @ViewInject(R.id.btn_save)
    private Button m_btnSave;//保存按钮
    /**
     * Starts empty, so Save stays disabled until a card image has been cropped. onActivityResult
     * sets it to the crop target path, which is then shown, recognised, uploaded and cached.
     */
    private String m_strVCardURL = "";//名片索引

    /**
     * Name of the camera photo inside PicHelper.s_strTempPath. It is chosen before the camera
     * starts and read back in onActivityResult to find the shot.
     */
    private String m_strFileName;

    /**
     * Set in onBtnClickSave just before the request, so the success callback can build the
     * preference key from its company and customer names.
     */
    private TCustomer m_tCustomer;//缓存 当前 客户实例

    @Override
    protected void  onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before initView, so a camera result that arrives after recreation can still
            // find the photo file.
            m_strFileName = savedInstanceState.getString("file_name");
        }
        initView();
    }

    /**
     * The system may recreate this screen while the camera is in front; the photo's name comes
     * back with it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under file_name, the same key onCreate reads back.
        outState.putString("file_name", m_strFileName);
    }


    private void initView() {

        // The right-hand title button is hidden and Save starts disabled; checkoutMsg is the only
        // code here that enables it.
        m_imgbtnRight.setVisibility(View.GONE);
        m_txtvTitle.setText(R.string.s_txtv_text_add_customer);
        m_txtvPhotoTip.setText(R.string.s_txtv_text_customer_card_pic);
        m_btnSave.setEnabled(false);
        CommonTools.disableTextViewInput(this, m_edtCustomerName, false, 50);
        CommonTools.disableTextViewInput(this, m_edtDuties, false, 50);
        // The phone field is given 11 as its argument, the same length at which its watcher checks
        // the number.
        CommonTools.disableTextViewInput(this, m_edtPhone, true, 11);
        CommonTools.disableTextViewInput(this, m_edtCompanyName, false, 50);
        CommonTools.disableTextViewInput(this, m_edtCompanyAddress, false, 50);

        CommonTools.setGravityWhenMultiLine(m_edtCustomerName);
        CommonTools.setGravityWhenMultiLine(m_edtDuties);
        CommonTools.setGravityWhenMultiLine(m_edtPhone);
        CommonTools.setGravityWhenMultiLine(m_edtCompanyName);
        CommonTools.setGravityWhenMultiLine(m_edtCompanyAddress);

        // 监听输入框变化
        m_edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The number is checked only when the length is exactly 11, so shorter input shows
                // no toast. afterTextChanged re-runs checkoutMsg as for the other fields.
                if (s.toString().length() == 11)
                {
                    if (!StringMatcher.isMobileNO(m_edtPhone.getText().toString()))
                    {
                        Toast.makeText(AddCustomerInfoAty.this, getString(R.string.str_login_text_name_isnot_phone),//请输入正确的手机号
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
            }
        });

        m_edtCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
            }
        });
        m_edtDuties.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
            }
        });
        m_edtCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
            }
        });
        m_edtCompanyAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
            }
        });
    }

    /**
     * 检测是否所有字段都含有字符
     */
    private void checkoutMsg() {
        // Save is enabled only when all five fields have text and a card image path is set. The
        // watchers of all five fields re-run this after each edit.
        if (GsonUtil.isStringNull(m_edtCompanyAddress.getText().toString())
           ||GsonUtil.isStringNull(m_edtCompanyName.getText().toString())
           ||GsonUtil.isStringNull(m_edtDuties.getText().toString())
           ||GsonUtil.isStringNull(m_edtCustomerName.getText().toString())
           ||GsonUtil.isStringNull(m_edtPhone.getText().toString())
           ||GsonUtil.isStringNull(m_strVCardURL))
        {
            m_btnSave.setEnabled(false);
        }
        else
        {
            m_btnSave.setEnabled(true);
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    @Event(R.id.btn_left)
    private void leftOnClick(View view) {
        finish();
    }

    /**
     * 拍照或选择名片图片
     *
     * @param view
     */
    @Event(R.id.imgv_customer_card)
    private void imgvCustomerCardOnClick(View view) {
        // A fresh name is made on each tap, a millisecond count plus .jpg, so each capture goes to
        // a new file. The name is kept in m_strFileName for onActivityResult and saved across
        // recreation.
        m_strFileName = System.currentTimeMillis() + ".jpg";
        PicHelper.choosePic(this, m_strFileName);
    }


    /**
     * 保存添加的客户信息
     *
     * @param view
     */
    @Event(R.id.btn_save)
    private void onBtnClickSave(View view) {
        //获取要提交的 内容 并 去除 首尾的 空白信息
        String strCustomerName = m_edtCustomerName.getText().toString().trim();
        // Each value is trimmed and then passed through StringMatcher.replaceText. These cleaned
        // strings, not the raw field text, are what gets checked and sent.
        strCustomerName = StringMatcher.replaceText(strCustomerName);
        String strDuties = m_edtDuties.getText().toString().trim();
        strDuties = StringMatcher.replaceText(strDuties);
        String strPhoneNum = m_edtPhone.getText().toString().trim();//去除首尾空白
        strPhoneNum = StringMatcher.replaceText(strPhoneNum);
        String strCompanyName = m_edtCompanyName.getText().toString().trim();
        strCompanyName = StringMatcher.replaceText(strCompanyName);
        String strCompanyAddress = m_edtCompanyAddress.getText().toString().trim();//去除首尾空白
        strCompanyAddress = StringMatcher.replaceText(strCompanyAddress);

        // This repeats the checkoutMsg test, but on the cleaned values instead of the raw field
        // text, and it shows a toast instead of just disabling the button.
        if (GsonUtil.isStringNull(m_strVCardURL) ||  GsonUtil.isStringNull(strCustomerName) || GsonUtil.isStringNull(strDuties)
                || GsonUtil.isStringNull(strPhoneNum) || GsonUtil.isStringNull(strCompanyName) || GsonUtil.isStringNull(strCompanyAddress))
        {
            Toast.makeText(this, R.string.str_select_enterprise_info_2, Toast.LENGTH_SHORT).show();
            return;
        }

        // The stored user id defaults to 0 when none was saved; it becomes the owner id of the
        // local customer record.
        int nUserID = (Integer) SharePreferenceUtil.get(this, "user_id", 0);

        // An empty cleaned field stops here with a dialog. Otherwise the phone must pass
        // isMobileNO, the same check the phone watcher applies at 11 characters.
        if (strCustomerName.length() == 0 || strDuties.length() == 0 || strPhoneNum.length() == 0
                || strCompanyName.length() == 0 || strCompanyAddress.length() == 0) {
            //显示信息填写不完整
            DialogManager.showOneButtonMessageBox(this,
                    getString(R.string.str_input_client_info),//您输入的客户信息不完整！
                    null, getString(R.string.s_txtv_dialog_button));//确定
            return;
        }
        else if (!StringMatcher.isMobileNO(strPhoneNum)) {//移动版麻烦大家填写手机号码！
            DialogManager.showOneButtonMessageBox(this,
                    getString(R.string.str_text_dialog_no_call),
                    null, getString(R.string.s_txtv_dialog_button));//确定
            return;
        }

        //网络连接 提交数据

        String strUserName = (String) SharePreferenceUtil.get(this, "user_name", "");
        String strPassWord = (String) SharePreferenceUtil.get(this, "pass_word", "");
        // The command carries the stored account name and password along with the five cleaned
        // fields. Both credentials default to empty strings when none were saved.
        Cmd_C_AddCustomerInfo cmd_c_addClientInfo = new Cmd_C_AddCustomerInfo();//create a command
        cmd_c_addClientInfo.setAccount(strUserName);
        cmd_c_addClientInfo.setPassword(strPassWord);
        cmd_c_addClientInfo.setTel(strPhoneNum);
        cmd_c_addClientInfo.setCompanyAddress(strCompanyAddress);
        cmd_c_addClientInfo.setCompanyName(strCompanyName);
        cmd_c_addClientInfo.setUserName(strCustomerName);
        cmd_c_addClientInfo.setPosition(strDuties);

        // The customer is built and handed to DBHelper before the request is sent, so this step
        // runs whatever the server later answers. The card path stored with it is the local crop
        // path.
        m_tCustomer = new TCustomer();//构造客户
        m_tCustomer.initItem(0, nUserID, strCompanyName, strCompanyAddress, strCustomerName, strDuties, strPhoneNum,
                m_strVCardURL, 0, 0);
        DBHelper.getInstance().setCutomerInfo(m_tCustomer);
        sendHttpMsg(cmd_c_addClientInfo);
    }

    /**
     * 发送http命令
     */
    private void sendHttpMsg(Cmd_C_AddCustomerInfo cmd_c_addClientInfo)
    {
        // The command is serialised to JSON by GsonUtil and sent as a single body parameter named
        // param.
        RequestParams entity = new RequestParams("https://api.example/xzbapp/Customer/Add");
        String param = GsonUtil.getStringForObject(cmd_c_addClientInfo);
        entity.addBodyParameter("param", param);
        HttpUtil.send(AddCustomerInfoAty.this, entity, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error shows the add-failed dialog and leaves the screen open, so the
                // user can tap Save again.
                DialogManager.showOneButtonMessageBox(AddCustomerInfoAty.this,
                        getString(R.string.s_txtv_add_customer_failed),
                        null, getString(R.string.s_txtv_dialog_button));//确定
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                // An empty response body is handled the same way as an error.
                if (GsonUtil.isStringNull(result))//返回数据为空
                {
                    DialogManager.showOneButtonMessageBox(AddCustomerInfoAty.this,
                            getString(R.string.s_txtv_add_customer_failed),
                            null, getString(R.string.s_txtv_dialog_button));//确定
                }
                else
                {
                    // The body is parsed twice: first as Bean_S_Base only to read the status code,
                    // then, on the OK code, as Cmd_S_AddClientInfo to reach the new customer id.
                    Bean_S_Base bean = GsonUtil.getModle(result, Bean_S_Base.class);
                    switch (bean.getCode())
                    {
                        case HttpUtil.HTTP_BACK_CODE_OK://成功返回
                            Cmd_S_AddClientInfo cmd_s_addClientInfo = GsonUtil.getModle(result, Cmd_S_AddClientInfo.class);
                            if (cmd_s_addClientInfo != null)//成功
                            {
                                UpDataPicBean tempBean = new UpDataPicBean();
                                // The queued upload entry pairs the customer id returned by the
                                // server with the local cropped card file.
                                tempBean.setN_uploadType(3);
                                tempBean.setNCompanyCustomerId(cmd_s_addClientInfo.getResponse().getCustomer_id());
                                tempBean.setFilePath(m_strVCardURL);
                                // After queueing, the path is cached under a key made of the
                                // company name joined directly to the customer name; for example,
                                // ABC and Wang give the key ABCWang.
                                UpLoadService.addPicToUploadList(AddCustomerInfoAty.this, tempBean);
                                //缓存本地 名片图片路径
                                SharePreferenceUtil.put(AddCustomerInfoAty.this,
                                        m_tCustomer.getCompanyName() + m_tCustomer.getCustomerName(), m_strVCardURL);
                                // Only this success dialog passes a listener, and its button
                                // finishes the activity. The other dialogs here pass null and keep
                                // the screen open.
                                DialogManager.showOneButtonMessageBox(AddCustomerInfoAty.this,
                                        getString(R.string.s_txtv_add_customer_finish),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AddCustomerInfoAty.this.finish();
                                            }
                                        }, getString(R.string.btn_confirm));//确定
                            }
                            else//失败
                            {
                                DialogManager.showOneButtonMessageBox(AddCustomerInfoAty.this,
                                        getString(R.string.s_txtv_add_customer_failed),
                                        null, getString(R.string.s_txtv_dialog_button));//确定
                            }

                            break;
                        // A code other than the three handled here gives no feedback, and the
                        // screen stays open.
                        case HttpUtil.HTTP_BACK_CODE_ENTERPRISE_OPEN://企业账号未开通
                            Toast.makeText(AddCustomerInfoAty.this,R.string.str_text_enterprise_open, Toast.LENGTH_SHORT).show();
                            break;
                        case HttpUtil.HTTP_BACK_CODE_ENTERPRISE_NAME_HAVE://您添加的该客户已经存在
                            DialogManager.showOneButtonMessageBox(AddCustomerInfoAty.this,
                                    getString(R.string.str_text_enterprise_exist),
                            null, getString(R.string.s_txtv_dialog_button));//确定
                     break;
                    }
                }
            }
        });
    }
    /**
     * 拍照完毕，或图库选择完毕返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that is not cancelled is handled as a completed pick or capture. A cancelled
        // one leaves the previous image and path in place.
        if (resultCode != RESULT_CANCELED) {//需要 进行图片剪切
            String strfilePath = "";
            switch (requestCode) {
                case PicHelper.REQUEST_CODE_GALLERY://图库选择
                    if (data == null) {
                        // A gallery result with no Intent shows a toast and returns before the
                        // path, preview or Save state change.
                        Toast.makeText(AddCustomerInfoAty.this, "读取文件失败~~",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // A null or empty path from the gallery returns silently, without the
                        // toast that the missing-data case shows.
                        strfilePath = PicHelper.getLocalChoosePicName(AddCustomerInfoAty.this, data);
                        if (strfilePath == null || strfilePath.length() == 0) {
                            return;
                        }

                        // The crop output is a new timestamped file in the temp folder, separate
                        // from the picked source. Gallery crops end in .jpg, while camera crops
                        // end in .png.
                        m_strVCardURL = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";
                        PicHelper.progressCutPic(this, strfilePath, m_strVCardURL, 1024, 768);
                    }
                    break;

                case PicHelper.REQUEST_CODE_CAMERA://拍照
                    // The camera source is the file named before capture, which is why
                    // m_strFileName must survive recreation.
                    strfilePath = PicHelper.s_strTempPath + m_strFileName;

                    m_strVCardURL = PicHelper.s_strTempPath + System.currentTimeMillis() + ".png";
                    PicHelper.progressCutPic(this, strfilePath, m_strVCardURL, 1024, 768);
                    break;
                // For any other request code, m_strVCardURL keeps its previous value, and the
                // display and recognition steps below still run with it.
                default:
                    break;
            }


            // The cropped path is shown at 180 by 180 with R.drawable.img_card as the placeholder,
            // and the tip icon and text switch to the done state.
            ImageUtil.showNetImageView(m_imgvCustomerCard,
                    m_strVCardURL,
                    R.drawable.img_card,
                    180, 180, 0);
            m_imgvPhotoTip.setImageResource(R.drawable.img_right);
            m_txtvPhotoTip.setText(R.string.s_txtv_text_license_done);

            // Setting m_strVCardURL fires no text watcher, so checkoutMsg is called here to
            // re-evaluate Save. Recognition then starts on the same path, and its results can
            // overwrite what the user has typed.
            checkoutMsg();
            getCardMsg(m_strVCardURL);
        }
    }


    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled there. The worker thread in getCardMsg uses it to reach the views: message 1001
     * opens the scanning dialog and 1002 closes it and fills the fields.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 1001:
                    DialogManager.showDialog(AddCustomerInfoAty.this, true, true,
                            getString(R.string.str_text_dialog_scan));//正在识别名片，请稍后
                    break;

                case 1002:
                    DialogManager.showDialog(AddCustomerInfoAty.this, false, true, "");

                    // When recognition failed, returned nothing, or returned vCard text, the bean
                    // is null and the fields keep their current text.
                    if(m_cmdSVcCardBean != null)
                    {
                        // Each field takes only the first entry of its list and is cleared when
                        // that list is missing or empty. The setText calls fire the watchers, so
                        // checkoutMsg and the phone-length check run on the new text.
                        if(m_cmdSVcCardBean.getName()!=null
                                &&m_cmdSVcCardBean.getName().size()>0)
                        {
                            // Family and given names are joined with no separator; for example,
                            // Zhang and San give ZhangSan.
                            String name = m_cmdSVcCardBean.getName().get(0).getItem().getFamily_name()
                                    + m_cmdSVcCardBean.getName().get(0).getItem().getGiven_name();
                            CommonTools.setTextAndChangeGravity(m_edtCustomerName, name);
                        }
                        else
                        {
                            m_edtCustomerName.setText("");
                        }

                        if(m_cmdSVcCardBean.getTitle()!=null
                                &&m_cmdSVcCardBean.getTitle().size()>0)
                        {
                            String duties = m_cmdSVcCardBean.getTitle().get(0).getItem();
                            CommonTools.setTextAndChangeGravity(m_edtDuties,duties);
                        }
                        else
                        {
                            m_edtDuties.setText("");
                        }

                        if(m_cmdSVcCardBean.getTelephone()!=null
                                &&m_cmdSVcCardBean.getTelephone().size()>0)
                        {
                            String phoneNum = m_cmdSVcCardBean.getTelephone().get(0).getItem().getNumber();
                            CommonTools.setTextAndChangeGravity(m_edtPhone,phoneNum);
                        }
                        else
                        {
                            m_edtPhone.setText("");
                        }

                        if(m_cmdSVcCardBean.getOrganization()!=null
                                &&m_cmdSVcCardBean.getOrganization().size()>0)
                        {
                            String companyName = m_cmdSVcCardBean.getOrganization().get(0).getItem().getName();
                            CommonTools.setTextAndChangeGravity(m_edtCompanyName,companyName);
                        }
                        else
                        {
                            m_edtCompanyName.setText("");
                        }

                        if(m_cmdSVcCardBean.getAddress()!=null
                                &&m_cmdSVcCardBean.getAddress().size()>0)
                        {
                            // Country, locality and street are concatenated in that order, without
                            // separators.
                            String address = m_cmdSVcCardBean.getAddress().get(0).getItem().getCountry()
                                    + m_cmdSVcCardBean.getAddress().get(0).getItem().getLocality()
                                    + m_cmdSVcCardBean.getAddress().get(0).getItem().getStreet();
                            CommonTools.setTextAndChangeGravity(m_edtCompanyAddress, address);
                        }
                        else
                        {
                            m_edtCompanyAddress.setText("");
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Written by the worker thread in getCardMsg and read by handler on message 1002; each
     * recognition run replaces it.
     */
    private Cmd_S_VcCardBean m_cmdSVcCardBean;//名片识别命令

    /**
     * 后台识别名片图片，结果交给 handler 填写输入框
     */
    private void getCardMsg(final String path)
    {
        // Recognition runs off the main thread because cardRecognize may block and can throw
        // IOException. Both the normal path and the IOException path post 1002 after posting 1001,
        // so the dialog that was opened is closed again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    handler.sendEmptyMessage(1001);
                    String result = HttpUtil.cardRecognize(path, 0);
                    // A result containing BEGIN:VCARD is not parsed, and an empty result also
                    // clears the bean, so handler leaves the fields alone in both cases. Any other
                    // text is parsed as JSON into Cmd_S_VcCardBean.
                    if(!GsonUtil.isStringNull(result)
                            &&!result.contains("BEGIN:VCARD"))
                    {
                        m_cmdSVcCardBean = GsonUtil.getModle(result, Cmd_S_VcCardBean.class);
                    }
                    else
                    {
                        m_cmdSVcCardBean=null;
                    }
                    handler.sendEmptyMessage(1002);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A failed request closes the dialog too and leaves the fields unchanged.
                    m_cmdSVcCardBean = null;
                    handler.sendEmptyMessage(1002);
                }
            }
        }).start();
    }
}
