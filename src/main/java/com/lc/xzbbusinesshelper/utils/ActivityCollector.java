/*
 * Keeps a shared static list of activities; add appends even a duplicate, and remove drops the
 * first equal entry.
 */
package com.lc.xzbbusinesshelper.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存活的Activity列表，由BaseActivity/BaseFragmentActivity在创建和销毁时维护
 */
public class ActivityCollector {
    public static List<Activity> activityStackAry = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activityStackAry.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStackAry.remove(activity);
    }
}
