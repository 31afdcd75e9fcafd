/*
 * Searches enterprises by keyword on a remote service and shows the matches in a list that loads
 * more on pull; tapping a row opens EnterpriseInfoAty with that item's id. Typing in the search
 * box, or pressing Enter, calls progressResearchHeHe, which resets the list and the offset and
 * then calls getHttpMsg. The m_connecting flag blocks typed searches while a request is running.
 * When a response arrives, the search runs again if the box text changed in the meantime. A
 * company name passed in the intent fills the box, and the text watcher then starts the first
 * search.
 */
package com.lc.xzbbusinesshelper.activities.openaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.adapter.openaccount.EnterpriseAdapter;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.bean.hh.HHEnterpriseBean;
import com.lc.xzbbusinesshelper.net.HttpUrl;
import com.lc.xzbbusinesshelper.ui.XListView;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:搜索
 */
@ContentView(R.layout.activity_sch_enterprise)
public class SchEnterpriseAty extends BaseActivity implements XListView.IXListViewListener{

    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;
    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;
    @ViewInject(R.id.lin_all_num)
    private LinearLayout m_linAllNum;
    @ViewInject(R.id.txtv_all_num)
    private TextView m_txtvAllNum;
    @ViewInject(R.id.lv_enterprise)
    private  XListView m_lvEnterprise;
    @ViewInject(R.id.edt_sch_msg)
    private EditText m_edtSchMsg;
    /**
     * Set by the text watcher when a non-empty search starts, and cleared in onSuccess and
     * onFinished; while it is true, keystrokes start no request and onLoadMore does nothing.
     */
    private boolean m_connecting = false;

    /**
     * Keyword of the last search started; after each response it is compared with the box so that
     * typing skipped during a request still gets searched.
     */
    private String m_lastKeyWord = "";

    /**
     * Sent as "skip", so it is an item offset and not a page index: each successful response adds
     * 10, so it reads 20 after two pages.
     */
    private int m_nPage = 0;

    /**
     * The click handler maps list rows to ids through this list.
     */
    private List<HHEnterpriseBean.DataEntity.ItemsEntity> m_itemsEntity = null;
    private EnterpriseAdapter m_enterpriseAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        m_itemsEntity = new ArrayList<>();
        m_enterpriseAdapter = new EnterpriseAdapter(this,m_itemsEntity,"");

        m_imgbtnRight.setVisibility(View.GONE);
        m_txtvTitle.setText(R.string.s_txtv_open_account);

        m_linAllNum.setVisibility(View.GONE);
        m_lvEnterprise.setPullLoadEnable(false);
        m_lvEnterprise.setXListViewListener(this);
        m_lvEnterprise.setDividerHeight(0);
        m_lvEnterprise.setCacheColorHint(0);
        m_edtSchMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search starts only when none is running; the flag is set only for non-empty
                // text, because an empty string just hides the list and sends no request.
                if (!m_connecting){
                    progressResearchHeHe(s.toString());
                    m_connecting = s.length() != 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 获取传过来的值
        String companyName = getIntent ().getStringExtra (getString (R.string.intent_key_company_name));

        // A missing or empty extra leaves the box blank; setText with a value fires the text
        // watcher above, which starts the search.
        if (companyName == null || companyName.equals ("") ) {

        } else {
            m_edtSchMsg.setText (companyName);
        }

    }

    @Event(R.id.view_left)
    private void leftOnClick(View view){
        finish();
    }

    @Event(type = AdapterView.OnItemClickListener.class,value = R.id.lv_enterprise)
    private void enterpriseOnClick(AdapterView<?> parent, View view, int position, long id){
        Intent intent = new Intent(this,EnterpriseInfoAty.class);
        String key = getResources().getString(R.string.intent_key_enterprise_id);
        // Row n maps to item n-1, so position 0 is never treated as an item and position 3 opens
        // index 2; out-of-range rows are ignored.
        if (position > 0 && m_itemsEntity != null && (position-1) < m_itemsEntity.size()){
            intent.putExtra(key,m_itemsEntity.get(position-1).getId());
            startActivity(intent);
        }
    }

