/*
 * Settings screen whose views and clicks are bound through xUtils annotations. onCreate runs
 * initView, which sets up the title bar and shows the installed app's version name. The two click
 * handlers either open SuggestAty or close this screen.
 */
package com.lc.xzbbusinesshelper.activities.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 程序名:SettingAty
 功能描述:设置页面
*/

@ContentView(R.layout.activity_setting)
public class SettingAty extends BaseActivity {

    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;

    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;

    /**
     * This field is bound to the txtv_proposal view id, yet initView writes the app's version name
     * into it.
     */
    @ViewInject(R.id.txtv_proposal)
    private TextView m_txtvVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /*
    功能描述:初始化显示
     */
    private void initView()
    {
        // INVISIBLE, unlike GONE, keeps the button's space, so the title bar keeps its layout.
        m_imgbtnRight.setVisibility(View.INVISIBLE);
        m_txtvTitle.setText(R.string.s_txtv_setting);

        PackageManager manager = this.getPackageManager();
        try {
            // The lookup uses this app's own package name, and flag 0 asks only for basic fields
            // such as versionName.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            m_txtvVersion.setText(info.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version text view keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }

    /*
功能描述:点击反馈进入建议页面
 */
    @Event(R.id.rl_1)
    private void proposalOnClick(View view) {
        Intent intent = new Intent(this, SuggestAty.class);
        startActivity(intent);
    }

    /*
    功能描述:返回
     */
    @Event(R.id.imgbtn_left)
    private void backOnClick(View view) {
        finish();
    }


}
