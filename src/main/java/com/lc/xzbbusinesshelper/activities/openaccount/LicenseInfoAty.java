/*
 * Collects a company's bank account details and a photo of its license, stores them in the local
 * enterprise record and moves on to the next step. On creation it loads the TEnterprise matching
 * the name passed in the intent and puts the same watcher on five text fields, so every edit
 * reruns checkoutMsg. Tapping the image starts PicHelper's picker. onActivityResult sends a
 * gallery or camera result into a crop, and a finished crop becomes the photo, which is compressed
 * and shown. Next writes the fields, the photo path and the step marker to the record, then opens
 * SupplementInfoAty with the same name.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.PicHelper;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.ImageUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 执照信息
 */
@ContentView(R.layout.activity_license_info)
public class LicenseInfoAty extends BaseActivity {

    /*标题栏*/
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;
    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;
    /*下一步*/
    @ViewInject(R.id.btn_next)
    private Button m_btnNext;
    /*开户名称*/
    @ViewInject(R.id.edt_open_name)
    private EditText m_edtOpenName;
    /*银行名称*/
    @ViewInject(R.id.edt_bank_name)
    private EditText m_edtBankName;
    /*对公账户*/
    @ViewInject(R.id.edt_card_number)
    private EditText m_edtCardNumber;
    /*开户行*/
    @ViewInject(R.id.edt_open_bank)
    private EditText m_edtOpenBank;
    /*开户行城市*/
    @ViewInject(R.id.edt_open_bank_city)
    private EditText m_edtOpenBankCity;
    /*图片整理描述*/
    @ViewInject(R.id.txtv_photo_tip)
    private TextView m_txtvPhotoTip;
    /*图片提示图标*/
    @ViewInject(R.id.imgv_photo_tip)
    private ImageView m_imgvPhotoTip;
    /*营业执照*/
    @ViewInject(R.id.imgv_license)
    private ImageView m_imgvLicense;

