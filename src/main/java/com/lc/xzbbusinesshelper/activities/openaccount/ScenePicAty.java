/*
 * Lets the user take an on-site photo for an enterprise record, crop and compress it, and then
 * submit the whole record to the server. The enterprise is loaded from the local database by the
 * full name passed in the Intent. Camera and crop both run through PicHelper and return in
 * onActivityResult, which sets the photo path that enables the submit button. Submitting first
 * stores the photo path and edit time locally and then posts the record as JSON. On success, each
 * picture type the server lists is queued in UpLoadService, the record moves to the upload step,
 * and the user returns to the drafts list or the main screen.
 */
package com.lc.xzbbusinesshelper.activities.openaccount;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.activities.drafts.DraftsAty;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_QuiklyOpen;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_QuiklyOpen;
import com.lc.xzbbusinesshelper.bean.local.UpDataPicBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.service.UpLoadService;
import com.lc.xzbbusinesshelper.ui.DialogManager;
import com.lc.xzbbusinesshelper.ui.PicHelper;
import com.lc.xzbbusinesshelper.utils.ActivityCollector;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.ImageUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 将现场拍摄照片上传界面的功能封装到该界面
 */
@ContentView(R.layout.activity_scene_pic)
public class ScenePicAty extends BaseActivity{

    /**
     * Tip icon, switched to the img_right drawable once a cropped photo is ready.
     */
    @ViewInject(R.id.imgv_photo_tip)
    private ImageView imgv_photoTip;

    /**
     * Tip text beside the icon; only a successful crop changes it.
     */
    @ViewInject(R.id.txtv_photo_tip)
    private TextView txtv_photoTip;

    /**
     * 标题
     */
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;
    /**
     * 导航右侧按钮
     */
    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;

    /**
     * 拍照上传
     */
    @ViewInject(R.id.imgv_live_pic)
    private ImageView m_imgvLivePic;

    /**
     * 待添加企业数据库基本信息
     */
    private TEnterprise m_tEnterprise;

    /**
     * 拍照原始照片名称
     */
    private String m_strFileName;

    /**
     * 拍照新照片路径
     */
    private String m_strNewFilePath;

    /**
     * 裁剪目标路径，裁剪完成后才成为新照片路径
     */
    private String m_strCutFilePath;


    /**
     * 提交数据按钮，在照片已经拍摄后，该按钮enable，执行提交操作
     */
    @ViewInject(R.id.btn_up_data)
    private Button m_btnUpData;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file name saved in onSaveInstanceState, so a camera result that
        // arrives after the screen was recreated still points at the file the camera wrote.
        if (savedInstanceState != null) {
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
        // Uses the same "file_name" key that onCreate reads back.
        outState.putString("file_name", m_strFileName);
    }

    /**
     * 初始化界面内容
     */
    private void initView(){
        //隐藏label按钮
        m_imgbtnRight.setVisibility(View.GONE);
        //设置label标题
        m_txtvTitle.setText(R.string.s_txtv_text_live_pic);
        // The tip starts with the since-pic text; a successful crop in onActivityResult replaces
        // it with the license-done text.
        txtv_photoTip.setText(R.string.s_txtv_text_since_pic);

        //获取企业名称
        String key = getResources().getString(R.string.intent_key_enterprise_name);

        //按钮默认设置为false
        m_btnUpData.setEnabled(false);


        //企业名称
        String fullName;
        //从Intent中获取企业名称
        fullName = getIntent().getStringExtra(key);
        //从数据库中提取企业信息
        m_tEnterprise = DBHelper.getInstance().getEnterpriseBaseInfoByName(fullName);

    }

    //返回按钮
    @Event(R.id.imgbtn_left)
    private void leftOnClick(View view){
        // Leaves without writing to the database, because the enterprise record is only saved in
        // upDataOnClick.
        finish();
    }

