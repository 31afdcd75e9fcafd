/*
 * Shows the signed-in user's customer cards. It first lists them from the local database, then
 * from the server, with pull-to-refresh, paged load-more and a keyword search. onResume,
 * onRefresh, onLoadMore, the Enter key and the clear button each pick a request method by the
 * search box. progressFlushListFromWeb runs when the box is empty, and progressFlushListByKey runs
 * when it holds text. Both send the stored user name, password and page number. Their callbacks
 * read the shared m_nCurrentPage when the reply arrives to decide whether to replace the list or
 * append to it. Only the full-list reply rewrites the user's cached rows in the database; search
 * results are only shown.
 */
package com.lc.xzbbusinesshelper.activities.customerinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.adapter.customerinfo.CustomerInfoAdapter;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_SelectClientInfo;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_CustomerInfo;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TCustomer;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.DialogManager;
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
 * The ContentView, ViewInject and Event annotations are xUtils bindings for the layout, the views
 * and the click and key handlers; the injected fields are used from initView onward.
 */
@ContentView(R.layout.activity_sch_customer_info)
public class SchCustomerInfoAty extends BaseActivity implements XListView.IXListViewListener
{
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;
    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;
    @ViewInject(R.id.edt_sch_customer)
    private EditText m_edtSchCustomer;
    @ViewInject(R.id.btn_clear_sch)
    private ImageButton m_btnClear;
    @ViewInject(R.id.txtv_never_customer)
    private TextView m_txtvNeverCustomer;
    @ViewInject(R.id.xlv_customer_info)
    private XListView m_xlvCustomerInfo;
    /**
     * Backs the adapter. A page-1 reply replaces it with a new list and a new adapter, and later
     * pages are appended to it.
     */
    private List<TCustomer> m_customerList;// 名片信息列表
    private CustomerInfoAdapter m_customerInfoAdapter;// 名片信息适配
    /**
     * Set from each successful reply's total page count and compared with m_nCurrentPage to switch
     * load-more on or off.
     */
    private int m_nMaxPageCount = 1;// 最大页数
    /**
     * Shared by every request path. Callers set it before sending, callbacks read it when the
     * reply comes, and failures above 1 step it back.
     */
    private int m_nCurrentPage = 1;// 当前页码

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView()
    {
        m_txtvTitle.setText(R.string.s_txtv_text_customer);
        m_imgbtnRight.setBackgroundResource(R.drawable.img_add);

        m_xlvCustomerInfo.setXListViewListener(this);
        m_xlvCustomerInfo.setPullRefreshEnable(true);
        m_xlvCustomerInfo.setPullLoadEnable(true);

        // 0 is the default when no user id is stored. In that case no cached list or adapter is
        // made, and the empty-state text is shown below.
        int nUserId = (int)SharePreferenceUtil.get(this,"user_id", 0);
        if(0 != nUserId)
        {
            m_customerList = DBHelper.getInstance().getAllCustomerInfoByUserID(nUserId);
            if(m_customerList != null && m_customerList.size() > 0)
            {
                Log.d("dd","### m_customerList = " + m_customerList.size());
            }
            // The third argument is the keyword handed to the adapter. The full list uses "",
            // while the search path passes the typed keyword.
            m_customerInfoAdapter = new CustomerInfoAdapter(this,m_customerList,"");
            m_xlvCustomerInfo.setAdapter(m_customerInfoAdapter);
        }

        // 不显示加载更多按钮
        m_xlvCustomerInfo.setPullLoadEnable(false);

        // The adapter is still null when no user id was stored, which counts the same as an empty
        // cache.
        if(m_customerInfoAdapter == null || m_customerInfoAdapter.getCount() == 0)
        {
            m_txtvNeverCustomer.setVisibility(View.VISIBLE);
            m_xlvCustomerInfo.setVisibility(View.GONE);
        }
        else
        {
            m_txtvNeverCustomer.setVisibility(View.GONE);
            m_xlvCustomerInfo.setVisibility(View.VISIBLE);
        }

        // Only toggles the clear button: any text shows it and an empty box hides it. Searching is
        // driven by the Enter key.
        m_edtSchCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0)
                {
                    m_btnClear.setVisibility(View.VISIBLE);
                }
                else
                {
                    m_btnClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Hidden at start; the watcher shows it once text is typed.
        m_btnClear.setVisibility(View.GONE);

        CommonTools.disableTextViewInput(this,m_edtSchCustomer,false,50);
    }

