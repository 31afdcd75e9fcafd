/*
 * Lets the user attach a photo to one data exception of an enterprise and queue it for upload.
 * Creating the screen reads the exception and company from the intent and immediately opens the
 * picture chooser through PicHelper. A gallery or camera result is sent to a crop step, and only a
 * successful crop sets m_strPicPath, shows the preview and enables Done. Done hands an
 * UpDataPicBean to UpLoadService. Confirming the dialog then returns result code 10 with the
 * caller's intent and closes the screen.
 */
package com.lc.xzbbusinesshelper.activities.enterprisedata;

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
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.bean.local.UpDataPicBean;
import com.lc.xzbbusinesshelper.service.UpLoadService;
import com.lc.xzbbusinesshelper.ui.DialogManager;
import com.lc.xzbbusinesshelper.ui.PicHelper;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.ImageUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_enterprise_addition)
public class EnterpriseAddition extends BaseActivity {
    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTittle;
    //图片执照
    @ViewInject(R.id.imgv_exception_pic)
    private ImageView m_imgvException;
    //图片标签
    @ViewInject(R.id.imgv_photo_tip)
    private ImageView m_imgvPhotoTip;
    //文字提示
    @ViewInject(R.id.txtv_photo_tip)
    private TextView m_txtvPhotoTip;
    @ViewInject(R.id.btn_done)
    private Button m_btnDone;
    /**
     * The exception id, message, company id and company name all come from the launching intent.
     * The id is sent as the upload type and the message becomes the title.
     */
    private int m_exceptionId;
    private String m_exceptionMsg;
    /**
     * Name of the camera photo inside PicHelper.s_strTempPath. It is regenerated on every picker
     * launch and saved across recreation so the camera result can still find the file.
     */
    private String m_strFileName;
    /**
     * Path of the finished crop that Done uploads. It stays "" until a crop reports RESULT_OK,
     * which keeps Done disabled until then.
     */
    private String m_strPicPath = "";
    //裁剪目标路径，裁剪完成后才成为图片路径
    private String m_strCutFilePath = "";
    private int m_nCompanyId = 0;
    private String m_strCompanyName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_exceptionId = getIntent().getIntExtra(getString(R.string.intent_key_exception_id), 0);
        m_exceptionMsg = getIntent().getStringExtra(getString(R.string.intent_key_exception_msg));
        m_nCompanyId = getIntent().getIntExtra(getString(R.string.intent_key_enterprise_id), 0);
        m_strCompanyName = getIntent().getStringExtra(getString(R.string.intent_key_enterprise_name));
        initView();
        // Restored after initView so the saved name replaces the one initView just generated.
        // Otherwise the camera case would look for a file under a name the camera never used.
        if (savedInstanceState != null) {
            m_strFileName = savedInstanceState.getString("file_name");
        }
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

    /**
     * 初始化UI
     */
    private void initView() {
        m_txtvTittle.setText(m_exceptionMsg);
        m_imgbtnRight.setVisibility(View.GONE);
        m_txtvPhotoTip.setVisibility(View.GONE);
        m_btnDone.setEnabled(false);
        m_txtvPhotoTip.setText("");
        // A millisecond timestamp gives each pick a new file name.
        m_strFileName = System.currentTimeMillis() + ".jpg";
        PicHelper.choosePic(this, m_strFileName);
    }

    @Event(R.id.imgbtn_left)
    private void leftOnClick(View v) {
        finish();
    }

    @Event(R.id.imgv_exception_pic)
    private void exceptionImgOnClick(View v) {
        m_strFileName = System.currentTimeMillis() + ".jpg";
        PicHelper.choosePic(this, m_strFileName);
    }

    @Event(R.id.btn_done)
    private void doneOnClick(View v) {
        // The upload is queued here, not sent. The bean carries the company, the exception id as
        // type and the cropped file path.
        UpDataPicBean tempBean = new UpDataPicBean();
        tempBean.setNCompanyCustomerId(m_nCompanyId);
        tempBean.setType(m_exceptionId);
        tempBean.setN_uploadType(4);
        tempBean.setFilePath(m_strPicPath);
        tempBean.setStrEnterprise(m_strCompanyName);
        UpLoadService.addPicToUploadList(this, tempBean);
        DialogManager.showOneButtonMessageBox(this, getString(R.string.str_text_dialog_add_upload),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Result code 10, with the caller's own intent handed back, is what the
                        // search screen's onActivityResult checks. It then reads the exception id
                        // and enterprise index extras from that intent.
                        EnterpriseAddition.this.setResult(10, EnterpriseAddition.this.getIntent());
                        EnterpriseAddition.this.finish();
                    }
                }, getString(R.string.btn_confirm));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery, camera or crop step returns before the Done update, leaving the
        // previous photo and button state as they were.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {

            //从相册选取
            case PicHelper.REQUEST_CODE_GALLERY:
                // The crop target is picked before the null check. It only becomes the picture
                // path once the crop reports RESULT_OK.
                m_strCutFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";
                if (null == data) {
                    Toast.makeText(this, "读取文件失败~~", Toast.LENGTH_SHORT).show();
                    return;
                }
                String strPicturePath = PicHelper.getLocalChoosePicName(this, data);
                if (strPicturePath == null || strPicturePath.length() == 0) {
                    return;
                }
                PicHelper.progressCutPic(this, strPicturePath, m_strCutFilePath, 1024, 768);

                break;
            //拍照
            case PicHelper.REQUEST_CODE_CAMERA:
                m_strCutFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";
                // The camera wrote into the temp folder under m_strFileName, so this name must
                // match the one given to choosePic.
                String strfilePath = PicHelper.s_strTempPath + m_strFileName;
                PicHelper.progressCutPic(this, strfilePath, m_strCutFilePath, 1024, 768);
                break;
            //裁剪完成
            case PicHelper.REQUEST_CODE_CUT:

                if (resultCode == RESULT_OK) {
                    m_strPicPath = m_strCutFilePath;
                    // The cropped file is compressed with 70 and then previewed at 180 by 180.
                    PicHelper.compressPic(this, m_strPicPath, 70);
                    ImageUtil.setImageOptions(180, 180, 0);
                    ImageUtil.showNetImageView(m_imgvException, m_strPicPath, 0, 180, 180, 0);
                    m_imgvPhotoTip.setImageResource(R.drawable.img_right);
                    m_txtvPhotoTip.setText(R.string.s_txtv_text_license_done);
                    m_txtvPhotoTip.setVisibility(View.VISIBLE);
                }
                break;
            default:

        }
        //图片路径不为空才使done可用
        if (GsonUtil.isStringNull(m_strPicPath)) {
            m_btnDone.setEnabled(false);
        } else {
            m_btnDone.setEnabled(true);
        }
    }
}
