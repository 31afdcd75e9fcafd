/*
 * Lists enterprises in a paged pull-to-refresh XListView and lets the user narrow them by keyword.
 * With an empty search box it posts to the full-listing endpoint; with text it posts to the
 * keyword endpoint. Both use the shared n_page and n_allPage counters. Refresh, clear and Enter
 * restart at page 1, while load-more advances n_page. A successful reply on page 1 rebuilds the
 * list and adapter; later pages go through adapter.setData. When EnterpriseAddition returns code
 * 10, the completed exception is removed from the matching row.
 */
package com.lc.xzbbusinesshelper.activities.enterprisedata;

import android.app.Activity;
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
import com.lc.xzbbusinesshelper.adapter.enterprisedata.EnterpriseDataAdapter;
import com.lc.xzbbusinesshelper.base.BaseFragment;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_LikeSchClientAndEnerprise;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_SchEenerprise;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_SchEnterprise;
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
 * 性质: 一般界面
 * 作用: 搜索企业
 */
@ContentView(R.layout.activity_sch_enterprise_data)
public class SchEnterpriseDataAty extends BaseFragment implements XListView.IXListViewListener {
    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;
    @ViewInject(R.id.imgbtn_left)
    private ImageButton m_imgbtnLeft;
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;
    @ViewInject(R.id.edt_sch_msg)
    public EditText m_edtSchMsg;
    @ViewInject(R.id.btn_clear_sch)
    private ImageButton m_btnClear;
    @ViewInject(R.id.xlv_enterprise)
    private XListView m_xlvEnterprise;
    private EnterpriseDataAdapter m_enterpriseDataAdapter;
    /**
     * List the adapter is built on. onActivityResult indexes it by the returned row position.
     */
    private List<Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity> m_aryCompanyInfoEntity;
    @ViewInject(R.id.txtv_tip_null)
    private TextView m_txtvTip;
    /**
     * 总页数
     */
    private int n_allPage = 1;
    /**
     * 当前页数
     */
    private int n_page = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        m_imgbtnLeft.setVisibility(View.INVISIBLE);
        m_imgbtnRight.setVisibility(View.INVISIBLE);
        m_txtvTitle.setText(R.string.s_txtv_text_enterprise_data);
        // The first page loads as soon as the view exists. Without a network only the list's
        // refresh and load-more indicators are stopped.
        if (CommonTools.isHaveNet(getActivity())) {
            getAllEnterpriseMsg(n_page);
        } else {
            Toast.makeText(getActivity(), R.string.str_error_no_net_msg, Toast.LENGTH_SHORT).show();
            onLoad();
        }
        m_xlvEnterprise.setXListViewListener(this);
        m_xlvEnterprise.setPullRefreshEnable(true);
        m_xlvEnterprise.setPullLoadEnable(true);
        // The clear button is visible only while the box holds text.
        m_edtSchMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    m_btnClear.setVisibility(View.VISIBLE);
                } else {

                    m_btnClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        m_btnClear.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads page 1 each time the fragment is shown again, using whatever keyword is still in
        // the box.
        if (!hidden) {
            onRefresh();
        }
        super.onHiddenChanged(hidden);
    }

    @Event(R.id.btn_clear_sch)
    private void onClearClick(View v) {
        if (CommonTools.isHaveNet(getActivity())) {
            // Resets to page 1 and lists all companies, then empties the box. The request never
            // reads the box, so the order does not change what is sent.
            n_page = 1;
            getAllEnterpriseMsg(n_page);
            m_edtSchMsg.setText("");
        } else {
            Toast.makeText(getActivity(), R.string.str_error_no_net_msg, Toast.LENGTH_SHORT).show();
            onLoad();
        }
    }

    @Event(value = R.id.edt_sch_msg, type = View.OnKeyListener.class)
    private boolean onKeyPressed(View v, int keyCode, KeyEvent event) {
        // 响应键盘的回车键
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {

            if (CommonTools.isHaveNet(getActivity())) {
                n_page = 1;
                String strContent = m_edtSchMsg.getText().toString();
                // Non-empty text runs the keyword search; empty text falls back to listing all
                // companies.
                if (!GsonUtil.isStringNull(strContent)) {

                    getEnterpriseMsg(strContent, n_page);
                } else {
                    getAllEnterpriseMsg(n_page);
                }
            } else {
                Toast.makeText(getActivity(), R.string.str_error_no_net_msg, Toast.LENGTH_SHORT).show();
                onLoad();
            }
            //清除焦点,才能隐藏软键盘
            m_edtSchMsg.clearFocus();
            //关闭键盘
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_edtSchMsg.getWindowToken(), 0);
        }

        // Returning false leaves the key event unconsumed, so the EditText still handles it.
        return false;
    }

    /**
     * 所有企业信息,没关键字进入时搜索
     *
     * @param page
     */
    private void getAllEnterpriseMsg(int page) {
        // The searching dialog opened here is closed in onFinished. That callback also runs after
        // an error, so the dialog does not stay open.
        DialogManager.showDialog(getActivity(), true, true, getString(R.string.str_text_dialog_searching));
        String url = "https://helper.test.example/xzbapp/GetCompanyInfo";
        RequestParams params = new RequestParams(url);
        // Account and password are read from shared preferences on every call and sent inside the
        // JSON body as the single "param" field.
        String strUserName = (String) SharePreferenceUtil.get(getActivity(), "user_name", "");
        String strPassWord = (String) SharePreferenceUtil.get(getActivity(), "pass_word", "");
        Cmd_C_SchEenerprise cmd_c_schEenerprise = new Cmd_C_SchEenerprise();
        cmd_c_schEenerprise.setAccount_Number(strUserName);
        cmd_c_schEenerprise.setPassword(strPassWord);
        // The page goes out as a string here, while the keyword search sends it as a number.
        cmd_c_schEenerprise.setpage(page + "");
        String param = GsonUtil.getStringForObject(cmd_c_schEenerprise);
        params.addBodyParameter("param", param);
        HttpUtil.send(getActivity(), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("dd", "### result = " + s);

                // The reply is parsed twice: first as the base bean to read the code, then in full
                // as Cmd_S_SchEnterprise once the code is OK.
                Bean_S_Base bean = GsonUtil.getModle(s, Bean_S_Base.class);
                if (bean != null) {
                    switch (bean.getCode()) {
                        case HttpUtil.HTTP_BACK_CODE_OK:
                            //如果是第一页就重新设置
                            if (1 == n_page) {
                                m_aryCompanyInfoEntity = new ArrayList<Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity>();
                                m_enterpriseDataAdapter = null;
                            }
                            if (m_aryCompanyInfoEntity == null) {
                                m_aryCompanyInfoEntity = new ArrayList<Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity>();
                            }
                            Cmd_S_SchEnterprise cmd_s_schEnterprise = GsonUtil.getModle(s, Cmd_S_SchEnterprise.class);
                            //判断有多少页
                            n_allPage = Integer.valueOf(cmd_s_schEnterprise.getResponse().getN_total_page());
                            if (m_enterpriseDataAdapter == null) {
                                m_aryCompanyInfoEntity.addAll(cmd_s_schEnterprise.getResponse().getAry_company_info());
                                m_enterpriseDataAdapter = new EnterpriseDataAdapter(getActivity(), m_aryCompanyInfoEntity, "");
                                m_xlvEnterprise.setAdapter(m_enterpriseDataAdapter);
                            } else {
                                m_enterpriseDataAdapter.setData(cmd_s_schEnterprise.getResponse().getAry_company_info(), "");
                            }
                            // For example, with 3 pages in total, page 3 turns the load-more
                            // footer off and pages 1 and 2 keep it on.
                            if (n_page >= n_allPage) {
                                m_xlvEnterprise.setPullLoadEnable(false);
                            } else {
                                m_xlvEnterprise.setPullLoadEnable(true);
                            }
                            m_xlvEnterprise.stopRefresh();
                            m_xlvEnterprise.stopLoadMore();
                            // The empty tip is chosen from the adapter's count rather than from
                            // this reply's list.
                            if (m_enterpriseDataAdapter.getCount() > 0) {
                                m_xlvEnterprise.setVisibility(View.VISIBLE);
                                m_txtvTip.setVisibility(View.GONE);
                            } else {
                                m_xlvEnterprise.setVisibility(View.GONE);
                                m_txtvTip.setVisibility(View.VISIBLE);
                                m_txtvTip.setText(R.string.s_txtv_text_enterprise_empty);
                            }
                            break;

                        // This code means there are no companies at all. The list is hidden and
                        // the tip shown, but the old list and adapter are kept.
                        case HttpUtil.HTTP_BACK_CODE_NEVER_ENTERPRISE:
                            m_xlvEnterprise.setVisibility(View.GONE);
                            m_txtvTip.setVisibility(View.VISIBLE);
                            m_txtvTip.setText(R.string.s_txtv_text_enterprise_empty);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                onLoad();
                //加载更多失败时退回页数
                if (n_page > 1) {
                    --n_page;
                }
                Toast.makeText(getActivity(), R.string.str_error_no_data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs whatever the outcome: stops both indicators and closes the searching
                // dialog.
                m_xlvEnterprise.stopLoadMore();
                m_xlvEnterprise.stopRefresh();
                DialogManager.showDialog(getActivity(), false, true, getString(R.string.str_text_dialog_searching));
            }
        });
    }

    /**
     * 通过关键字搜索
     *
     * @param text
     * @param page
     */
    private void getEnterpriseMsg(final String text, int page) {
        DialogManager.showDialog(getActivity(), true, true, getString(R.string.str_text_dialog_searching));
        String url = "https://helper.test.example/xzbapp/SearchLike";
        RequestParams params = new RequestParams(url);
        String strUserName = (String) SharePreferenceUtil.get(getActivity(), "user_name", "");
        String strPassWord = (String) SharePreferenceUtil.get(getActivity(), "pass_word", "");

        Cmd_C_LikeSchClientAndEnerprise cmd_c_likeSchClientAndEnerprise = new Cmd_C_LikeSchClientAndEnerprise();
        cmd_c_likeSchClientAndEnerprise.setStr_account_number(strUserName);
        cmd_c_likeSchClientAndEnerprise.setStr_password(strPassWord);
        cmd_c_likeSchClientAndEnerprise.setStr_search_content(text);
        // Sends type 0 with the keyword. The reply is parsed into the same Cmd_S_SchEnterprise
        // model as the full listing.
        cmd_c_likeSchClientAndEnerprise.setN_type(0);
        cmd_c_likeSchClientAndEnerprise.setN_page(page);
        String param = GsonUtil.getStringForObject(cmd_c_likeSchClientAndEnerprise);
        params.addBodyParameter("param", param);
        HttpUtil.send(getActivity(), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("dd", "### result = " + s);

                Bean_S_Base bean = GsonUtil.getModle(s, Bean_S_Base.class);
                if (bean != null) {
                    switch (bean.getCode()) {
                        case HttpUtil.HTTP_BACK_CODE_OK:
                            //如果是第一页就重新设置
                            if (1 == n_page) {
                                // Unlike the full listing, page 1 nulls the list and lets the next
                                // check recreate it; either way the first page starts from a fresh
                                // list.
                                m_enterpriseDataAdapter = null;
                                m_aryCompanyInfoEntity = null;
                            }
                            if (m_aryCompanyInfoEntity == null) {
                                m_aryCompanyInfoEntity = new ArrayList<Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity>();
                            }
                            Cmd_S_SchEnterprise cmd_s_schEnterprise = GsonUtil.getModle(s, Cmd_S_SchEnterprise.class);
                            //判断有多少页
                            n_allPage = Integer.valueOf(cmd_s_schEnterprise.getResponse().getN_total_page());
                            if (m_enterpriseDataAdapter == null) {
                                m_aryCompanyInfoEntity.addAll(cmd_s_schEnterprise.getResponse().getAry_company_info());
                                // The keyword goes to the adapter together with the data, while
                                // the full listing passes "".
                                m_enterpriseDataAdapter = new EnterpriseDataAdapter(getActivity(), m_aryCompanyInfoEntity, text);
                                m_xlvEnterprise.setAdapter(m_enterpriseDataAdapter);
                            } else {
                                m_enterpriseDataAdapter.setData(cmd_s_schEnterprise.getResponse().getAry_company_info(), text);
                            }
                            if (n_page >= n_allPage) {
                                m_xlvEnterprise.setPullLoadEnable(false);
                            } else {
                                m_xlvEnterprise.setPullLoadEnable(true);
                            }
                            m_xlvEnterprise.stopRefresh();
                            m_xlvEnterprise.stopLoadMore();
                            //如果没数据就提示无数据
                            if (m_enterpriseDataAdapter.getCount() > 0) {
                                m_xlvEnterprise.setVisibility(View.VISIBLE);
                                m_txtvTip.setVisibility(View.GONE);
                            } else {
                                m_xlvEnterprise.setVisibility(View.GONE);
                                // A keyword search with no hits uses a different tip text than an
                                // empty full listing.
                                m_txtvTip.setText(R.string.str_input_enterprise_info_never);
                                m_txtvTip.setVisibility(View.VISIBLE);
                            }
                            break;

                        case HttpUtil.HTTP_BACK_CODE_NEVER_ENTERPRISE:
                            // A new empty adapter replaces any earlier results. Its count is zero,
                            // so the else branch below is the one that runs.
                            m_aryCompanyInfoEntity = new ArrayList<Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity>();
                            m_enterpriseDataAdapter = new EnterpriseDataAdapter(getActivity(), m_aryCompanyInfoEntity, "");
                            m_xlvEnterprise.setAdapter(m_enterpriseDataAdapter);
                            //如果没数据就提示无数据
                            if (m_enterpriseDataAdapter.getCount() > 0) {
                                m_xlvEnterprise.setVisibility(View.VISIBLE);
                            } else {
                                m_xlvEnterprise.setVisibility(View.GONE);
                                m_txtvTip.setText(R.string.str_input_enterprise_info_never);
                                m_txtvTip.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                onLoad();
                //加载更多失败时退回页数
                if (n_page > 1) {
                    --n_page;
                }
                Toast.makeText(getActivity(), R.string.str_error_no_data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                m_xlvEnterprise.stopLoadMore();
                m_xlvEnterprise.stopRefresh();
                DialogManager.showDialog(getActivity(), false, true, getString(R.string.str_text_dialog_searching));
            }
        });
    }

    @Override
    public void onRefresh() {
        if (CommonTools.isHaveNet(getActivity())) {
            n_page = 1;
            String strContent = m_edtSchMsg.getText().toString();
            if (!GsonUtil.isStringNull(strContent)) {

                getEnterpriseMsg(strContent, n_page);
            } else {
                getAllEnterpriseMsg(n_page);
            }
        } else {
            Toast.makeText(getActivity(), R.string.str_error_no_net_msg, Toast.LENGTH_SHORT).show();
            onLoad();
        }
    }

    @Override
    public void onLoadMore() {
        if (CommonTools.isHaveNet(getActivity())) {
            // The page is advanced before sending. Because n_page is no longer 1 when the reply
            // arrives, the reply goes through setData instead of rebuilding the list.
            ++n_page;
            String strContent = m_edtSchMsg.getText().toString();
            //如果搜索内容为空则搜索所有
            if (!GsonUtil.isStringNull(strContent)) {
                getEnterpriseMsg(strContent, n_page);
            } else {
                getAllEnterpriseMsg(n_page);
            }
        } else {
            Toast.makeText(getActivity(), R.string.str_error_no_net_msg, Toast.LENGTH_SHORT).show();
            onLoad();
        }
    }

    /**
     * Only stops the pull indicators. Used when no request is sent or when one failed.
     */
    private void onLoad() {
        m_xlvEnterprise.stopRefresh();
        m_xlvEnterprise.stopLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Code 10 is what EnterpriseAddition sets after queuing a photo. Its intent carries the
        // exception id and the row index of the enterprise.
        if (resultCode == 10 && data != null) {
            int exceptionId = data.getIntExtra(getString(R.string.intent_key_exception_id), 0);
            int position = data.getIntExtra(getString(R.string.intent_key_enterprise_index), -1);

            // The returned index is used directly against m_aryCompanyInfoEntity, so it must match
            // the list as it stood when the row was opened.
            Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity itemData = m_aryCompanyInfoEntity.get(position);
            for (Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity.AryDataAbnormalEntity indexAbnormalBeen : itemData.getAry_data_abnormal()) {
                if (indexAbnormalBeen.getId() == exceptionId) {
                    //移除已补充的异常项
                    itemData.getAry_data_abnormal().remove(indexAbnormalBeen);
                    // Breaking right after remove ends the for-each loop before its iterator
                    // advances again over the changed list.
                    break;
                }
            }
            // Redraws the list so the row no longer shows the removed exception.
            m_enterpriseDataAdapter.notifyDataSetChanged();
        }
    }
}
