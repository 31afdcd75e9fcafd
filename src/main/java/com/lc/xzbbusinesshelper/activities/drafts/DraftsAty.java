/*
 * Lists the current user's unfinished enterprise account-opening drafts from the local database,
 * reloading them on every resume so changes made in the step screens show up. Tapping a draft
 * reopens the step stored in its operation step, passing the enterprise name; a draft whose
 * picture upload failed instead has its queued pictures and its database row removed and restarts
 * at the enterprise search. The clean button asks for confirmation and then deletes all of the
 * user's drafts from both the database and the list the adapter shows.
 */
package com.lc.xzbbusinesshelper.activities.drafts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.activities.openaccount.AgreementContentAty;
import com.lc.xzbbusinesshelper.activities.openaccount.LicenseInfoAty;
import com.lc.xzbbusinesshelper.activities.openaccount.SchEnterpriseAty;
import com.lc.xzbbusinesshelper.activities.openaccount.SupplementInfoAty;
import com.lc.xzbbusinesshelper.activities.openaccount.UpDataLicenseAty;
import com.lc.xzbbusinesshelper.activities.openaccount.UpDataPersonnelCardAty;
import com.lc.xzbbusinesshelper.adapter.drafts.DraftsAdapter;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.bean.local.UpDataPicBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.service.UpLoadService;
import com.lc.xzbbusinesshelper.ui.XListView;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 草稿箱
 */
@ContentView(R.layout.activity_drafts)
public class DraftsAty extends BaseActivity {

    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight; //占位图片,美观好看
    @ViewInject(R.id.txtv_right)
    private TextView m_txtvClean;
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;
    @ViewInject(R.id.xlv_drafts)
    private XListView m_xlvDrafts;
    @ViewInject(R.id.txtv_prompt)
    private TextView m_txtvPrompt;

    private DraftsAdapter m_draftsAdapter;
    /**
     * Stays null until onResume runs; it is replaced each resume and emptied in place by the clean
     * dialog.
     */
    private List<TEnterprise> m_enterpriseList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user id of 0 means no stored user, so an empty list is used and no database query is
        // made.
        int nUserId = (int)SharePreferenceUtil.get(this, "user_id",0);
        if(0 != nUserId) {
            m_enterpriseList = DBHelper.getInstance().getEnterpriseInfo(nUserId, false);
        }else {
            m_enterpriseList = new ArrayList<>();
        }
        // A new adapter is built on each resume instead of notifying the old one, since the list
        // object itself is replaced.
        m_draftsAdapter = new DraftsAdapter(this, m_enterpriseList);
        m_xlvDrafts.setAdapter(m_draftsAdapter);

        // With no drafts both the list and the prompt text are hidden.
        if(m_draftsAdapter.getCount() == 0) {
            m_xlvDrafts.setVisibility(View.GONE);
            m_txtvPrompt.setVisibility(View.GONE);
        }
    }

    private void initView(){
        m_imgbtnRight.setVisibility(View.INVISIBLE);
        m_txtvClean.setText(R.string.s_txtv_text_clean);
        m_txtvClean.setVisibility(View.VISIBLE);
        m_txtvTitle.setText(R.string.s_txtv_text_drafts);

        //不设置上拉刷新,加载更多
        m_xlvDrafts.setPullRefreshEnable(false);
        m_xlvDrafts.setPullLoadEnable(false);
    }

    @Event(R.id.txtv_right)
    private void onCleanClick(View v){
        //有数据时才显示弹窗
        if(null != m_draftsAdapter && m_draftsAdapter.getCount() > 0) {
            showDialog();
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.str_text_dialog_clean_draft);
        builder.setTitle(R.string.str_text_dialog_title);
        builder.setPositiveButton(R.string.str_text_dialog_commit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //用户点击确定,草稿箱中的数据成为垃圾数据,需要删除
                int nUserId = (int)SharePreferenceUtil.get(DraftsAty.this,"user_id",0);
                // Drafts are removed from the database first, then the in-memory list the adapter
                // was built from is emptied and the adapter notified, so the screen matches
                // storage without a reload.
                DBHelper.getInstance().clearUnfinishedEnterprise(nUserId);//清空草稿箱中的所有数据;
                m_enterpriseList.clear();//清空ListView中的数据
                m_draftsAdapter.notifyDataSetChanged();
                dialog.dismiss();
                m_xlvDrafts.setVisibility(View.GONE);
                m_txtvPrompt.setVisibility(View.GONE);
            }
        });
        // A null listener makes cancel just close the dialog with nothing deleted.
        builder.setNegativeButton(R.string.str_text_dialog_cancel,null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Event(R.id.imgbtn_left)
    private void leftOnClick(View v){
        finish();
    }

    @Event(value = R.id.xlv_drafts,type = AdapterView.OnItemClickListener.class)
    private void onDraftItemClick(AdapterView<?> parent, View view, int position, long id){
        // The clicked position is one ahead of the adapter index, so position 1 maps to the first
        // draft.
        TEnterprise tEnterprise = (TEnterprise)m_draftsAdapter.getItem(position - 1);
        if(null != tEnterprise) {
            Intent intent = new Intent();
            String key = getResources().getString(R.string.intent_key_enterprise_name);
            intent.putExtra(key,tEnterprise.getFullName());

            //通过tEnterprise.getOperationStep()值来标识页面
            switch (tEnterprise.getOperationStep()){
                case TEnterprise.STEP_1:
                    intent.setClass(this,LicenseInfoAty.class);
                    break;
                case TEnterprise.STEP_2:
                    intent.setClass(this,SupplementInfoAty.class);
                    break;
                case TEnterprise.STEP_3:
                    intent.setClass(this,UpDataLicenseAty.class);
                    break;
                case TEnterprise.STEP_4:
                    intent.setClass(this,UpDataPersonnelCardAty.class);
                    break;
                case TEnterprise.STEP_5:
                    intent.setClass(this,AgreementContentAty.class);
                    break;
                // Returns without starting anything, so the user stays on the drafts list after
                // the toast.
                case TEnterprise.STEP_UPLOAD_PIC:
                    //特殊情况,只给提示,让用户重传
                    Toast.makeText(this,getString(R.string.s_txtv_text_step6_tip),Toast.LENGTH_SHORT).show();
                    return;
                case TEnterprise.STEP_UPLOAD_PIC_FAILED:
                    //清理Service中该企业未上传的照片
                    int i = UpLoadService.getListUpDataPicBean().size() - 1;
                    if(i >= 0) {
                        for (; i >= 0; i--) {
                            UpDataPicBean bean = UpLoadService.getListUpDataPicBean().get(i);
                            if (bean.getUploadType() == 1 && bean.getStrEnterprise().equals(tEnterprise.getFullName())) {
                                UpLoadService.getListUpDataPicBean().remove(i);
                            }
                        }
                    }
                    // The trimmed queue is serialized and saved under "updata_pic", so the removed
                    // pictures stay removed in the stored copy of the queue as well.
                    String strJson = GsonUtil.getStringForObject(UpLoadService.getListUpDataPicBean());
                    SharePreferenceUtil.put(this,"updata_pic",strJson);
                    //未提交状态下,删除该项草稿
                    DBHelper.getInstance().removeEnterpriseByFullName(tEnterprise.getFullName());
                    intent.setClass(this, SchEnterpriseAty.class);
                    intent.putExtra(getString(R.string.intent_key_company_name),tEnterprise.getFullName());
                    finish();//关闭草稿箱
                    break;
                default:
                    break;
            }
            startActivity(intent);
        }
    }
}
