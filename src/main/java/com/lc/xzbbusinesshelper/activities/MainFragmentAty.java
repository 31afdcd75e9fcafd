/*
 * Hosts three tab fragments in one activity and switches between them from a radio group.
 * changeFragment hides every other tab's fragment, found by a tag made from its button id, then
 * adds the chosen one on first use or shows it again if it is hidden. onCreate opens the home tab.
 * Activity results are passed on to the my and data fragments, and a flag with a delayed handler
 * makes leaving need two back presses within two seconds.
 */
package com.lc.xzbbusinesshelper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.activities.enterprisedata.SchEnterpriseDataAty;
import com.lc.xzbbusinesshelper.activities.home.HomeAty;
import com.lc.xzbbusinesshelper.activities.my.MyAty;
import com.lc.xzbbusinesshelper.base.BaseFragmentActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import java.util.List;

@ContentView(R.layout.activity_main)
public class MainFragmentAty extends BaseFragmentActivity
{
    private FragmentManager m_fragmentManager;
    /**
     * These ids also serve as fragment tags through String.valueOf, so each tab keeps at most one
     * fragment under its tag.
     */
    private static final int[] FRAGMENTS_RESID = { R.id.rbtn_home, R.id.rbtn_data, R.id.rbtn_my };
    /**
     * True when the next back press should only warn; backHandler sets it true again after the
     * delay.
     */
    private boolean m_firstBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        changeFragment(R.id.rbtn_home);
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        m_fragmentManager = getSupportFragmentManager();
    }

    /**
     * Skipping super means no fragment state is saved, so a recreated activity builds the home tab
     * from scratch in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // 不调用父类，不保存状态
    }

    @Event(value = R.id.cg_navigation, type = RadioGroup.OnCheckedChangeListener.class)
    private void chengeOnClick(RadioGroup v, int checkedId)
    {
        changeFragment(checkedId);
    }

    /**
     * 切换fragment
     */
    private void changeFragment(int id)
    {
        // onCreate calls initView before this, so the manager is set by the first call.
        if (m_fragmentManager != null)
        {
            FragmentTransaction transaction = m_fragmentManager.beginTransaction();
            for (int i = 0; i < FRAGMENTS_RESID.length; i++)
            {
                if (FRAGMENTS_RESID[i] != id)
                {
                    Fragment fragment = m_fragmentManager.findFragmentByTag(String.valueOf(FRAGMENTS_RESID[i]));
                    if (fragment != null && fragment.isVisible())
                        transaction.hide(fragment);
                }
            }
            String fgTagString = String.valueOf(id);
            Fragment fragment = m_fragmentManager.findFragmentByTag(fgTagString);
            if (fragment == null)
            {
                switch (id)
                {
                    case R.id.rbtn_home:
                        fragment = new HomeAty();
                        break;
                    case R.id.rbtn_data:
                        fragment = new SchEnterpriseDataAty();
                        break;
                    case R.id.rbtn_my:
                        fragment = new MyAty();
                        break;
                }
                // The tag lets later lookups find this instance: the first tap on the data button
                // creates SchEnterpriseDataAty, and the next tap finds and shows it.
                transaction.add(R.id.fl_layout, fragment, fgTagString);
                transaction.commit();
            }
            else if (!fragment.isVisible())
            {
                // The home header is restored before that fragment becomes visible again.
                if (fragment instanceof HomeAty)
                {
                    ((HomeAty) fragment).showHeadView();
                }
                transaction.show(fragment);
                transaction.commit();
            }
        }
    }

    /**
     * 重写onActivityForResult, 让fragment也可以接收到
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the my and data fragments receive the forwarded result; the home fragment does not.
        List<Fragment> fragments = m_fragmentManager.getFragments();
        for (Fragment subFragment : fragments)
        {
            if (subFragment instanceof MyAty || subFragment instanceof SchEnterpriseDataAty)
                subFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Handler backHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A what of -1 finishes the activity, but onBackPressed only sends 0, which just
            // re-arms the warning.
            if (msg.what == -1)
                finish();
            else
                m_firstBack = true;
        }
    };

    @Override
    public void onBackPressed()
    {
        // The first press warns and starts a 2000 ms timer; a second press before it fires reaches
        // super and leaves.
        if (m_firstBack)
        {
            Toast.makeText(this, getString(R.string.str_warning_back_again), Toast.LENGTH_SHORT).show();
            m_firstBack = false;
            // 延时2秒
            backHandler.sendEmptyMessageDelayed(0, 2000);
        }
        else if (!m_firstBack)
            super.onBackPressed();
    }
}
