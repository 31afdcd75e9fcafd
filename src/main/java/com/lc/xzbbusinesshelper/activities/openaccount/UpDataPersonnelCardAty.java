/*
 * Collects the legal representative's and the agent's names, ID numbers and front and back ID-card
 * photos for the enterprise named in the launch intent, then saves them to that enterprise's
 * record and opens AgreementContentAty. Each tapped photo slot starts a pick or capture, then a
 * crop, then compression, after which showPic stores the path and updates the slot. For each front
 * side it also starts a background recognition request whose result comes back through the Handler
 * and fills the matching name and number fields. checkoutMsg re-runs after every text edit and
 * every stored picture, so the Next button stays enabled only while all eight values are
 * non-empty.
 */
package com.lc.xzbbusinesshelper.activities.openaccount;

import android.app.Activity;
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
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_CardIdBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.DialogManager;
import com.lc.xzbbusinesshelper.ui.PicHelper;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.ImageUtil;
import com.lc.xzbbusinesshelper.utils.StringMatcher;

import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_up_data_personnel_card)
public class UpDataPersonnelCardAty extends BaseActivity
{
	/**
	 * Holds the recognition result being filled in. The worker thread in getCardIdMsg sends its
	 * own result with its message, and the handler sets it here before reading it.
	 */
	private Cmd_S_CardIdBean m_cmdSCardIdBean;

	@ViewInject(R.id.txtv_title)
	private TextView m_txtvTitle;// 标题
	@ViewInject(R.id.imgbtn_right)
	private ImageButton m_imgbtnRight;// 右侧按钮

	/**
	 * Enterprise name read from the launch intent; it is used to load the record and is passed on
	 * under the same intent key.
	 */
	private String m_fullName;
	/**
	 * Loaded once in initView; nextOnClick writes the collected values into this same object and
	 * saves it.
	 */
	private TEnterprise m_tEnterprise;// 当前企业的实体

	@ViewInject(R.id.edt_enterprise_name)
	private EditText m_edtEnterpriseName;// 法定代表人
	@ViewInject(R.id.edt_enterprise_card_number)
	private EditText m_edtEnterpriseCardNumber;// 证件号码
	@ViewInject(R.id.edt_manager_name)
	private EditText m_edtManagerName;// 经办人
	@ViewInject(R.id.edt_manager_card_number)
	private EditText m_edtManagerCardNumber;// 证件号码

	@ViewInject(R.id.btn_next)
	private Button m_btnNext;// 下一步按钮
	@ViewInject(R.id.btn_sync)
	private Button m_btnSync;// 同步

	@ViewInject(R.id.imgv_corporation_card_heads)
	private ImageView m_imgvCorporationCardHeads;// 法定代表人身份证正面
	@ViewInject(R.id.imgv_corporation_card_tails)
	private ImageView m_imgvCorporationCardTails;// 法定代表人身份证反面
	@ViewInject(R.id.imgv_manager_card_heads)
	private ImageView m_imgvManagerCardHeads;// 法经办人身份证正面
	@ViewInject(R.id.imgv_manager_card_tails)
	private ImageView m_imgvManagerCardTails;// 法经办人身份证反面

	@ViewInject(R.id.include_layout_corporation_card_heads)
	private View m_includeLayoutCorporationCardHeads;// 法定代表人身份证正面
	@ViewInject(R.id.include_layout_corporation_card_tails)
	private View m_includeLayoutCorporationCardTails;// 法定代表人身份证反面
	@ViewInject(R.id.include_layout_manager_card_heads)
	private View m_includeLayoutManagerCardHeads;// 法经办人身份证正面
	@ViewInject(R.id.include_layout_manager_card_tails)
	private View m_includeLayoutManagerCardTails;// 法经办人身份证反面

	/**
	 * These four tip icons and the four labels below sit inside the include layouts; initView
	 * looks them up and showPic switches each one to its done state.
	 */
	private ImageView imgv_corporationCardHeads;// 法定代表人身份证正面
	private ImageView imgv_corporationCardTails;// 法定代表人身份证反面
	private ImageView imgv_managerCardHeads;// 法经办人身份证正面
	private ImageView imgv_managerCardTails;// 法经办人身份证反面

