/*
 * Mirrors the plain screen base class for FragmentActivity hosts. The shared setup runs after
 * super.onCreate, the instance is added to ActivityCollector, and it is removed in onDestroy
 * before the platform teardown.
 */
package com.lc.xzbbusinesshelper.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lc.xzbbusinesshelper.utils.ActivityCollector;

import org.xutils.x;

/**
 * 承载Fragment的画面基类：xUtils注入，并登记到ActivityCollector
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registration comes last, so a subclass is only recorded once the call above has finished
        // without throwing.
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