    /*intent数据*/
    private String m_fullName;
    /*选择的图片名称*/
    private String m_strFileName;
    /*压缩后图片存放地址*/
    private String m_strNewFilePath;
    /*裁剪目标地址,裁剪完成后才成为图片地址*/
    private String m_strCutFilePath;
    /*TEnterprise数据*/
    private TEnterprise m_tEnterprise;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the camera file name is restored here; imgvOnClick sets it and the camera
            // branch of onActivityResult reads it back to find the new photo.
            m_strFileName = savedInstanceState.getString("file_name");
        }
        // initView runs after the restore, so its watchers and lookup see any restored state.
        initView();
    }

    /**
     * The system may recreate this screen while the camera is in front; the photo's name comes
     * back with it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("file_name", m_strFileName);
    }

    private void initView() {
        m_imgbtnRight.setVisibility(View.GONE);
        m_txtvTitle.setText(R.string.s_txtv_open_certificates);
        m_txtvPhotoTip.setText(R.string.s_txtv_text_license);

        //数据
        String key = getResources().getString(R.string.intent_key_enterprise_name);
        // Next stays disabled until checkoutMsg finds every field and a cropped photo present,
        // which can only happen after a text change or a finished crop.
        m_btnNext.setEnabled(false);
        m_fullName = getIntent().getStringExtra(key);
        // The result can be null if no record matches; nextOnClick repeats the lookup before
        // writing.
        m_tEnterprise = DBHelper.getInstance().getEnterpriseBaseInfoByName(m_fullName.trim());

        //监听
        m_edtOpenName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each field's watcher calls checkoutMsg and then adjusts its own gravity through
                // CommonTools.
                checkoutMsg();
                CommonTools.setTextMilutiGravity(m_edtOpenName);
            }
        });

        m_edtBankName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
                CommonTools.setTextMilutiGravity(m_edtBankName);
            }
        });

        m_edtCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
                CommonTools.setTextMilutiGravity(m_edtCardNumber);
            }
        });

        m_edtOpenBank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
                CommonTools.setTextMilutiGravity(m_edtOpenBank);
            }
        });

        m_edtOpenBankCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkoutMsg();
                CommonTools.setTextMilutiGravity(m_edtOpenBankCity);
            }
        });

    }

    /**
     * 检测输入并更新UI
     */
    private void checkoutMsg() {
        // All six values must pass GsonUtil.isStringNull for Next to be enabled. For example, with
        // all five fields typed but no crop finished, m_strNewFilePath is still null and the
        // button stays disabled.
        if (GsonUtil.isStringNull(m_strNewFilePath)
                || GsonUtil.isStringNull(m_edtOpenName.getText().toString())
                || GsonUtil.isStringNull(m_edtBankName.getText().toString())
                || GsonUtil.isStringNull(m_edtCardNumber.getText().toString())
                || GsonUtil.isStringNull(m_edtOpenBank.getText().toString())
                || GsonUtil.isStringNull(m_edtOpenBankCity.getText().toString())) {
            m_btnNext.setEnabled(false);
        } else {
            m_btnNext.setEnabled(true);
        }
    }

    /**
     * 左边按钮处理
     *
     * @param v view
     */
    @Event(R.id.btn_left)
    private void leftOnClick(View v) {
        // Leaves the screen without saving anything typed here.
        finish();
    }

    /**
     * 执照图片处理
     *
     * @param v view
     */
    @Event(R.id.imgv_license)
    private void imgvOnClick(View v) {
        // The timestamped name is kept in a field and saved across recreation, because the camera
        // result handler rebuilds the photo path as PicHelper.s_strTempPath plus this name.
        m_strFileName = System.currentTimeMillis() + ".jpg";
        PicHelper.choosePic(this, m_strFileName);
    }


    /**
     * 下一步处理
     *
     * @param v view
     */
    @Event(R.id.btn_next)
    private void nextOnClick(View v) {
        String strOpenName = m_edtOpenName.getText().toString();
        String strBankName = m_edtBankName.getText().toString();
        String strCardNumber = m_edtCardNumber.getText().toString();
        String strOpenBank = m_edtOpenBank.getText().toString();
        String strOpenBankCity = m_edtOpenBankCity.getText().toString();

        // The five fields are checked again here even though the button state already depends on
        // them. The photo is checked separately further down.
        if (GsonUtil.isStringNull(strOpenName)
                || GsonUtil.isStringNull(strBankName)
                || GsonUtil.isStringNull(strCardNumber)
                || GsonUtil.isStringNull(strOpenBank)
                || GsonUtil.isStringNull(strOpenBankCity)) {
            Toast.makeText(this, R.string.str_select_enterprise_info_2, Toast.LENGTH_SHORT).show();
            return;
        } else {
            //数据更新
            if (m_tEnterprise == null) {
                // Repeats the lookup in case onCreate found no record for this name.
                m_tEnterprise = DBHelper.getInstance().getEnterpriseBaseInfoByName(m_fullName.trim());
            }
            if (m_tEnterprise == null) {
                Toast.makeText(this, R.string.str_error_no_data_error, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The open name is stored through setBankAccount and the bank name through
                // setBranchBank. The step is set to STEP_2 and the record is written before the
                // photo is checked.
                m_tEnterprise.setBankAccount(strOpenName);
                m_tEnterprise.setBranchBank(strBankName);
                m_tEnterprise.setPublicAccount(strCardNumber);
                m_tEnterprise.setAccountBank(strOpenBank);
                m_tEnterprise.setAccountCity(strOpenBankCity);
                m_tEnterprise.setAccountImageURL(m_strNewFilePath);
                m_tEnterprise.setOperationStep(TEnterprise.STEP_2);
                DBHelper.getInstance().setEnterpriseInfo(m_tEnterprise);

                // Because the record was already saved, pressing Next without a photo still stores
                // the text fields and step, then stops here with a toast instead of navigating.
                if (GsonUtil.isStringNull(m_strNewFilePath)) {
                    Toast.makeText(this, R.string.str_select_enterprise_info_3, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The next screen receives the untrimmed name under the same intent key used to
                // open this one.
                Intent intent = new Intent(this, SupplementInfoAty.class);
                String key = getResources().getString(R.string.intent_key_enterprise_name);
                intent.putExtra(key, m_fullName);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored entirely, so a cancelled crop leaves the previous photo
        // and button state unchanged.
        if (resultCode != RESULT_CANCELED) {
            // 12289: 相册选图, 12290: 拍照, 12291: 裁剪完成
            if (requestCode == PicHelper.REQUEST_CODE_GALLERY) {
                // A gallery result with no intent data gives nothing to resolve, so only a toast
                // is shown.
                if (data == null) {
                    Toast.makeText(this, "读取文件失败~~", Toast.LENGTH_SHORT).show();
                } else {
                    // The picked image's path comes from the returned intent. It is then cropped
                    // into a fresh timestamped file in the temp directory, with 1024 and 768
                    // passed as the crop arguments.
                    String strPicturePath = PicHelper.getLocalChoosePicName(this, data);
                    m_strCutFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";
                    PicHelper.progressCutPic(this, strPicturePath, m_strCutFilePath, 1024, 768);
                }
            } else if (requestCode == PicHelper.REQUEST_CODE_CAMERA) {
                // The camera wrote its photo to the temp directory under the name chosen in
                // imgvOnClick. That file is cropped into a separate new file, so the original is
                // not overwritten.
                String strfilePath = PicHelper.s_strTempPath + m_strFileName;
                m_strCutFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";
                PicHelper.progressCutPic(this, strfilePath, m_strCutFilePath, 1024, 768);
            } else if (requestCode == PicHelper.REQUEST_CODE_CUT) {
                // m_strCutFilePath is only set just before a crop is launched here. If it is empty
                // when the crop result arrives, there is no target to use and a toast is shown.
                if (!GsonUtil.isStringNull(m_strCutFilePath)) {
                    m_strNewFilePath = m_strCutFilePath;
                    // The crop target becomes the photo path and is compressed with quality
                    // argument 70 in place. It is then shown in the license image, and the tip
                    // icon and text switch to the done state.
                    PicHelper.compressPic(this, m_strNewFilePath, 70);
                    ImageUtil.showNetImageView(m_imgvLicense, m_strNewFilePath, 0, 180, 180, 0);
                    m_imgvPhotoTip.setImageResource(R.drawable.img_right);
                    m_txtvPhotoTip.setText(R.string.s_txtv_text_license_done);
                    // Rechecks the form because the photo path is one of the six conditions for
                    // enabling Next.
                    checkoutMsg();
                } else {
                    Toast.makeText(this, R.string.str_error_null, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
