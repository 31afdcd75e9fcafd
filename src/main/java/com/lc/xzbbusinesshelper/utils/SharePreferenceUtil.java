/*
 * Stores and reads single values in one private preferences file. put picks the editor method from
 * the value's runtime type, and get picks the getter from the default's type, so a key must be
 * read with a default of the same type it was written with.
 */
package com.lc.xzbbusinesshelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取：按默认值的类型保存和读取
 */
public class SharePreferenceUtil {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is saved as its toString(); for example, a Double 1.5 becomes "1.5",
            // which can later be read only with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes in the background and reports no failure.
        editor.apply();
    }

    /**
     * 返回值的类型与defaultObject相同
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reached for String or null defaults; any other default type fails this cast.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