	private TextView txtv_corporationCardHeads;// 法定代表人身份证正面
	private TextView txtv_corporationCardTails;// 法定代表人身份证反面
	private TextView txtv_managerCardHeads;// 法经办人身份证正面
	private TextView txtv_managerCardTails;// 法经办人身份证反面

	// 证件图片的本地路径
	private String m_strCorporationCardHeadsPath = "";// 法定代表人身份证正面
	private String m_strCorporationCardTailsPath = "";// 法定代表人身份证反面
	private String m_strManagerCardHeadsPath = "";// 法经办人身份证正面
	private String m_strManagerCardTailsPath = "";// 法经办人身份证反面

	/**
	 * Set when a crop is started and read back when the crop result arrives, so one crop must
	 * finish before the next one starts.
	 */
	private String m_strNewFilePath;// 照片裁剪后的存储路径
	/**
	 * Set by the tapped slot before the picker opens and read only when the crop returns, so it
	 * decides which slot receives the finished image.
	 */
	private int m_nPicType = 0;// 0 :法定代表人身份证正面 1:法定代表人身份证反面
								// 2:法经办人身份证正面 3:法经办人身份证反面
	private String m_strFileName;// 文件名称

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initView reads the injected views at once, so they must already be filled when
		// super.onCreate returns.
		super.onCreate(savedInstanceState);
		// 初始化控件
		initView();
	}

	/** 初始化控件 */
	private void initView()
	{
		m_imgbtnRight.setVisibility(View.GONE);
		m_txtvTitle.setText(R.string.s_txtv_text_personnel_card);

		String key = getResources().getString(R.string.intent_key_enterprise_name);
		m_fullName = getIntent().getStringExtra(key);

		m_tEnterprise = DBHelper.getInstance().getEnterpriseBaseInfoByName(m_fullName);

		// Both buttons start disabled; showPic turns sync on, and checkoutMsg turns Next on once
		// everything is present.
		m_btnNext.setEnabled(false);
		m_btnSync.setEnabled(false);

		// All four include layouts reuse the same child ids, so each lookup is scoped to its own
		// include view and not to the activity.
		imgv_corporationCardHeads = (ImageView) m_includeLayoutCorporationCardHeads
				.findViewById(R.id.imgv_photo_tip);// 法定代表人身份证正面
		imgv_corporationCardTails = (ImageView) m_includeLayoutCorporationCardTails
				.findViewById(R.id.imgv_photo_tip);// 法定代表人身份证反面
		imgv_managerCardHeads = (ImageView) m_includeLayoutManagerCardHeads
				.findViewById(R.id.imgv_photo_tip);// 法经办人身份证正面
		imgv_managerCardTails = (ImageView) m_includeLayoutManagerCardTails
				.findViewById(R.id.imgv_photo_tip);// 法经办人身份证反面

		txtv_corporationCardHeads = (TextView) m_includeLayoutCorporationCardHeads.findViewById(R.id.txtv_photo_tip);// 法定代表人身份证正面
		txtv_corporationCardTails = (TextView) m_includeLayoutCorporationCardTails.findViewById(R.id.txtv_photo_tip);// 法定代表人身份证反面
		txtv_managerCardHeads = (TextView) m_includeLayoutManagerCardHeads.findViewById(R.id.txtv_photo_tip);// 法经办人身份证正面
		txtv_managerCardTails = (TextView) m_includeLayoutManagerCardTails.findViewById(R.id.txtv_photo_tip);// 法经办人身份证反面

		txtv_corporationCardHeads.setText(R.string.s_txtv_text_idcard_front);
		txtv_corporationCardTails.setText(R.string.s_txtv_text_idcard_back);
		txtv_managerCardHeads.setText(R.string.s_txtv_text_real_idcard_front);
		txtv_managerCardTails.setText(R.string.s_txtv_text_real_idcard_back);

		// All four fields use the same watcher: after every edit, including text set by sync or by
		// a recognition result, the Next state is checked again.
		m_edtEnterpriseName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// 校验信息完整性
				checkoutMsg();
				CommonTools.setTextMilutiGravity(m_edtEnterpriseName);
			}
		});

		m_edtEnterpriseCardNumber.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// 校验信息完整性
				checkoutMsg();
				CommonTools.setTextMilutiGravity(m_edtEnterpriseCardNumber);
			}
		});

		m_edtManagerName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// 校验信息完整性
				checkoutMsg();
				CommonTools.setTextMilutiGravity(m_edtManagerName);
			}
		});

		m_edtManagerCardNumber.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// 校验信息完整性
				checkoutMsg();
				CommonTools.setTextMilutiGravity(m_edtManagerCardNumber);
			}
		});

	}

	@Event(value = R.id.btn_next)
	private void nextOnClick(View v)
	{
		String strEnterpriseName = m_edtEnterpriseName.getText().toString();
		String strEnterpriseCardNumber = m_edtEnterpriseCardNumber.getText().toString();
		String strManagerName = m_edtManagerName.getText().toString();
		String strManagerCardNumber = m_edtManagerCardNumber.getText().toString();

		// Checks run in a fixed order: empty values first, then name length, then ID format. Each
		// failure shows its own toast and returns before anything is saved.
		if (GsonUtil.isStringNull(strEnterpriseName) || GsonUtil.isStringNull(strEnterpriseCardNumber)
				|| GsonUtil.isStringNull(strManagerName) || GsonUtil.isStringNull(strManagerCardNumber)
				|| GsonUtil.isStringNull(m_strCorporationCardHeadsPath)
				|| GsonUtil.isStringNull(m_strCorporationCardTailsPath)
				|| GsonUtil.isStringNull(m_strManagerCardHeadsPath)
				|| GsonUtil.isStringNull(m_strManagerCardTailsPath))
		{
			Toast.makeText(UpDataPersonnelCardAty.this, R.string.str_select_enterprise_info_4, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Example: a one-character name fails this check and a two-character name passes; the
		// length is the string's character count.
		if (2 > strEnterpriseName.length() || 2 > strManagerName.length())
		{
			Toast.makeText(UpDataPersonnelCardAty.this, R.string.str_login_text_name_isnot_name, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Both numbers must pass StringMatcher.isIdCard; one bad number rejects the whole form.
		if (!StringMatcher.isIdCard(strEnterpriseCardNumber) || !StringMatcher.isIdCard(strManagerCardNumber))
		{
			Toast.makeText(UpDataPersonnelCardAty.this, R.string.str_login_text_name_isnot_id_number,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Only the in-memory record is changed here; setEnterpriseInfo below writes it, together
		// with the step marker.
		m_tEnterprise.setLegalPersonName(strEnterpriseName);// 法定代表人姓名
		m_tEnterprise.setLegalPersonID(strEnterpriseCardNumber);// 法定代表人身份证号
		m_tEnterprise.setOwnerName(strManagerName);// 经办人姓名
		m_tEnterprise.setOwnerID(strManagerCardNumber);// 经办人身份证号

		m_tEnterprise.setLegalPersonIDHeadsPath(m_strCorporationCardHeadsPath);// 法定代表人身份证正面本地路径
		m_tEnterprise.setLegalPersonIDTailsPath(m_strCorporationCardTailsPath);// 法定代表人身份证反面本地路径
		m_tEnterprise.setOwnerIDHeadsPath(m_strManagerCardHeadsPath);// 经办人身份证正面本地路径
		m_tEnterprise.setOwnerIDTailsPath(m_strManagerCardTailsPath);// 经办人身份证反面本地路径

		// 更新操作进度
		m_tEnterprise.setOperationStep(TEnterprise.STEP_5);
		// 保存
		DBHelper.getInstance().setEnterpriseInfo(m_tEnterprise);

		// The next screen gets the same enterprise name under the same key, so it can load the
		// record that was just saved.
		Intent intent = new Intent(UpDataPersonnelCardAty.this, AgreementContentAty.class);
		String key = getResources().getString(R.string.intent_key_enterprise_name);
		intent.putExtra(key, m_fullName);
		startActivity(intent);

	}

	@Event(value = R.id.btn_sync)
	private void onSyncClick(View v)
	{
		// Sync does nothing until both sides of the legal representative's card have been stored.
		if (null == m_strCorporationCardHeadsPath || m_strCorporationCardHeadsPath.length() == 0
				|| null == m_strCorporationCardTailsPath || m_strCorporationCardTailsPath.length() == 0)
		{
			return;
		}

		// Setting these texts fires the agent fields' watchers, so checkoutMsg runs for each of
		// them.
		m_edtManagerName.setText(m_edtEnterpriseName.getText().toString());
		m_edtManagerCardNumber.setText(m_edtEnterpriseCardNumber.getText().toString());

		// Type 4 puts the legal representative's front image into the agent's front slot without
		// recognition, so the copied text is not overwritten by a scan; type 3 stores the legal
		// representative's back image as the agent's back.
		showPic(4, m_strCorporationCardHeadsPath);
		showPic(3, m_strCorporationCardTailsPath);
	}

	@Event(value = R.id.imgv_corporation_card_heads)
	private void corporationCardHeadsOnClick(View v)
	{
		// The current time in milliseconds gives a new file name for each tap, for example
		// 1700000000000.jpg.
		m_strFileName = System.currentTimeMillis() + ".jpg";
		m_nPicType = 0;
		PicHelper.choosePic(this, m_strFileName);
	}

	@Event(value = R.id.imgv_corporation_card_tails)
	private void corporationCardTailsOnClick(View v)
	{
		m_strFileName = System.currentTimeMillis() + ".jpg";
		m_nPicType = 1;
		PicHelper.choosePic(this, m_strFileName);
	}

	@Event(value = R.id.imgv_manager_card_heads)
	private void managerCardHeadsOnClick(View v)
	{
		m_strFileName = System.currentTimeMillis() + ".jpg";
		m_nPicType = 2;
		PicHelper.choosePic(this, m_strFileName);
	}

	@Event(value = R.id.imgv_manager_card_tails)
	private void managerCardTailsOnClick(View v)
	{
		m_strFileName = System.currentTimeMillis() + ".jpg";
		m_nPicType = 3;
		PicHelper.choosePic(this, m_strFileName);
	}

	@Event(value = R.id.imgbtn_left)
	private void leftOnClick(View v)
	{
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, camera or crop returns here, so the slot and its path keep their
		// earlier values.
		if (resultCode == Activity.RESULT_CANCELED)
		{// 取消操作时返回
			return;
		}
		switch (requestCode)
		{
			case PicHelper.REQUEST_CODE_GALLERY:// 图片选择
				if (data == null)
				{
					Toast.makeText(this, "读取文件失败~~", Toast.LENGTH_SHORT).show();
				}
				else
				{
					String strPicturePath = PicHelper.getLocalChoosePicName(this, data);// 本地路径
					// The cropped copy gets its own time-based name under the temp path, so the
					// source picture is left in place.
					m_strNewFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";// 为裁剪后的图片重新命名
					PicHelper.progressCutPic(UpDataPersonnelCardAty.this, strPicturePath, m_strNewFilePath, 1024, 768);// 裁剪

				}
				break;
			case PicHelper.REQUEST_CODE_CAMERA:// 拍照
				// The camera wrote its image under the name chosen at tap time, so the same name
				// is used to find it here.
				String strfilePath = PicHelper.s_strTempPath + m_strFileName;
				m_strNewFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";// 为裁剪后的图片重新命名
				PicHelper.progressCutPic(UpDataPersonnelCardAty.this, strfilePath, m_strNewFilePath, 1024, 768);// 裁剪
				break;
			case PicHelper.REQUEST_CODE_CUT:// 裁剪
				// The compressed image is shown from the crop's output path, and m_nPicType still
				// holds the slot from the last tap.
				PicHelper.compressPic(this, m_strNewFilePath, 70);// 压缩
				showPic(m_nPicType, m_strNewFilePath);
				break;
		}
	}

	/** 显示图片 */
	private void showPic(int picType, String picPath)
	{
		// Types 0 to 3 match m_nPicType; type 4 is used only by onSyncClick.
		switch (picType)
		{
			case 0:// 法定代表人身份证正面
				m_strCorporationCardHeadsPath = picPath;

				imgv_corporationCardHeads.setImageResource(R.drawable.img_right);
				txtv_corporationCardHeads.setText(R.string.s_txtv_text_license_done);
				// The slot's own image view shows the stored local path.
				ImageUtil.showNetImageView(m_imgvCorporationCardHeads, m_strCorporationCardHeadsPath, 0, 180, 180, 0);

				// 识别证件
				getCardIdMsg(m_strCorporationCardHeadsPath, 0);

				break;
			case 1:// 法定代表人身份证反面
				m_strCorporationCardTailsPath = picPath;

				imgv_corporationCardTails.setImageResource(R.drawable.img_right);
				txtv_corporationCardTails.setText(R.string.s_txtv_text_license_done);
				ImageUtil.showNetImageView(m_imgvCorporationCardTails, m_strCorporationCardTailsPath, 0, 180, 180, 0);

				break;
			case 2:// 经办人身份证正面
				m_strManagerCardHeadsPath = picPath;

				imgv_managerCardHeads.setImageResource(R.drawable.img_right);
				txtv_managerCardHeads.setText(R.string.s_txtv_text_license_done);
				ImageUtil.showNetImageView(m_imgvManagerCardHeads, m_strManagerCardHeadsPath, 0, 180, 180, 0);

				// 识别证件
				getCardIdMsg(m_strManagerCardHeadsPath, 1);

				break;
			case 3:// 经办人身份证反面
				m_strManagerCardTailsPath = picPath;

				imgv_managerCardTails.setImageResource(R.drawable.img_right);
				txtv_managerCardTails.setText(R.string.s_txtv_text_license_done);
				ImageUtil.showNetImageView(m_imgvManagerCardTails, m_strManagerCardTailsPath, 0, 180, 180, 0);
				break;
			case 4:// 经办人沿用法定代表人身份证正面，不再识别
				m_strManagerCardHeadsPath = picPath;

				imgv_managerCardHeads.setImageResource(R.drawable.img_right);
				txtv_managerCardHeads.setText(R.string.s_txtv_text_license_done);
				ImageUtil.showNetImageView(m_imgvManagerCardHeads, m_strManagerCardHeadsPath, 0, 180, 180, 0);
				break;
		}

		// Example: after both sides of the legal representative's card are stored, both paths are
		// non-empty and sync becomes enabled; a back side alone keeps it disabled.
		if (null != m_strCorporationCardHeadsPath && m_strCorporationCardHeadsPath.length() != 0
				&& null != m_strCorporationCardTailsPath && m_strCorporationCardTailsPath.length() != 0)
		{
			m_btnSync.setEnabled(true);
		}
		else
		{
			m_btnSync.setEnabled(false);
		}

		// 校验信息完整性
		checkoutMsg();

	}

	/** 校验信息完整性 */
	private void checkoutMsg()
	{
		// Example: all four fields filled and only three photos stored leaves Next disabled;
		// storing the fourth photo enables it.
		if (!GsonUtil.isStringNull(m_edtEnterpriseName.getText().toString())
				&& !GsonUtil.isStringNull(m_edtEnterpriseCardNumber.getText().toString())
				&& !GsonUtil.isStringNull(m_edtManagerName.getText().toString())
				&& !GsonUtil.isStringNull(m_edtManagerCardNumber.getText().toString())
				&& !GsonUtil.isStringNull(m_strCorporationCardHeadsPath)
				&& !GsonUtil.isStringNull(m_strCorporationCardTailsPath)
				&& !GsonUtil.isStringNull(m_strManagerCardHeadsPath)
				&& !GsonUtil.isStringNull(m_strManagerCardTailsPath))
		{
			m_btnNext.setEnabled(true);
		}
		else
		{
			m_btnNext.setEnabled(false);
		}
	}

	/** 获取证件信息 */
	private void getCardIdMsg(final String path, final int type)
	{

		// Each call starts its own thread, so the network request runs off the main thread and its
		// results come back only through the handler.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// 1001 is sent before the request, so the scanning dialog is open while the
					// request runs.
					handler.sendEmptyMessage(1001);

					// The request blocks this worker thread until a response arrives or an
					// IOException is thrown.
					String responseMsg = HttpUtil.cardRecognize(path, 1);

					Cmd_S_CardIdBean cmdSCardIdBean = GsonUtil.getModle(responseMsg, Cmd_S_CardIdBean.class);

					// Any type other than 0 or 1 sends no result, so the dialog would stay open.
					if (type == 0)
					{
						handler.obtainMessage(1002, cmdSCardIdBean).sendToTarget();
					}
					else if (1 == type)
					{
						handler.obtainMessage(1003, cmdSCardIdBean).sendToTarget();
					}
				}
				catch (IOException e)
				{
					// On IOException 1002 carries no result, so it only closes the scanning dialog
					// and no form field changes.
					e.printStackTrace();
					handler.sendEmptyMessage(1002);
				}
			}
		}).start();

	}

	/**
	 * Message codes: 1001 opens the scanning dialog; 1002 and 1003 close it and fill the legal
	 * representative's or the agent's fields from the result the message carries.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			m_cmdSCardIdBean = (Cmd_S_CardIdBean) msg.obj;

			// msg.obj is null for 1001, so the field assignment above stores null for that
			// message.
			switch (msg.what)
			{
				// The boolean arguments differ between open and close: true here, false in 1002
				// and 1003.
				case 1001:
					DialogManager.showDialog(UpDataPersonnelCardAty.this, true, true, "正在扫描中···");
				break;
				case 1002:// 返回
					DialogManager.showDialog(UpDataPersonnelCardAty.this, false, true, "");
					// A null result leaves both fields as they are; this covers the IOException
					// path.
					if (null != m_cmdSCardIdBean)
					{
						if (!GsonUtil.isStringNull(m_cmdSCardIdBean.getName()))
						{
							CommonTools.setTextAndChangeGravity(m_edtEnterpriseName, m_cmdSCardIdBean.getName());
						}
						else
						{
							// An empty name in the result clears the field, so text from an
							// earlier scan or a manual entry is removed.
							m_edtEnterpriseName.setText("");
						}

						if (!GsonUtil.isStringNull(m_cmdSCardIdBean.getId_number()))
						{
							CommonTools.setTextAndChangeGravity(m_edtEnterpriseCardNumber, m_cmdSCardIdBean.getId_number());
						}
						else
						{
							m_edtEnterpriseCardNumber.setText("");
						}
					}
				break;

				case 1003:
					DialogManager.showDialog(UpDataPersonnelCardAty.this, false, true, "");
					// This repeats the 1002 branch for the agent's name and number fields.
					if (null != m_cmdSCardIdBean)
					{
						if (!GsonUtil.isStringNull(m_cmdSCardIdBean.getName()))
						{
							CommonTools.setTextAndChangeGravity(m_edtManagerName, m_cmdSCardIdBean.getName());
						}
						else
						{
							m_edtManagerName.setText("");
						}

						if (!GsonUtil.isStringNull(m_cmdSCardIdBean.getId_number()))
						{
							CommonTools.setTextAndChangeGravity(m_edtManagerCardNumber, m_cmdSCardIdBean.getId_number());
						}
						else
						{
							// As in 1002, a result without a number clears the field, and the
							// watcher then disables Next.
							m_edtManagerCardNumber.setText("");
						}
					}
				break;
			}
		}
	};

}
