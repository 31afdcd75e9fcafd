/*
 * Every screen that extends it runs the shared setup after the platform's own onCreate and is
 * added to ActivityCollector. In onDestroy it is removed again before the platform teardown, so
 * the add and remove always pair up for each instance.
 */
package com.lc.xzbbusinesshelper.base;

import android.app.Activity;
import android.os.Bundle;

import com.lc.xzbbusinesshelper.utils.ActivityCollector;

import org.xutils.x;

/**
 * 所有画面的基类：xUtils注入（@ContentView、@ViewInject、@Event），并登记到ActivityCollector
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only after super.onCreate has returned, so the Activity is fully created by the
        // time this call receives it.
        x.view().inject(this);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
