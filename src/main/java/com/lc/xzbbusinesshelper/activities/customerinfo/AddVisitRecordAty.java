/*
 * Lets the user add a visit record for one client or edit an existing one, stores it in the local
 * database, and then posts it to the server. onCreate reads three values from the Intent: the
 * new/edit flag, the record being edited and the client id. initView fills the form and ties the
 * Save button's enabled state to the content text and the interest choice. On save, the record is
 * written locally with an uploaded flag of 0 and then sent as JSON. On an OK reply it is stored
 * again under the id the server returns, with the flag set to 1. m_tCurrentRecord is shared across
 * these steps, so the local write must come before the request, because the success handler
 * removes the row by that record's id.
 */
package com.lc.xzbbusinesshelper.activities.customerinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_AddVisitRecord;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_AddVisitRecord;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TVisitRecord;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.MyDateTimePicker;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_visit_record)
public class AddVisitRecordAty extends BaseActivity {
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;

    @ViewInject(R.id.edt_content)
    private EditText m_edtContent;

    @ViewInject(R.id.txtv_date)
    private TextView m_txtvDate;

    @ViewInject(R.id.imgbtn_left)
    private ImageButton m_imgbtnLeft;

    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;

    @ViewInject(R.id.btn_save)
    private Button m_btnSave;

    @ViewInject(R.id.rg_is_interest)
    private RadioGroup m_rgIsInterest;

    @ViewInject(R.id.rb_interest)
    private RadioButton m_rbInterest;

    @ViewInject(R.id.rb_uninterest)
    private RadioButton m_rbUninterest;

    /**
     * Starts as an empty record for new entries and is replaced by the Intent's serialized record
     * when editing. The same object is later filled by initItem, and its id is rewritten when the
     * server accepts it.
     */
    private TVisitRecord m_tCurrentRecord = new TVisitRecord();
    /**
     * Becomes false when the Intent lacks the flag, so such a launch takes the edit path and reads
     * the edit extra.
     */
    private boolean m_bNewRecord = true;

    /**
     * Client the record belongs to, 0 when the extra is missing. It goes into both the local row
     * and the request.
     */
    private int m_nClientID = 0;

