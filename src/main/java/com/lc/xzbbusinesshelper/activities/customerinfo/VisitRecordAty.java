/*
 * Shows the visit records for one client, first from the local database and then replaced page by
 * page from the server as the user pulls to refresh or loads more. The activity is its own
 * XListView listener: onRefresh resets the page to 1, onLoadMore advances it, and both call
 * progressFlushListFromWeb, whose callback merges the reply into m_visitList and decides whether
 * more pages may be loaded. m_nCurrentPage is shared between the gestures and the network
 * callbacks, so replies for a page no longer current are dropped. Tapping add first asks the
 * server whether the company is open before AddVisitRecordAty is started; tapping an unsent record
 * reopens it for editing.
 */
package com.lc.xzbbusinesshelper.activities.customerinfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.adapter.customerinfo.VisitRecordAdapter;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_SelectVisitRecord;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_SchCustomerOpen;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_SelectVisitRecord;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TVisitRecord;
import com.lc.xzbbusinesshelper.ui.XListView;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 拜访记录
 */
@ContentView(R.layout.activity_visit_record)
public class VisitRecordAty extends BaseActivity implements XListView.IXListViewListener{

    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;

    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;

    @ViewInject(R.id.xlv_visit_record)
    private XListView m_xlvVisitRecord;

    @ViewInject(R.id.txtv_never_visit)
    private TextView m_txtvNeverVisit;

    private List<TVisitRecord> m_visitList;
    private VisitRecordAdapter m_visitRecordAdapter;
    private int m_nClientID;
    private String m_companyName;
    private int m_nUserID;

