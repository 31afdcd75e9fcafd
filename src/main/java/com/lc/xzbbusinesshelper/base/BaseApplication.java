/*
 * Makes the one-time x.Ext.init call with the Application context in onCreate, which Android runs
 * before any Activity of the app is created.
 */
package com.lc.xzbbusinesshelper.base;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：在任何画面运行前初始化xUtils
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
