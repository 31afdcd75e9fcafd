/*
 * Lets the user pick licence photos for an enterprise in one of two modes: three separate
 * certificates or one combined certificate. Tapping an image slot records which slot is pending in
 * m_nPicType and opens a picker. onActivityResult then chains the gallery or camera result into a
 * crop and then a compression, and finally calls showPic, which stores the path for that slot.
 * checkoutMsg enables Next only when every path the current mode needs is set. Next writes the
 * paths, mode and step into the enterprise record loaded by name from the intent, saves it, and
 * opens the personnel-card screen with the same name.
 */
package com.lc.xzbbusinesshelper.activities.openaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.ui.PicHelper;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.ImageUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_up_data_license)
public class UpDataLicenseAty extends BaseActivity {
	@ViewInject(R.id.txtv_title)
	private TextView m_txtvTitle;
	@ViewInject(R.id.imgbtn_right)
	private ImageButton m_imgbtnRight;
	@ViewInject(R.id.txtv_type_one)
	private TextView m_txtvTypeOne;
	@ViewInject(R.id.txtv_type_two)
	private TextView m_txtvTypeTwo;
	@ViewInject(R.id.rl_type_view_one)
	private RelativeLayout m_rlTypeViewOne;
	@ViewInject(R.id.rl_type_view_two)
	private RelativeLayout m_rlTypeViewTwo;
	@ViewInject(R.id.include_layout_one)
	private View m_incldeLayoutOne;
	@ViewInject(R.id.include_layout_two)
	private View m_incldeLayoutTwo;
	@ViewInject(R.id.include_layout_three)
	private View m_incldeLayoutThree;
	@ViewInject(R.id.include_layout_four)
	private View m_incldeLayoutFour;
	/**
	 * These are looked up inside each included layout in initView, not injected, because all four
	 * includes use the same ids imgv_photo_tip and txtv_photo_tip; scoping findViewById to each
	 * include root keeps them apart.
	 */
	private ImageView m_imgvOne;
	private ImageView m_imgvTwo;
	private ImageView m_imgvThree;
	private ImageView m_imgvFour;
	private TextView m_txtvOne;
	private TextView m_txtvTwo;
	private TextView m_txtvThree;
	private TextView m_txtvFour;
	/**
	 * Slot awaiting a picture: 0 is the combined certificate, 1 to 3 are the separate ones. It is
	 * set on tap and read only when the crop result arrives, so a later tap before that result
	 * redirects the picture.
	 */
	private int m_nPicType = 0;
	@ViewInject(R.id.imgv_card_one)
	private ImageView m_imgvCardOne;
	@ViewInject(R.id.imgv_card_two)
	private ImageView m_imgvCardTwo;
	@ViewInject(R.id.imgv_card_three)
	private ImageView m_imgvCardThree;
	/**
	 * Millisecond timestamp name given to the camera capture; the camera branch of
	 * onActivityResult rebuilds the capture path from it.
	 */
	private String m_strFileName;
	/**
	 * Crop output path; set when the gallery or camera result arrives and read again when the crop
	 * result arrives, since that result carries no path.
	 */
	private String m_strNewFilePath;
	private String m_strFileNameOnePath;
	private String m_strFileNameTwoPath;
	private String m_strFileNameThreePath;
	@ViewInject(R.id.imgv_card_all)
	private ImageView m_imgvCardAll;
	private String m_strFileNameAllPath;
	@ViewInject(R.id.btn_next)
	private Button m_btnNext;
	/**
	 * Current mode, 0 for separate certificates and 1 for combined; checkoutMsg and nextOnClick
	 * act only on these two values.
	 */
	private int m_nUpdataType = 0;
	private String m_fullName;
	private TEnterprise m_tEnterprise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// 隐藏 不显示
		m_imgbtnRight.setVisibility(View.GONE);
		m_txtvTitle.setText(R.string.s_txtv_text_up_data_card);
		// Starts disabled; only checkoutMsg enables it, once the current mode's paths are filled.
		m_btnNext.setEnabled(false);
		
		String key = getResources().getString(R.string.intent_key_enterprise_name);

		m_imgvOne = (ImageView) m_incldeLayoutOne
				.findViewById(R.id.imgv_photo_tip);
		m_imgvTwo = (ImageView) m_incldeLayoutTwo
				.findViewById(R.id.imgv_photo_tip);
		m_imgvThree = (ImageView) m_incldeLayoutThree
				.findViewById(R.id.imgv_photo_tip);
		m_imgvFour = (ImageView) m_incldeLayoutFour
				.findViewById(R.id.imgv_photo_tip);

		m_txtvOne = (TextView) m_incldeLayoutOne
				.findViewById(R.id.txtv_photo_tip);
		m_txtvTwo = (TextView) m_incldeLayoutTwo
				.findViewById(R.id.txtv_photo_tip);
		m_txtvThree = (TextView) m_incldeLayoutThree
				.findViewById(R.id.txtv_photo_tip);
	
