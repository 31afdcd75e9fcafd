/*
 * Validates phone, e-mail and ID-card strings with whole-string regular expressions; null input
 * never matches.
 */
package com.lc.xzbbusinesshelper.utils;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱、身份证号的格式校验
 */
public class StringMatcher {

    /**
     * Eleven digits, starting with 1 and with a second digit from 3 to 9, so "12345678901" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Checks only length and digits, with no check-digit test.
     */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    /**
     * Spaces are kept.
     */
    private static final Pattern BLANK = Pattern.compile("\\t|\\r|\\n");

    public static boolean isMobileNO(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * 15位或18位（末位可为X）身份证号
     */
    public static boolean isIdCard(String str) {
        return str != null && ID_CARD.matcher(str).matches();
    }

    /**
     * 去掉字串中的制表符和换行
     */
    public static String replaceText(String str) {
        return str == null ? null : BLANK.matcher(str).replaceAll("");
    }
}