    /**
     * 现场拍摄照片按钮
     */
    @Event(R.id.imgbtn_live_pic)
    private void liveOnClick(View view) {
        //对临时路径文件进行处理，同时加入时间戳来确保路径重复率非常低
        m_strFileName = System.currentTimeMillis() + ".jpg";
        // The name is kept in a field because the camera answers through onActivityResult, which
        // rebuilds the full path as PicHelper.s_strTempPath plus this name.
        PicHelper.choosePicOnlyCamera(ScenePicAty.this, m_strFileName);

    }

    /**
     * 提交照片数据按钮
     */
    @Event(R.id.btn_up_data)
    private void upDataOnClick(View view) {
        // The button is enabled only after a crop, but this check still stops a submit when no
        // cropped photo path exists.
        if (GsonUtil.isStringNull(m_strNewFilePath)) {
            Toast.makeText(ScenePicAty.this, R.string.str_select_enterprise_info_3, Toast.LENGTH_SHORT).show();
        } else {
            //在没有上传图片之前，也执行数据库保存操作
            //更新照片信息
            m_tEnterprise.setLivePicUrl(m_strNewFilePath);
            //更新数据库中记录的编辑时间
            m_tEnterprise.setEditDatetime(System.currentTimeMillis());
            // Saving before the request keeps the photo path even if the request fails, and
            // getFilePath type 10 later reads this stored path when uploads are queued.
            DBHelper.getInstance().setEnterpriseInfo(m_tEnterprise);

            //发送网络请求
            sendHttpMsg();
        }
    }