    /**
     * Starting date handed to the picker: today in new mode, the record's stored date in edit
     * mode. Saving reads the date text view, not this field, so a date picked later is still
     * saved.
     */
    private String m_strFormatedDate = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_bNewRecord = getIntent().getBooleanExtra(getString(R.string.intent_key_new_visit), false);
        if (!m_bNewRecord) {
            m_tCurrentRecord = (TVisitRecord)getIntent().getSerializableExtra(getString(R.string.intent_key_edit_visit));
        }
        m_nClientID = getIntent().getIntExtra(getString(R.string.intent_key_client_id), 0);
        initView();
    }

    private void initView() {
        m_imgbtnLeft.setVisibility(View.VISIBLE);
        m_imgbtnRight.setVisibility(View.GONE);
        CommonTools.disableTextViewInput(this, m_edtContent, false, 50);

        if (m_bNewRecord) {
            m_txtvTitle.setText(R.string.s_txtv_add_visit_record);
            // The pattern comes from a string resource, so the date shown and the date saved share
            // that format.
            SimpleDateFormat formatter = new SimpleDateFormat(getResources().getString(R.string.str_date_format));
            Date curDate = new Date(System.currentTimeMillis());
            m_strFormatedDate = formatter.format(curDate);
            m_txtvDate.setText(m_strFormatedDate);
        } else {
            m_txtvTitle.setText(R.string.s_txtv_visit_record);
            m_edtContent.setText(m_tCurrentRecord.getContent());
            m_strFormatedDate = m_tCurrentRecord.getVisitDate();
            m_txtvDate.setText(m_tCurrentRecord.getVisitDate());
            // Intention 0 maps to "uninterested" and any other value to "interested", matching
            // save, which writes 1 for interested and 0 otherwise.
            if (m_tCurrentRecord.getIntention() == 0) {
                m_rbUninterest.setChecked(true);
            } else {
                m_rbInterest.setChecked(true);
            }
        }
        // Save is enabled only while the content is non-empty and one of the two choices is
        // checked. These listeners are attached after the prefill above, so the prefill does not
        // run them, and the button keeps its layout state until the user changes something.
        m_edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (m_rbInterest.isChecked() || m_rbUninterest.isChecked()) {
                        m_btnSave.setEnabled(true);
                    } else {
                        m_btnSave.setEnabled(false);
                    }
                } else {
                    m_btnSave.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only the text needs checking here, since any change in the group means a choice is now
        // checked.
        m_rgIsInterest.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (m_edtContent.getText().toString().length() > 0) {
                    m_btnSave.setEnabled(true);
                } else {
                    m_btnSave.setEnabled(false);
                }
            }
        });
    }

    /**
     * xUtils binds this method to the date button's click; the picker starts at m_strFormatedDate
     * and writes the chosen date into m_txtvDate.
     */
    @Event(value = R.id.btn_choose_date)
    private void showDatePicker(View view) {
        MyDateTimePicker myPicker = new MyDateTimePicker(AddVisitRecordAty.this,
                m_strFormatedDate,
                MyDateTimePicker.DATE_TYPE_YMD_AGO);
        myPicker.showDatePickerDialog(m_txtvDate);
    }

    @Event(value = R.id.imgbtn_left)
    private void leftOnClick(View view) {
        finish();
    }

    @Event(value = R.id.btn_save)
    private void onBtnClickSave(View view) {
        String strContent = m_edtContent.getText().toString();

        // The empty check is repeated because the button's first state comes from the layout, not
        // from the listeners.
        if (strContent.length() == 0) {
            Toast.makeText(AddVisitRecordAty.this, R.string.s_txtv_text_content_cannot_be_null, Toast.LENGTH_SHORT).show();
        } else {

            String strDate = m_txtvDate.getText().toString();
            // User id is read from shared preferences, defaulting to 0.
            int nUserID = (int) SharePreferenceUtil.get(AddVisitRecordAty.this, "user_id", 0);

            // Stays 0 when neither choice is checked as well as when "uninterested" is.
            int nIsInterset = 0;
            if (m_rbInterest.isChecked()) {
                nIsInterset = 1;
            }


            // New path: the record is inserted first, and its id is read back and passed to
            // initItem with the form values and an uploaded flag of 0. saveVisitRecord then writes
            // those values.
            if (m_bNewRecord) {
                DBHelper.getInstance().insertVisitRecord(m_tCurrentRecord);
                m_tCurrentRecord.initItem(m_tCurrentRecord.getId(),
                        nUserID,
                        m_nClientID,
                        strContent,
                        strDate,
                        nIsInterset,
                        0);
                DBHelper.getInstance().saveVisitRecord(m_tCurrentRecord);
            } else {
                // Edit path keeps the id: the row is deleted and the refilled record is inserted
                // under the same id. The final 0 marks it not uploaded again, even if it was
                // before.
                int tempId = m_tCurrentRecord.getId();
                DBHelper.getInstance().removeVisitRecord(tempId);
                m_tCurrentRecord.initItem(tempId,
                        nUserID,
                        m_nClientID,
                        strContent,
                        strDate,
                        nIsInterset,
                        0);
                DBHelper.getInstance().insertVisitRecord(m_tCurrentRecord);
            }

            // Credentials come from shared preferences, defaulting to empty strings, and travel in
            // the request body with the record fields.
            String strUserName = (String)SharePreferenceUtil.get(AddVisitRecordAty.this, "user_name", "");
            String strPassWord = (String)SharePreferenceUtil.get(AddVisitRecordAty.this, "pass_word", "");
            Cmd_C_AddVisitRecord cmd_c_addVisitRecord = new Cmd_C_AddVisitRecord();
            cmd_c_addVisitRecord.setAccount_Number(strUserName);
            cmd_c_addVisitRecord.setPassword(strPassWord);
            cmd_c_addVisitRecord.setClient_Id(m_nClientID);
            cmd_c_addVisitRecord.setDate_Time(strDate);
            cmd_c_addVisitRecord.setInterest(nIsInterset);
            cmd_c_addVisitRecord.setTheContent(strContent);
            sendHttpMsg(cmd_c_addVisitRecord);
        }
    }

    private void sendHttpMsg(Cmd_C_AddVisitRecord cmd_c_addVisitRecord) {
        // The request posts a single body field named param holding the command serialized to JSON
        // by GsonUtil.
        RequestParams params = new RequestParams("https://visits.example/xzbapp/VisitRecord/Add");
        String param = GsonUtil.getStringForObject(cmd_c_addVisitRecord);
        params.addBodyParameter("param", param);
        HttpUtil.send(AddVisitRecordAty.this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null or empty reply is ignored. Only HTTP_BACK_CODE_OK acts; any other code
                // leaves the record stored with flag 0 and keeps the activity open.
                if (!GsonUtil.isStringNull(result)) {
                    Bean_S_Base bean = GsonUtil.getModle(result, Bean_S_Base.class);
                    switch (bean.getCode()) {
                        case HttpUtil.HTTP_BACK_CODE_OK:
                            // replace the local record with the server-assigned id and mark it uploaded
                            DBHelper.getInstance().removeVisitRecord(m_tCurrentRecord.getId());
                            // The reply is parsed a second time, now as Cmd_S_AddVisitRecord, to
                            // get the new id. The removal above uses the old id, so it has to run
                            // before setId.
                            Cmd_S_AddVisitRecord addVisit = GsonUtil.getModle(result, Cmd_S_AddVisitRecord.class);
                            m_tCurrentRecord.setId(addVisit.getResponse().getN_visit_record_id());
                            m_tCurrentRecord.setIsUploaded(1);
                            DBHelper.getInstance().insertVisitRecord(m_tCurrentRecord);
                            Toast.makeText(AddVisitRecordAty.this, R.string.str_test_add_visit_success, Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        default:
                            break;
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // the record stays stored as not sent; it is sent again from the list
                Toast.makeText(AddVisitRecordAty.this, R.string.str_error_no_net_msg, Toast.LENGTH_SHORT).show();
                // The activity also closes on a network error, so the user leaves the form whether
                // or not the upload worked.
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
