/*
 * Shows an agreement page bundled in the app's assets and, when the user agrees, passes on to
 * ScenePicAty the enterprise full name this screen was started with. initView reads that name from
 * the intent and sets up the WebView with JavaScript and wide-viewport scaling, and the left
 * button closes the screen.
 */
package com.lc.xzbbusinesshelper.activities.openaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 协议书页面
 */
@ContentView(R.layout.activity_agreement_content)
public class AgreementContentAty extends BaseActivity{

    private WebSettings m_webSettings; // 浏览器设置
    private String  m_fullName; // 全称

    @ViewInject(R.id.imgbtn_right) // 右按钮
    private ImageButton m_imgbtnRight;

    @ViewInject(R.id.btn_agree) // 同意按钮
    private Button m_btnAgree;

    @ViewInject(R.id.txtv_title) // 标题
    private TextView m_txtvTitle;

    @ViewInject(R.id.webv_agree_content) // 协议内容
    private WebView m_webvAgreeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView(){

        m_imgbtnRight.setVisibility(View.GONE);
        m_txtvTitle.setText(R.string.s_txtv_text_agress);

        // The extra key comes from a string resource so that sender and receiver use the same key.
        // If the extra is missing, m_fullName is null and is forwarded unchanged.
        String key= getResources().getString(R.string.intent_key_enterprise_name);
        m_fullName = getIntent().getStringExtra(key);

        //获得WebSettings对象
        m_webSettings = m_webvAgreeContent.getSettings();
        //支持js
        m_webSettings.setJavaScriptEnabled(true);
        //设置适应屏幕
        m_webSettings.setUseWideViewPort(true);
        m_webSettings.setLoadWithOverviewMode(true);
        // The page loads from the asset folder, and m_fullName is not handed to it.
        m_webvAgreeContent.loadUrl("file:///android_asset/index.html");
    }


    /**
     * 左按钮点击回调
     * @param v 左按钮
     */
    @Event(R.id.imgbtn_left)
    private void leftOnClick(View v){
        finish();
    }

    /**
     * 同意按钮
     * @param v 同意按钮
     */
    @Event(R.id.btn_agree)
    private void agreeOnClick(View v){

        String key= getResources().getString(R.string.intent_key_enterprise_name);
        Intent intent = new Intent(AgreementContentAty.this,ScenePicAty.class);
        intent.putExtra(key,m_fullName);
        // This screen is not finished here, so pressing back on ScenePicAty returns to the
        // agreement.
        startActivity(intent);

    }

}