    @Override
    protected void onResume()
    {
        // Runs on every return to this screen, for example after AddCustomerInfoAty closes, so the
        // list is fetched again.
        if(CommonTools.isHaveNet(SchCustomerInfoAty.this))
        {
            onRefresh();
        }
        else
        {
            Toast.makeText(this,R.string.str_error_no_net_msg,Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }

    /*****************************************************************
     ** Event OnClick
     * ***************************************************************/
    @Event(R.id.ibtn_left_back)
    private void leftOnClick(View v)
    {
        finish();
    }


    /***************************************************************
     * Event OnClick
     ****************************************************************/
    @Event(R.id.btn_clear_sch)
    private void onClearClick(View v)
    {
        // Page 1 makes the success path wipe the user's cached rows and rebuild the list. The
        // request is sent before the text is cleared, and clearing it then fires the watcher,
        // which hides this button.
        m_nCurrentPage = 1;
        progressFlushListFromWeb(m_nCurrentPage);
        m_edtSchCustomer.setText("");
    }



    /***************************************************************
     * Event OnClick
     ****************************************************************/
    @Event(R.id.imgbtn_right)
    private void rightOnClick(View v)
    {
        Intent intent = new Intent(SchCustomerInfoAty.this,AddCustomerInfoAty.class);
        startActivity(intent);
    }

    /***************************************************************
     * Event OnKey: search on enter
     ****************************************************************/
    @Event(value = R.id.edt_sch_customer,type = View.OnKeyListener.class)
    private boolean onKeyPressed(View v, int keyCode, KeyEvent event)
    {
        // The listener sees both the press and the release of Enter; acting only on ACTION_UP
        // sends one request per press.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
        {
            // Page 1 makes the reply replace the list instead of appending to it.
            m_nCurrentPage = 1;
            String strContent = m_edtSchCustomer.getText().toString();
            // Text in the box sends a keyword search; an empty box reloads the full list.
            if (!GsonUtil.isStringNull(strContent))
            {
                m_nCurrentPage = 1;
                progressFlushListByKey(strContent, m_nCurrentPage);
            } else
            {
                progressFlushListFromWeb(m_nCurrentPage);
            }

            // Drops focus and closes the soft keyboard so the results are visible.
            m_edtSchCustomer.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_edtSchCustomer.getWindowToken(), 0);
        }
        // Returning false leaves the key to the EditText's default handling.
        return false;
    }

    private void progressFlushListFromWeb(int nPageID)
    {
        // The searching dialog stays up until onFinished closes it.
        DialogManager.showDialog(SchCustomerInfoAty.this,true,true,
                getString(R.string.str_text_dialog_searching));
        RequestParams params = new RequestParams("https://helper.test.example/xzbapp/Customer");
        String strUserName = (String)SharePreferenceUtil.get(SchCustomerInfoAty.this,
                "user_name","");
        String strPassWord = (String)SharePreferenceUtil.get(SchCustomerInfoAty.this,
                "pass_word","");

        // The whole request travels as one form field, "param", holding the JSON form of this
        // command object.
        Cmd_C_SelectClientInfo cmd_c_selectClientInfo = new Cmd_C_SelectClientInfo();
        cmd_c_selectClientInfo.setAccount_Number(strUserName);
        cmd_c_selectClientInfo.setPassword(strPassWord);
        // The page number is sent as a string, e.g. page 2 becomes "2".
        cmd_c_selectClientInfo.setPage(""+nPageID);

        String param = GsonUtil.getStringForObject(cmd_c_selectClientInfo);
        params.addBodyParameter("param", param);

        HttpUtil.send(SchCustomerInfoAty.this, params,
                new Callback.CommonCallback<String>()
                {
                    @Override
                    public void onSuccess(String result)
                    {
                        // The user id is read when the reply arrives and is stored on every row.
                        int nUserId = (int)SharePreferenceUtil.get(SchCustomerInfoAty.this,"user_id",0);
                        Cmd_S_CustomerInfo customInfo = GsonUtil.getModle(result, Cmd_S_CustomerInfo.class);
                        if(customInfo != null && HttpUtil.HTTP_BACK_CODE_OK == customInfo.getCode())
                        {
                            // 删除数据库原有名片信息
                            if(1 == m_nCurrentPage)
                            {
                                DBHelper.getInstance().removeAllCustomerInfoByUserID(nUserId);
                            }
                            // The total page count comes back as a string and is parsed here, e.g.
                            // "3" gives 3.
                            m_nMaxPageCount = Integer.valueOf(customInfo.getResponse().getN_total_page());
                            List<Cmd_S_CustomerInfo.Response.AryCustomerInfo> customInfoList =
                                    customInfo.getResponse().getAry_customer_info();
                            Log.d("dd","### customInfoList = " + customInfoList.size());
                            List<TCustomer> newTCustomerList = new ArrayList<>();
                            for(Cmd_S_CustomerInfo.Response.AryCustomerInfo customerInfo : customInfoList)
                            {
                                TCustomer tCustomer = new TCustomer();
                                tCustomer.initItem(customerInfo.getN_customer_id(),nUserId,customerInfo.getStr_company_name(),
                                        customerInfo.getstr_company_address(),customerInfo.getStr_Customer_name(),
                                        customerInfo.getStr_position(),customerInfo.getStr_tel(),customerInfo.getStr_vcard_path(),
                                        customerInfo.getN_status(),0);
                                // Each row is written to the database as it is built. After a
                                // page-1 wipe, the cache then holds only the pages fetched since
                                // that refresh.
                                DBHelper.getInstance().setCutomerInfo(tCustomer);
                                newTCustomerList.add(tCustomer);
                            }

                            // This checks m_nCurrentPage as it stands when the reply arrives, not
                            // the nPageID the request was sent with.
                            if(1 == m_nCurrentPage)
                            {
                                // 刷新列表，清除原有List中的数据
                                m_customerList = new ArrayList<>();
                                m_customerInfoAdapter = new CustomerInfoAdapter(SchCustomerInfoAty.this,m_customerList,"");
                                m_xlvCustomerInfo.setAdapter(m_customerInfoAdapter);
                            }
                            // Appending to the list the adapter already holds is what lets a
                            // load-more page extend the list on screen.
                            m_customerList.addAll(newTCustomerList);
                            m_customerInfoAdapter.notifyDataSetChanged("");
                            // Reveals the list when initView hid it behind the empty-state text.
                            // This happens even when the reply holds no customers.
                            if(m_xlvCustomerInfo.getVisibility() == View.GONE)
                            {
                                m_txtvNeverCustomer.setVisibility(View.GONE);
                                m_xlvCustomerInfo.setVisibility(View.VISIBLE);
                            }

                            // With 3 pages, pages 1 and 2 leave load-more on, and page 3 turns it
                            // off because 3 <= 3.
                            if(m_nMaxPageCount <= m_nCurrentPage)
                            {
                                m_xlvCustomerInfo.setPullLoadEnable(false);
                            }
                            else
                            {
                                m_xlvCustomerInfo.setPullLoadEnable(true);
                            }

                            // Ends the pull-to-refresh header or load-more footer animation that
                            // started this request.
                            m_xlvCustomerInfo.stopRefresh();
                            m_xlvCustomerInfo.stopLoadMore();
                        }
                        else if(m_nCurrentPage > 1)
                        {
                            // A load-more that got no page puts the page number back.
                            m_nCurrentPage -= 1;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback)
                    {
                        // A failed load-more puts the page number back, so the next one asks for
                        // the same page.
                        if(m_nCurrentPage > 1)
                        {
                            m_nCurrentPage -= 1;
                        }
                        Toast.makeText(SchCustomerInfoAty.this,getString(R.string.str_error_no_data),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex){}

                    @Override
                    public void onFinished()
                    {
                        // Called after success, error or cancel alike, so the dialog opened at the
                        // start is always closed here.
                        DialogManager.showDialog(SchCustomerInfoAty.this,false,true,
                                getString(R.string.str_text_dialog_searching));
                    }
                });
    }

    private void progressFlushListByKey(final String strKeyword,int nPageID)
    {
        DialogManager.showDialog(SchCustomerInfoAty.this,true,true,
                getString(R.string.str_text_dialog_searching));
        // Sends the same command as the full list, plus the keyword and a type value, to a
        // separate search endpoint.
        RequestParams params = new RequestParams("https://helper.test.example/xzbapp/SearchLike");
        String strUserName = (String)SharePreferenceUtil.get(SchCustomerInfoAty.this,"user_name","");
        String strPassWord = (String)SharePreferenceUtil.get(SchCustomerInfoAty.this,"pass_word","");

        Cmd_C_SelectClientInfo cmd_c_selectClientInfo = new Cmd_C_SelectClientInfo();
        cmd_c_selectClientInfo.setAccount_Number(strUserName);
        cmd_c_selectClientInfo.setPassword(strPassWord);
        cmd_c_selectClientInfo.setPage("" + nPageID);
        cmd_c_selectClientInfo.setStr_search_content(strKeyword);
        // n_type is set only on the search request.
        cmd_c_selectClientInfo.setN_type(1);

        String param = GsonUtil.getStringForObject(cmd_c_selectClientInfo);
        params.addBodyParameter("param", param);

        HttpUtil.send(SchCustomerInfoAty.this, params,
                new Callback.CommonCallback<String>()
                {
                    @Override
                    public void onSuccess(String result)
                    {
                        // The base bean is parsed first to read the code and message. Any code
                        // other than 10000 shows the server's message as a toast, a reply that
                        // can't be parsed the same toast as a failed request.
                        Bean_S_Base bean = GsonUtil.getModle(result, Bean_S_Base.class);
                        if(bean != null && HttpUtil.HTTP_BACK_CODE_OK == bean.getCode())
                        {
                            int nUserId = (int)SharePreferenceUtil.get(SchCustomerInfoAty.this,"user_id",0);
                            // Parsed a second time into the full reply type to read the page count
                            // and the customer array.
                            Cmd_S_CustomerInfo customInfo = GsonUtil.getModle(result, Cmd_S_CustomerInfo.class);
                            if(customInfo != null && HttpUtil.HTTP_BACK_CODE_OK == customInfo.getCode())
                            {
                                // Shares m_nMaxPageCount with the full-list path, so the last
                                // reply of either kind decides whether load-more is on.
                                m_nMaxPageCount = Integer.valueOf(customInfo.getResponse().getN_total_page());
                                List<Cmd_S_CustomerInfo.Response.AryCustomerInfo> customInfoList =
                                        customInfo.getResponse().getAry_customer_info();
                                List<TCustomer> newTCustomerList = new ArrayList<>();
                                for(Cmd_S_CustomerInfo.Response.AryCustomerInfo customerInfo : customInfoList)
                                {
                                    TCustomer tCustomer = new TCustomer();
                                    tCustomer.initItem(customerInfo.getN_customer_id(),nUserId,customerInfo.getStr_company_name(),
                                            customerInfo.getstr_company_address(),customerInfo.getStr_Customer_name(),
                                            customerInfo.getStr_position(),customerInfo.getStr_tel(),customerInfo.getStr_vcard_path(),
                                            customerInfo.getN_status(),0);
                                    // Search results are not written to the database, so the cache
                                    // keeps the last full-list rows.
                                    newTCustomerList.add(tCustomer);
                                }

                                // The first page of a search builds a fresh adapter holding the
                                // keyword, so the adapter receives the keyword being searched.
                                if(1 == m_nCurrentPage)
                                {
                                    // 刷新列表，清除原有List中的数据
                                    m_customerList = new ArrayList<>();
                                    m_customerInfoAdapter = new CustomerInfoAdapter(SchCustomerInfoAty.this,
                                            m_customerList,strKeyword);
                                    m_xlvCustomerInfo.setAdapter(m_customerInfoAdapter);
                                }
                                m_customerList.addAll(newTCustomerList);
                                // The keyword is passed again on each page so the adapter works
                                // with the current search term.
                                m_customerInfoAdapter.notifyDataSetChanged(strKeyword);
                                if(m_xlvCustomerInfo.getVisibility() == View.GONE)
                                {
                                    m_txtvNeverCustomer.setVisibility(View.GONE);
                                    m_xlvCustomerInfo.setVisibility(View.VISIBLE);
                                }
                                if(m_nMaxPageCount <= m_nCurrentPage)
                                {
                                    m_xlvCustomerInfo.setPullLoadEnable(false);
                                }
                                else
                                {
                                    m_xlvCustomerInfo.setPullLoadEnable(true);
                                }
                                m_xlvCustomerInfo.stopRefresh();
                                m_xlvCustomerInfo.stopLoadMore();
                            }
                        }
                        else
                        {
                            // Unlike the full-list path, a reply with a non-OK code here both
                            // steps the page back and shows a toast.
                            if(m_nCurrentPage > 1)
                            {
                                m_nCurrentPage -= 1;
                            }
                            Toast.makeText(SchCustomerInfoAty.this,bean != null ? bean.getMsg() : getString(R.string.str_error_no_data),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback)
                    {
                        // On a network or parse error, the list and database are left unchanged,
                        // a load-more puts the page number back, and a toast is shown.
                        if(m_nCurrentPage > 1)
                        {
                            m_nCurrentPage -= 1;
                        }
                        Toast.makeText(SchCustomerInfoAty.this,getString(R.string.str_error_no_data),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex){}

                    @Override
                    public void onFinished()
                    {
                        DialogManager.showDialog(SchCustomerInfoAty.this,false,true,
                                getString(R.string.str_text_dialog_searching));
                    }
                });
    }

    /****************************************************************
     ** XList View
     * **************************************************************/
    @Override
    public void onRefresh()
    {
        // Offline, nothing is sent, the page number is left alone and only the toast appears.
        if(CommonTools.isHaveNet(SchCustomerInfoAty.this))
        {
            // Every refresh restarts at page 1, so the reply replaces the list rather than
            // appending to it.
            m_nCurrentPage = 1;
            String strContent = m_edtSchCustomer.getText().toString();
            if(!GsonUtil.isStringNull(strContent))
            {
                progressFlushListByKey(strContent, m_nCurrentPage);
            }
            else
            {
                progressFlushListFromWeb(m_nCurrentPage);
            }
        }
        else
        {
            Toast.makeText(this,R.string.str_error_no_net_msg,Toast.LENGTH_SHORT).show();
        }


        // Stops the header and footer right after the request is sent; a successful reply stops
        // them again when it lands.
        onLoad();
    }

    @Override
    public void onLoadMore()
    {
        if(CommonTools.isHaveNet(SchCustomerInfoAty.this))
        {
            // The page number goes up before the request is sent, and the success callback
            // compares it with m_nMaxPageCount; a failed request puts it back.
            m_nCurrentPage += 1;
            // The keyword is read from the box at load time, so the next page is fetched for
            // whatever text it now holds.
            String strContent = m_edtSchCustomer.getText().toString();
            if(!GsonUtil.isStringNull(strContent))
            {
                progressFlushListByKey(strContent, m_nCurrentPage);
            }
            else
            {
                progressFlushListFromWeb(m_nCurrentPage);
            }
        }
        else
        {
            // Offline, the page number is not raised, so a later load-more asks for the same next
            // page.
            Toast.makeText(this,R.string.str_error_no_net_msg,Toast.LENGTH_SHORT).show();
        }

        onLoad();
    }

    private void onLoad()
    {
        // Both are stopped together because this method serves both the refresh and the load-more
        // path.
        m_xlvCustomerInfo.stopRefresh();
        m_xlvCustomerInfo.stopLoadMore();
    }

}