    @Event(type = View.OnKeyListener.class,value = R.id.edt_sch_msg)
    private boolean onKeyPressed(View v ,int keyCode,KeyEvent event){
        // Acting only on key release means one Enter press runs one search; returning false leaves
        // the event to default handling.
        if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
            String strContent = m_edtSchMsg.getText().toString();
            // Unlike the text watcher, this path does not check m_connecting.
            progressResearchHeHe(strContent);
            //文本框清除焦点
            m_edtSchMsg.clearFocus();
            //键盘隐藏
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_edtSchMsg.getWindowToken(), 0);
        }
        return false;
    }

    private synchronized void progressResearchHeHe(String strKey){
        // An empty keyword only hides the total row and the list; it neither clears old results
        // nor calls the server.
        if (strKey == null || strKey.length() == 0){
            m_linAllNum.setVisibility(View.GONE);
            m_lvEnterprise.setVisibility(View.GONE);
            return ;
        }else{
            // Each new keyword restarts at offset 0 with an empty list, no load-more and a zero
            // count, all before the request, so results from the previous keyword never show.
            m_lastKeyWord = strKey;
            m_nPage = 0;
            m_itemsEntity.clear();
            m_enterpriseAdapter.clearData();
            m_lvEnterprise.setAdapter(m_enterpriseAdapter);
            m_lvEnterprise.setPullLoadEnable(false);
            m_txtvAllNum.setText(String.valueOf(0));
            m_linAllNum.setVisibility(View.GONE);
            getHttpMsg(strKey,m_nPage);
        }
    }

    private synchronized void getHttpMsg(final String text, int page){

        RequestParams params = new RequestParams(HttpUrl.HEHE_SCH_DATA_URL);
        params.addBodyParameter("keyword", text);
        params.addBodyParameter("skip", page+"");

        HttpUtil.schHeheData(this,params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                HHEnterpriseBean hhEnterpriseBean = GsonUtil.getModle(result,HHEnterpriseBean.class);
                // Only a status equal to HTTP_BACK_CODE_OK_HEHE counts as success.
                if(null != hhEnterpriseBean && HttpUtil.HTTP_BACK_CODE_OK_HEHE.equals(hhEnterpriseBean.getStatus())){

                    // The offset moves forward before the empty check, so it also advances when no
                    // items come back.
                    m_nPage = m_nPage +10;
                    List<HHEnterpriseBean.DataEntity.ItemsEntity> itemsEntity =  hhEnterpriseBean.getData().getItems();
                    // The early return skips the flag reset and the re-search check below;
                    // onFinished still clears m_connecting.
                    if (hhEnterpriseBean.getData().getItems().size() == 0){
                        Toast.makeText(SchEnterpriseAty.this, getString(R.string.str_no_result_from_hehe), Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        m_lvEnterprise.setVisibility(View.VISIBLE);
                        m_txtvAllNum.setText(String.valueOf(hhEnterpriseBean.getData().getTotal()));
                        m_linAllNum.setVisibility(View.VISIBLE);


                        if (m_enterpriseAdapter == null){
                            m_enterpriseAdapter.setData(itemsEntity,text);
                            m_lvEnterprise.setAdapter(m_enterpriseAdapter);
                        }else {
                            m_enterpriseAdapter.setData(itemsEntity,text);
                        }
                        // Load-more stays on while the offset is below the total: with total 25,
                        // the offsets after each page are 10 and 20 (enabled), then 30 (disabled).
                        if (m_nPage >= hhEnterpriseBean.getData().getTotal()){
                            m_lvEnterprise.setPullLoadEnable(false);
                        }else{
                            m_lvEnterprise.setPullLoadEnable(true);
                        }
                    }
                }else if(null == hhEnterpriseBean || "206".equals(hhEnterpriseBean.getStatus())){
                    Toast.makeText(SchEnterpriseAty.this, getString(R.string.str_no_result_from_hehe), Toast.LENGTH_SHORT).show();
                }

                m_connecting = false;
                // Re-runs the search with the current text if the user typed while the request was
                // running; an emptied box is not searched again here.
                if (!m_lastKeyWord.equals(m_edtSchMsg.getText().toString()) && m_edtSchMsg.getText().toString().length() != 0){
                    progressResearchHeHe(m_edtSchMsg.getText().toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SchEnterpriseAty.this, getString(R.string.str_cannot_get_msg_from_hh), Toast.LENGTH_SHORT).show();
                if (null != ex && null != ex.getMessage ()) {
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the list's refresh and
                // load-more indicators always stop and the flag is cleared.
                onLoad();
                m_connecting = false;

            }

        });
    }



    @Override
    public void onRefresh() {
        // Pulling to refresh fetches nothing; it only ends the refresh indicator.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Uses the box's current text rather than m_lastKeyWord, with the offset left by the last
        // successful response.
        if(!m_connecting){
            String strContent = m_edtSchMsg.getText().toString();
            getHttpMsg(strContent,m_nPage);
        }
    }

    private void onLoad() {
        m_lvEnterprise.stopRefresh();
        m_lvEnterprise.stopLoadMore();
        String strTime = getResources().getString(R.string.xlistview_footer_content);
        m_lvEnterprise.setRefreshTime(strTime);
    }


}
