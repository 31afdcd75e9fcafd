/*
 * Wraps one shared Gson instance for object-to-JSON and JSON-to-object conversion, plus
 * empty-string helpers.
 */
package com.lc.xzbbusinesshelper.utils;

import com.google.gson.Gson;

/**
 * JSON与对象互转，以及字串判空
 */
public class GsonUtil {

    private static final Gson s_gson = new Gson();

    /**
     * 字串为null或空时返回true
     */
    public static boolean isStringNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 对象转为JSON字串
     */
    public static String getStringForObject(Object object) {
        return s_gson.toJson(object);
    }

    /**
     * JSON字串转为对象，解析失败时返回null
     */
    public static <T> T getModle(String json, Class<T> cls) {
        // Any exception from parsing, such as malformed JSON, is printed and turned into null, so
        // callers must check the result.
        try {
            return s_gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 内容为空时返回替代字串
     */
    public static String getContext(String value, String fallback) {
        // Both null and "" select the fallback.
        return isStringNull(value) ? fallback : value;
    }
}