    /**
     * Builds a Cmd_C_QuiklyOpen from the account name and password in shared preferences plus
     * every enterprise field, and posts it as one JSON string in the "param" body field; the
     * callback either shows an error dialog or queues the picture uploads.
     */
    private void sendHttpMsg() {
        RequestParams params = new RequestParams("https://helper.example/xzbapp/QuiklyOpen");
        // Both credentials default to an empty string when shared preferences hold no value.
        String strUserName = (String) SharePreferenceUtil.get(ScenePicAty.this,
                "user_name", "");

        String strPassWord = (String) SharePreferenceUtil.get(ScenePicAty.this,
                "pass_word","");

        Cmd_C_QuiklyOpen cmd_c_quiklyOpen = new Cmd_C_QuiklyOpen();
        cmd_c_quiklyOpen.setAccount_Number(strUserName);
        cmd_c_quiklyOpen.setPassword(strPassWord);
        // Each field passes "-" as the fallback to GsonUtil.getContext, so the request carries a
        // placeholder where the record has no value.
        cmd_c_quiklyOpen.setCompany_Name(GsonUtil.getContext(m_tEnterprise.getFullName(),"-"));
        cmd_c_quiklyOpen.setRegister_Number(GsonUtil.getContext(m_tEnterprise.getRegisterNum(),"-"));
        cmd_c_quiklyOpen.setSociology_Number(GsonUtil.getContext(m_tEnterprise.getUniformSocialCreditCode(),"-"));
        //企业信息中没有组织机构代码(显示为"-")，OrgCodeCertificateURL存的是证件照片路径
        cmd_c_quiklyOpen.setInsitutions_Number("-");
        cmd_c_quiklyOpen.setRegistered_Capital(GsonUtil.getContext(m_tEnterprise.getRegisterCapital(),"-"));
        // The legal person name fills both Legal_Person here and Legal_Person_Name further down.
        cmd_c_quiklyOpen.setLegal_Person(GsonUtil.getContext(m_tEnterprise.getLegalPersonName(),"-"));
        cmd_c_quiklyOpen.setEnterprise_Type(GsonUtil.getContext(m_tEnterprise.getEnterpriseType(),"-"));
        cmd_c_quiklyOpen.setEstablishment_Date(GsonUtil.getContext(m_tEnterprise.getRegisterDate(),"-"));
        cmd_c_quiklyOpen.setBusiness_Scope(GsonUtil.getContext(m_tEnterprise.getOperationScope(),"-"));
        cmd_c_quiklyOpen.setCompany_Address(GsonUtil.getContext(m_tEnterprise.getAdress(),"-"));
        cmd_c_quiklyOpen.setOperating_Period(GsonUtil.getContext(m_tEnterprise.getBusinessTerm(),"-"));
        cmd_c_quiklyOpen.setIssue_Date(GsonUtil.getContext(m_tEnterprise.getIssue_date(),"-"));
        cmd_c_quiklyOpen.setRegistration_Authority(GsonUtil.getContext(m_tEnterprise.getRegisterAuthority(),"-"));
        cmd_c_quiklyOpen.setOperating_State(GsonUtil.getContext(m_tEnterprise.getOperationState(),"-"));
        cmd_c_quiklyOpen.setOpen_Name(GsonUtil.getContext(m_tEnterprise.getBankAccount(),"-"));
        cmd_c_quiklyOpen.setBank_Branch(GsonUtil.getContext(m_tEnterprise.getBranchBank(),"-"));
        cmd_c_quiklyOpen.setPublic_Account(GsonUtil.getContext(m_tEnterprise.getPublicAccount(),"-"));
        cmd_c_quiklyOpen.setBank_Account(GsonUtil.getContext(m_tEnterprise.getAccountBank(),"-"));
        cmd_c_quiklyOpen.setOpen_Account_City(GsonUtil.getContext(m_tEnterprise.getAccountCity(),"-"));
        cmd_c_quiklyOpen.setCompany_Abbreviation(GsonUtil.getContext(m_tEnterprise.getEnterpriseForShort(),"-"));
        cmd_c_quiklyOpen.setManagement_Address(GsonUtil.getContext(m_tEnterprise.getOperationLocation(),"-"));
        // The numeric industry ID becomes text by string concatenation before the fallback is
        // applied.
        cmd_c_quiklyOpen.setindustry(GsonUtil.getContext("" + m_tEnterprise.getIndustryID(),"-"));
        cmd_c_quiklyOpen.setManager_Name(GsonUtil.getContext(m_tEnterprise.getAdministratorName(),"-"));
        cmd_c_quiklyOpen.setTel(GsonUtil.getContext(m_tEnterprise.getAdministratorPhone(),"-"));
        cmd_c_quiklyOpen.setEmail(GsonUtil.getContext(m_tEnterprise.getAdministratorMail(),"-"));
        cmd_c_quiklyOpen.setLegal_Person_Name(GsonUtil.getContext(m_tEnterprise.getLegalPersonName(),"-"));
        cmd_c_quiklyOpen.setLegal_Person_ID(GsonUtil.getContext(m_tEnterprise.getLegalPersonID(),"-"));
        cmd_c_quiklyOpen.setControl_Person_Name(GsonUtil.getContext(m_tEnterprise.getOwnerName(),"-"));
        cmd_c_quiklyOpen.setControl_Person_ID(GsonUtil.getContext(m_tEnterprise.getOwnerID(),"-"));
        // The three-in-one flag is sent as the status field and turned into text the same way.
        cmd_c_quiklyOpen.setStatus(GsonUtil.getContext(""+m_tEnterprise.getIsThreeInOne(),"-"));

        String param = GsonUtil.getStringForObject(cmd_c_quiklyOpen);
        params.addBodyParameter("param", param);
        HttpUtil.send(this,params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is first read as a plain Bean_S_Base so its code can be checked; a
                // non-OK code shows the server's own message.
                Bean_S_Base bean = GsonUtil.getModle(result, Bean_S_Base.class);
                if (bean != null && bean.getCode() != HttpUtil.HTTP_BACK_CODE_OK) {
                    DialogManager.showOneButtonMessageBox(ScenePicAty.this,
                            bean.getMsg(), null,
                            ScenePicAty.this.getString(R.string.s_txtv_dialog_button));
                    // For the enterprise-name-already-exists code, the local record is also
                    // deleted by its full name.
                    if (bean.getCode() == HttpUtil.HTTP_BACK_CODE_ENTERPRISE_NAME_HAVE) {
                        //删除本地该企业数据
                        DBHelper.getInstance().removeEnterpriseByFullName(m_tEnterprise.getFullName());
                    }
                }else {
                    // Reached when the base parse gave null or the code was OK; the reply is
                    // parsed again as Cmd_S_QuiklyOpen to get the company ID and the picture list.
                    Cmd_S_QuiklyOpen cmd_s_quiklyOpen = GsonUtil.getModle(result, Cmd_S_QuiklyOpen.class);
                    if (cmd_s_quiklyOpen != null && cmd_s_quiklyOpen.getCode() == HttpUtil.HTTP_BACK_CODE_OK) {
                        //获取照片路径提交到线程中
                        for (int i=0;i< cmd_s_quiklyOpen.getResponse().getAry_picture().size();i++) {

                            /**
                             * 构建上传照片管理bean，并自动添加到照片上传服务中，执行后台自动上传
                             */
                            UpDataPicBean tempBean = new UpDataPicBean();
                            // Each picture entry becomes one upload job built from the server's
                            // company ID and picture type, upload type 1, and the local path for
                            // that type.
                            tempBean.setNCompanyCustomerId(cmd_s_quiklyOpen.getResponse().getCompany_Id());
                            tempBean.setType(cmd_s_quiklyOpen.getResponse().getAry_picture().get(i).getType());
                            tempBean.setN_uploadType(1);
                            // getFilePath reads the path from the enterprise record for this type;
                            // any type outside 1 to 10 gives an empty path.
                            String path = getFilePath(cmd_s_quiklyOpen.getResponse().getAry_picture().get(i).getType());
                            tempBean.setFilePath(path);
                            tempBean.setStrEnterprise(m_tEnterprise.getFullName());
                            // Jobs are handed to UpLoadService, so uploading goes on in the
                            // background after this screen closes.
                            UpLoadService.addPicToUploadList(ScenePicAty.this, tempBean);
                        }
                        //将operationStep状态修改为6
                        m_tEnterprise.setOperationStep(TEnterprise.STEP_UPLOAD_PIC);
                        // The step change is written together with the record, so the stored
                        // enterprise moves past this screen even before any picture finishes
                        // uploading.
                        DBHelper.getInstance().setEnterpriseInfo(m_tEnterprise);

                        //本地退出
                        DialogManager.showOneButtonMessageBox(ScenePicAty.this,
                                ScenePicAty.this.getString(R.string.s_txtv_text_open_finish), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Searches the tracked activity stack for a DraftsAty; if
                                        // one is open, the flow returns to the drafts list, and
                                        // otherwise it returns to MainFragmentAty.
                                        boolean isFromDraft = false;
                                        for (Activity act :
                                            ActivityCollector.activityStackAry) {
                                            if (act instanceof DraftsAty) {
                                                isFromDraft = true;
                                                break;
                                            }
                                        }

                                        Intent intent;
                                        if (isFromDraft) {
                                            intent = new Intent(ScenePicAty.this, DraftsAty.class);
                                        } else {
                                            intent = new Intent(ScenePicAty.this, MainFragmentAty.class);
                                        }

                                        //返回草稿箱或主界面
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of
                                        // the target in the task is brought forward and the
                                        // activities above it are finished.
                                        startActivity(intent);
                                        // This screen is finished explicitly as well.
                                        finish();
                                    }
                                }, ScenePicAty.this.getString(R.string.btn_confirm));
                    } else {
                        // An OK base code whose reply then fails to parse, or carries a non-OK
                        // code, ends here with the generic failure dialog.
                        DialogManager.showOneButtonMessageBox(ScenePicAty.this,
                                ScenePicAty.this.getString(R.string.s_txtv_text_open_failed), null,
                                ScenePicAty.this.getString(R.string.s_txtv_dialog_button));

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error shows the same failure dialog; the record saved before the
                // request stays in the database.
                DialogManager.showOneButtonMessageBox(ScenePicAty.this,
                        ScenePicAty.this.getString(R.string.s_txtv_text_open_failed), null,
                        ScenePicAty.this.getString(R.string.s_txtv_dialog_button));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request is treated the same as an error.
                DialogManager.showOneButtonMessageBox(ScenePicAty.this,
                        ScenePicAty.this.getString(R.string.s_txtv_text_open_failed), null,
                        ScenePicAty.this.getString(R.string.s_txtv_dialog_button));
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 选择/拍摄照片后回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or crop leaves every path and the button state as they were.
        if (resultCode != RESULT_CANCELED) {
            //拍照，单独使用PicHelper内封装方法处理
            if (requestCode == PicHelper.REQUEST_CODE_CAMERA) {
                //获取照片名称
                String strfilePath = PicHelper.s_strTempPath + m_strFileName;
                //重新生成新的名称
                m_strCutFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";

                //剪切照片
                PicHelper.progressCutPic(ScenePicAty.this, strfilePath, m_strCutFilePath,
                        1024, 768);
                //裁剪照片，单独使用PicHelper内封装方法处理
            } else if(requestCode == PicHelper.REQUEST_CODE_CUT) {
                // The crop target path is set only after a camera result; if it is empty, an error
                // toast is shown and no photo path is adopted.
                if (!GsonUtil.isStringNull(m_strCutFilePath)) {
                    // Only a finished crop becomes the new photo path, so the submit button
                    // depends on the crop result and not on the raw camera shot.
                    m_strNewFilePath = m_strCutFilePath;
                    //压缩照片
                    PicHelper.compressPic(ScenePicAty.this, m_strNewFilePath, 70);
                    //根据文件的路径名获取到对应的ImageView
                    ImageUtil.showNetImageView(m_imgvLivePic, m_strNewFilePath,
                            0,180,180,0);
                    // Icon and text switch to the done state only on this successful crop path.
                    imgv_photoTip.setImageResource(R.drawable.img_right);
                    txtv_photoTip.setText(R.string.s_txtv_text_license_done);
                } else {
                    Toast.makeText(ScenePicAty.this, R.string.str_error_null, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after either result so that the submit button follows m_strNewFilePath.
            checkoutMsg();
        }
    }

    /**
     * 检测照片是否已经拍摄完成
     */
    private void checkoutMsg() {
        // An empty path disables submit and a set path enables it; this is the only place the
        // button is enabled.
        if (GsonUtil.isStringNull(m_strNewFilePath)) {
            //现场照片未拍摄
            m_btnUpData.setEnabled(false);
        } else {
            //现场照片已经拍摄
            m_btnUpData.setEnabled(true);
        }
    }

    /**
     * Maps a picture type from the server reply to the local path stored on the enterprise record
     * at call time; types 1 to 10 match the cases below, and any other type returns the empty
     * default, so that upload job gets an empty path.
     */
    private String getFilePath(int nType) {
        String strPath = "";
        switch (nType) {
            case 1:
                //开户许可证
                strPath = m_tEnterprise.getAccountImageURL();
                break;
            case 2:
                //营业执照
                strPath = m_tEnterprise.getBusinessLicenceURL();
                break;
            case 3:
                //组织机构
                strPath = m_tEnterprise.getOrgCodeCertificateURL();
                break;
            case 4:
                //税务登记
                strPath = m_tEnterprise.getTaxRegCertificateURL();
                break;
            case 5:
                //三证合一
                strPath = m_tEnterprise.getThreeInOneCardURL();
                break;
            case 6:
                //法人身份证正面照
                strPath = m_tEnterprise.getLegalPersonIDHeadsPath();
                break;
            case 7:
                //法人身份证背面照
                strPath = m_tEnterprise.getLegalPersonIDTailsPath();
                break;
            case 8:
                //实际控制人身份证正面照
                strPath = m_tEnterprise.getOwnerIDHeadsPath();
                break;
            case 9:
                // 实际控制人身份证背面照
                strPath = m_tEnterprise.getOwnerIDTailsPath();
                break;
            case 10:
                //现场拍照
                strPath = m_tEnterprise.getLivePicUrl();
                break;
        }
        return strPath;
    }
}