    /**
     * Set from the server's total page count on each successful reply and compared with
     * m_nCurrentPage to enable or disable loading more.
     */
    private int m_nMaxPageCount = 0;//记录最大的页数;
    /**
     * Page most recently requested; it starts at 1 and is moved by onRefresh, onLoadMore and the
     * failure rollbacks in the network callback.
     */
    private int m_nCurrentPage = 1; //记录当前的页数;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so that every return to this screen, including coming back
        // from AddVisitRecordAty, requests page 1 again and rebuilds the list.
        onRefresh();
        super.onResume();
    }

    private void initView(){
        m_imgbtnRight.setBackgroundResource(R.drawable.img_add);
        m_txtvTitle.setText(R.string.s_txtv_visit_record);

        // A client id of 0 means none was passed; the listener, the list setup and the local load
        // below are all skipped in that case.
        m_nClientID = getIntent().getIntExtra(getString(R.string.intent_key_client_id), 0);
        m_companyName = getIntent().getStringExtra(getString(R.string.intent_key_company_name));
        if(0 != m_nClientID) {
            // The stored user id defaults to 0, which skips the setup; records are stored per user
            // and client, so both ids are needed for the query.
            m_nUserID = (int) SharePreferenceUtil.get(this, "user_id", 0);
            if(0 != m_nUserID) {

                //设置刷新控件
                m_xlvVisitRecord.setXListViewListener(this);
                m_xlvVisitRecord.setPullRefreshEnable(true);
                m_xlvVisitRecord.setPullLoadEnable(true);

                // The locally stored records fill the list at once, before any network reply
                // arrives; an empty or null result shows the never-visited text instead.
                m_visitList = DBHelper.getInstance().getVisitRecord(m_nUserID, m_nClientID);
                if(null != m_visitList && m_visitList.size() > 0) {
                    m_visitRecordAdapter = new VisitRecordAdapter(this, m_visitList);
                    m_xlvVisitRecord.setAdapter(m_visitRecordAdapter);
                    m_xlvVisitRecord.setVisibility(View.VISIBLE);
                    m_txtvNeverVisit.setVisibility(View.GONE);
                }else{
                    m_xlvVisitRecord.setVisibility(View.GONE);
                    m_txtvNeverVisit.setVisibility(View.VISIBLE);
                }

                //获取一次不刷新,第一次打开时不允许加载更多
                m_xlvVisitRecord.setPullLoadEnable(false);
            }
        }
    }

    @Event(R.id.imgbtn_left)
    private void leftOnClick(View v){
        finish();
    }

    @Event(R.id.imgbtn_right)
    private void rightOnClick(View v){
        //点击新建时,访问网络,验证企业是否已开户,条件满足才能新建拜访记录
        enterpriseIsOpen(m_companyName);
    }

    /**
     * Sends the stored account, password and company name to the server; only the OK code opens
     * AddVisitRecordAty with the new-visit flag set to true, and any other code shows the server's
     * message as a toast. Stored credentials default to empty strings when absent.
     */
    private void enterpriseIsOpen(String strCompanyName) {
        RequestParams params = new RequestParams("https://api.example/xzbapp/VisitRecord/CheckAdd");
        String strUserName = (String) SharePreferenceUtil.get(this, "user_name", "");
        String strPassWord = (String) SharePreferenceUtil.get(this, "pass_word", "");

        Cmd_SchCustomerOpen cmd_schCustomerOpen = new Cmd_SchCustomerOpen();
        cmd_schCustomerOpen.setAccountNumber(strUserName);
        cmd_schCustomerOpen.setPassword(strPassWord);
        cmd_schCustomerOpen.setStr_company_name(strCompanyName);
        String param = GsonUtil.getStringForObject(cmd_schCustomerOpen);
        params.addBodyParameter("param",param);

        HttpUtil.send(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("dd", "### result = " + result);
                Bean_S_Base bean = GsonUtil.getModle(result, Bean_S_Base.class);
                switch (bean.getCode()){
                    case HttpUtil.HTTP_BACK_CODE_OK: //访问成功后,跳转至添加拜访记录界面
                        Intent intent = new Intent(VisitRecordAty.this, AddVisitRecordAty.class);
                        intent.putExtra(VisitRecordAty.this.getString(R.string.intent_key_client_id), m_nClientID);
                        intent.putExtra(VisitRecordAty.this.getString(R.string.intent_key_new_visit), true);
                        startActivity(intent);
                        break;
                    default:
                        Toast.makeText(VisitRecordAty.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onError", "### onError : " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d("onCancelled", "### onError : " + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d("onFinished", "### onFinished");
            }
        });
    }

    @Event(value = R.id.xlv_visit_record,type = AdapterView.OnItemClickListener.class)
    private void reEditVisit(AdapterView<?> parent, View view, int position, long id){
        // The clicked position is one ahead of the adapter index, so position 1 maps to item 0.
        TVisitRecord record = (TVisitRecord)m_visitRecordAdapter.getItem(position - 1);
        // Only records whose isUploaded is 0 open for editing; they are passed whole in the intent
        // with the new-visit flag set to false, and taps on other records do nothing.
        if(0 == record.getIsUploaded()) {   //获取服务器数据,则不允许编辑
            Intent intent = new Intent(this, AddVisitRecordAty.class);
            intent.putExtra(getString(R.string.intent_key_client_id), m_nClientID);
            intent.putExtra(getString(R.string.intent_key_new_visit), false);
            intent.putExtra(getString(R.string.intent_key_edit_visit), record);
            startActivity(intent);
        }
    }

    private void progressFlushListFromWeb(int nPageID) {
        RequestParams params = new RequestParams("https://api.example/xzbapp/VisitRecord");
        String strUserName = (String) SharePreferenceUtil.get(this, "user_name", "");
        String strPassWord = (String) SharePreferenceUtil.get(this, "pass_word", "");

        Cmd_C_SelectVisitRecord cmd_c_SelectVisitRecord = new Cmd_C_SelectVisitRecord();
        cmd_c_SelectVisitRecord.setAccount_Number(strUserName);
        cmd_c_SelectVisitRecord.setPassword(strPassWord);
        // The page number is sent as a string, for example "2" for the second page.
        cmd_c_SelectVisitRecord.setPage("" + nPageID);
        cmd_c_SelectVisitRecord.setClient_Id(m_nClientID);
        String param = GsonUtil.getStringForObject(cmd_c_SelectVisitRecord);
        params.addBodyParameter("param",param);

        HttpUtil.send(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // nPageID is the page this request was made for. If a load-more for page 2 is
                // still pending when a pull-down resets m_nCurrentPage to 1, its reply arrives
                // with 2 != 1 and is ignored, so old rows are never appended to the fresh list.
                if(nPageID != m_nCurrentPage) { //下拉刷新之后才回来的旧页,不再显示
                    return;
                }
                int nUserId = (int)SharePreferenceUtil.get(VisitRecordAty.this,"user_id", 0);
                Bean_S_Base bean = GsonUtil.getModle(result,Bean_S_Base.class);
                if(HttpUtil.HTTP_BACK_CODE_OK == bean.getCode()) {
                    Cmd_S_SelectVisitRecord visitListInfo = GsonUtil.getModle(result, Cmd_S_SelectVisitRecord.class);
                    // Stored before the inner code check; a reply whose total page is 3 lets
                    // loading continue until m_nCurrentPage reaches 3.
                    m_nMaxPageCount =Integer.valueOf(visitListInfo.getResponse().getTotal_Page());
                    List<TVisitRecord> newTVisitList = new ArrayList<>();
                    if (HttpUtil.HTTP_BACK_CODE_OK == visitListInfo.getCode()) {
                        //将取得的VisitInfo 放入数据库并返回当前控件
                        List<Cmd_S_SelectVisitRecord.ResponseEntity.AryVisitInfoEntity> visitList = visitListInfo.getResponse().getAry_visit_info();
                        for (Cmd_S_SelectVisitRecord.ResponseEntity.AryVisitInfoEntity visitInfo : visitList) {
                            TVisitRecord tVisitRecord = new TVisitRecord();
                            tVisitRecord.initItem(visitInfo.getN_visit_id(), nUserId, m_nClientID, visitInfo.getTheContent(), visitInfo.getData_Time(), visitInfo.getInterest(), 1);
                            // Each server record is written to the local database before it is
                            // shown, so the next onCreate can display it without a network call.
                            DBHelper.getInstance().saveVisitRecord(tVisitRecord);
                            newTVisitList.add(tVisitRecord);
                        }
                        // On page 1 the list and adapter are rebuilt from scratch: unsent local
                        // records come first and the server records of this page follow; later
                        // pages only append to the existing list.
                        if(m_nCurrentPage == 1){
                            m_visitList = new ArrayList<>();
                            //未上传的本地记录留在列表前面,仍可编辑
                            List<TVisitRecord> localList = DBHelper.getInstance().getVisitRecord(nUserId, m_nClientID);
                            if(null != localList) {
                                for (TVisitRecord record : localList) {
                                    if(0 == record.getIsUploaded()) {
                                        m_visitList.add(record);
                                    }
                                }
                            }
                            m_visitRecordAdapter = new VisitRecordAdapter(VisitRecordAty.this, m_visitList);
                            m_xlvVisitRecord.setAdapter(m_visitRecordAdapter);
                        }
                        m_visitList.addAll(newTVisitList);
                        m_visitRecordAdapter.notifyDataSetChanged();

                        // Switches from the never-visited text to the list when the first server
                        // data arrives for a client with no local records.
                        if (m_xlvVisitRecord.getVisibility() == View.GONE) {
                            m_txtvNeverVisit.setVisibility(View.GONE);
                            m_xlvVisitRecord.setVisibility(View.VISIBLE);
                        }
                        //判断如果当前页是最大页数,则上拉加载更多置为false
                        if(m_nMaxPageCount <= m_nCurrentPage) {
                            m_xlvVisitRecord.setPullLoadEnable(false);
                        } else {
                            //如果当前页不是最大页数,则设置上拉加载更多为true
                            m_xlvVisitRecord.setPullLoadEnable(true);
                        }
                        // Both indicators are stopped because the request may have come from
                        // either gesture.
                        m_xlvVisitRecord.stopRefresh();
                        m_xlvVisitRecord.stopLoadMore();
                    }
                }else if(HttpUtil.HTTP_BACK_CODE_NEVERDATA_ERROR == bean.getCode()){
                    m_xlvVisitRecord.stopRefresh();
                    m_xlvVisitRecord.stopLoadMore();
                    m_xlvVisitRecord.setPullLoadEnable(false);
                }else{
                    m_xlvVisitRecord.stopRefresh();
                    m_xlvVisitRecord.stopLoadMore();
                    // Any other code stops the indicators; after a failed load-more the page
                    // number is stepped back, so going from 2 back to 1 makes the next load-more
                    // ask for page 2 again. Page 1 is never reduced below 1.
                    if(m_nCurrentPage > 1) { //加载更多没有取到,页码退回
                        m_nCurrentPage--;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error gets the same indicator stop and page rollback as a failing
                // code, plus a toast.
                m_xlvVisitRecord.stopRefresh();
                m_xlvVisitRecord.stopLoadMore();
                if(m_nCurrentPage > 1) { //加载更多失败,页码退回,下次仍取这一页
                    m_nCurrentPage--;
                }
                Toast.makeText(VisitRecordAty.this, R.string.str_error_no_data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //刷新
    @Override
    public void onRefresh() {
        // Resetting to 1 before the request makes the callback rebuild the list rather than append
        // to it.
        m_nCurrentPage = 1;
        progressFlushListFromWeb(m_nCurrentPage);
    }

    //加载
    @Override
    public void onLoadMore() {
        // Incremented before the request so the callback's stale-page check compares against the
        // new page; the failure paths undo this increment.
        m_nCurrentPage++;
        progressFlushListFromWeb(m_nCurrentPage);
    }
}