		m_txtvFour = (TextView) m_incldeLayoutFour
				.findViewById(R.id.txtv_photo_tip);

		m_txtvOne.setText(R.string.s_txtv_text_card_one);
		m_txtvTwo.setText(R.string.s_txtv_text_card_two);
		m_txtvThree.setText(R.string.s_txtv_text_card_three);
		m_txtvFour.setText(R.string.s_txtv_text_card_all);
		m_fullName = getIntent().getStringExtra(key);
		// nextOnClick calls setters on this record without a null check, so a record must exist
		// for the name passed in the intent.
		m_tEnterprise = DBHelper.getInstance().getEnterpriseBaseInfoByName(m_fullName);
	}

	@Event(R.id.imgbtn_back)
	private void leftOnClick(View view) {
		// 返回
		finish();
	}

	@Event(R.id.txtv_type_one)
	private void typeOneOnClick(View view) {
		// 三证分开
		m_nUpdataType = 0;
		m_txtvTypeOne.setTextColor(getResources().getColor(R.color.white));
		m_txtvTypeOne.setBackgroundResource(R.drawable.border_blue_fill);
		m_txtvTypeTwo.setTextColor(getResources().getColor(R.color.blue_theme));
		m_txtvTypeTwo.setBackgroundResource(R.drawable.border_blue_thin);
		m_rlTypeViewOne.setVisibility(View.VISIBLE);
		m_rlTypeViewTwo.setVisibility(View.GONE);
		// Rechecked because each mode needs a different set of paths; a combined picture alone
		// does not enable Next in separate mode.
		checkoutMsg();
	}

	@Event(R.id.txtv_type_two)
	private void typeTwoOnClick(View view) {
		// 三证合一
		m_nUpdataType = 1;
		m_txtvTypeOne.setTextColor(getResources().getColor(R.color.blue_theme));
		m_txtvTypeOne.setBackgroundResource(R.drawable.border_blue_thin);
		m_txtvTypeTwo.setTextColor(getResources().getColor(R.color.white));
		m_txtvTypeTwo.setBackgroundResource(R.drawable.border_blue_fill);
		m_rlTypeViewOne.setVisibility(View.GONE);
		m_rlTypeViewTwo.setVisibility(View.VISIBLE);
		checkoutMsg();
	}

	@Event(R.id.imgv_card_one)
	private void imgOneOnClick(View view) {
		// 营业执照
		m_strFileName = System.currentTimeMillis() + ".jpg";
		m_nPicType = 1;
		PicHelper.choosePic(this, m_strFileName);
	}

	@Event(R.id.imgv_card_two)
	private void imgTwoOnClick(View view) {
		// 组织机构代码
		m_strFileName = System.currentTimeMillis() + ".jpg";
		m_nPicType = 2;
		PicHelper.choosePic(this, m_strFileName);
	}

	@Event(R.id.imgv_card_three)
	private void imgThreeOnClick(View view) {
		// 税务登记证
		m_strFileName = System.currentTimeMillis() + ".jpg";
		m_nPicType = 3;
		PicHelper.choosePic(this, m_strFileName);
	}

	@Event(R.id.imgv_card_all)
	private void imgAllOnClick(View view) {
		// 三证合一
		m_strFileName = System.currentTimeMillis() + ".jpg";
		m_nPicType = 0;
		PicHelper.choosePic(this, m_strFileName);
	}

	@Event(R.id.btn_next)
	private void nextOnClick(View view) {
		// Paths chosen under the other mode stay in their fields but are not written; only the
		// current mode's URLs are set on the record.
		if(m_nUpdataType == 0)
		{
			// 三证分开
				// 出错 提示用户
			if(GsonUtil.isStringNull(m_strFileNameOnePath) ||  
				GsonUtil.isStringNull(m_strFileNameTwoPath)|| 
				GsonUtil.isStringNull(m_strFileNameThreePath)	)
			{
				Toast.makeText(this, R.string.str_select_enterprise_info_3, Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				m_tEnterprise.setBusinessLicenceURL( m_strFileNameOnePath );
				m_tEnterprise.setOrgCodeCertificateURL(m_strFileNameTwoPath);;
				m_tEnterprise.setTaxRegCertificateURL( m_strFileNameThreePath );;
			}
		}
		else  if(1 == m_nUpdataType)
		{
			if(GsonUtil.isStringNull(m_strFileNameAllPath))
			{
				Toast.makeText(this, R.string.str_select_enterprise_info_3, Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				m_tEnterprise.setThreeInOneCardURL( m_strFileNameAllPath);
			}
		}
		// The mode is saved as the same 0 or 1 flag held in m_nUpdataType.
		m_tEnterprise.setIsThreeInOne(m_nUpdataType); //是否三证合一
		m_tEnterprise.setOperationStep(TEnterprise.STEP_4);  //下一步操作 的引导， 需要跳转的界面
		
		// Saved before leaving because the next screen receives only the enterprise name and must
		// read the record back.
		DBHelper.getInstance().setEnterpriseInfo(m_tEnterprise);
		
		// 跳转到 上传人员信息证件
		Intent intent = new Intent(UpDataLicenseAty.this,
				UpDataPersonnelCardAty.class);
		String key = getResources().getString(R.string.intent_key_enterprise_name);
		intent.putExtra(key, m_fullName);
		startActivity(intent);
	}

	/**
	 * 界面回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the pending slot and its earlier picture stay
		// unchanged.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == PicHelper.REQUEST_CODE_GALLERY) {
				// 选择系统图片后的返回
				if (data == null) {
					Toast.makeText(UpDataLicenseAty.this, "读取文件失败~~",
							Toast.LENGTH_SHORT).show();
				} else {
					String strPicturePath = PicHelper.getLocalChoosePicName(
							UpDataLicenseAty.this, data);
					// Each crop gets a new timestamped output path in the temp folder, with a 1024
					// by 768 target size.
					m_strNewFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";
					PicHelper.progressCutPic(UpDataLicenseAty.this,
							strPicturePath, m_strNewFilePath, 1024, 768);
				}
			} else if (requestCode == PicHelper.REQUEST_CODE_CAMERA) {
				// 选择系统相机后的返回
				String strfilePath = PicHelper.s_strTempPath + m_strFileName;
				m_strNewFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";
				PicHelper.progressCutPic(UpDataLicenseAty.this, strfilePath,
						m_strNewFilePath, 1024, 768);
			} else if (requestCode == PicHelper.REQUEST_CODE_CUT) {
				// 截图后的返回
				PicHelper.compressPic(UpDataLicenseAty.this, m_strNewFilePath,
						70);
				// m_nPicType still holds the slot from the most recent tap, which decides where
				// this path is stored.
				showPic(m_nPicType, m_strNewFilePath);//显示图片

			}
		}
	}

	/**
	 * Stores the path in the field for the slot, swaps that slot's tip icon and text to the done
	 * state, previews the image at 180 by 180, then reruns checkoutMsg so Next reflects the new
	 * path.
	 */
	private void showPic(int picType, String picPath) {
		switch(picType)
		{
			case 0:
			{
				m_strFileNameAllPath = picPath;
				m_imgvFour.setImageResource(R.drawable.img_right);
				m_txtvFour.setText(R.string.s_txtv_text_license_done);
				ImageUtil.showNetImageView(m_imgvCardAll, m_strFileNameAllPath, 0, 180, 180, 0);
			}
			break;
			
			case 1:
			{
				m_strFileNameOnePath = picPath;
				m_imgvOne.setImageResource(R.drawable.img_right);
				m_txtvOne.setText(R.string.s_txtv_text_license_done);
				ImageUtil.showNetImageView(m_imgvCardOne, m_strFileNameOnePath, 0, 180, 180, 0);
			}
			break;
			
			case 2:
			{
				m_strFileNameTwoPath = picPath;
				m_imgvTwo.setImageResource(R.drawable.img_right);
				m_txtvTwo.setText(R.string.s_txtv_text_license_done);
				ImageUtil.showNetImageView(m_imgvCardTwo, m_strFileNameTwoPath, 0, 180, 180, 0);
			}
			break;
			
			
			case 3:
			{
				m_strFileNameThreePath = picPath;
				m_imgvThree.setImageResource(R.drawable.img_right);
				m_txtvThree.setText(R.string.s_txtv_text_license_done);
				ImageUtil.showNetImageView(m_imgvCardThree, m_strFileNameThreePath, 0, 180, 180, 0);
			}
			break;
			
			// An unknown slot type stores nothing; checkoutMsg still runs and leaves the state
			// unchanged.
			default:
			break;
		}
		
		checkoutMsg();
	}

	/**
	 * In separate mode all three paths must be non-empty; for example, with one and two set but
	 * three still null, Next stays disabled. Combined mode needs only the combined path. Any other
	 * mode value leaves the button as it was.
	 */
	private void checkoutMsg() {
		if(m_nUpdataType == 0)
		{
			if(GsonUtil.isStringNull(m_strFileNameOnePath) || 
					GsonUtil.isStringNull(m_strFileNameTwoPath)||
					GsonUtil.isStringNull(m_strFileNameThreePath)	)
			{
				m_btnNext.setEnabled(false);
			}
			else
			{
				m_btnNext.setEnabled(true);
			}
		}
		else  if(1 == m_nUpdataType)
		{
			if(GsonUtil.isStringNull(m_strFileNameAllPath))
			{
				m_btnNext.setEnabled(false);
			}
			else
			{
				m_btnNext.setEnabled(true);
			}
		}
	}

}
