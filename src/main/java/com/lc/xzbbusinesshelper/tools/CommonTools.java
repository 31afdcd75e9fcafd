/*
 * Static helpers shared across screens: the industry list held in INDUSTRY_INFO, directory
 * creation and a connectivity check. They also set up EditText limits for length and digits,
 * suppress copy and paste, make alignment follow the line count, and highlight keywords.
 * setGravityWhenMultiLine and setTextAndChangeGravity both go through setTextMilutiGravity, which
 * defers its work to the view's message queue. Methods that touch views must be called on the UI
 * thread.
 */
package com.lc.xzbbusinesshelper.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.db.TIndustry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共工具：行业缓存、目录、网络状态与输入框设置
 */
public class CommonTools {

    // 行业信息（登录时取得，或从数据库读出）
    public static List<TIndustry> INDUSTRY_INFO = new ArrayList<TIndustry>();

    /**
     * 目录不存在时创建
     */
    public static boolean isExist(String strDir) {
        File file = new File(strDir);
        // exists() is checked first, so an existing path returns true without calling mkdirs. That
        // includes a path that is a plain file. mkdirs also creates missing parent folders and
        // returns false when creation fails.
        return file.exists() || file.mkdirs();
    }

    /**
     * 是否有可用网络
     */
    public static boolean isHaveNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and the absence of an active network both give false. A network that is
        // present but still connecting also counts as unavailable, because isConnected must be
        // true.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 限制输入长度，bOnlyNumber为true时只能输入数字
     */
    public static void disableTextViewInput(Context context, EditText editText, boolean bOnlyNumber, int nMaxLength) {
        // setFilters replaces the whole filter array, so any InputFilter set earlier on this field
        // is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nMaxLength)});
        if (bOnlyNumber) {
            // Accepts only these ten characters, so minus signs and decimal points are rejected.
            // When bOnlyNumber is false the existing key listener is left as is.
            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
    }

    /**
     * 屏蔽长按后的复制粘贴菜单
     */
    public static void disableTextViewLongClick(EditText editText) {
        editText.setLongClickable(false);
        // Returning false from onCreateActionMode cancels the selection action mode. The copy and
        // paste bar therefore never opens, even if a selection starts some other way.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /**
     * 输入内容变化时，多行左对齐，单行右对齐
     */
    public static void setGravityWhenMultiLine(final EditText editText) {
        // Every edit re-runs the alignment, so the field switches between right and left as the
        // text wraps or unwraps.
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                setTextMilutiGravity(editText);
            }
        });
    }

    /**
     * 按当前行数设置对齐：多行左对齐，单行右对齐
     */
    public static void setTextMilutiGravity(final TextView textView) {
        // Posted so it runs after the pending layout pass. getLineCount only reflects the new text
        // once layout has happened, and called directly it can report 0 or the old count.
        textView.post(new Runnable() {
            public void run() {
                // Example: text wrapping onto 2 lines gets LEFT, while a single line or empty text
                // (1 or 0 lines) gets RIGHT. Vertical centering is kept in both cases.
                int nHorizontal = textView.getLineCount() > 1 ? Gravity.LEFT : Gravity.RIGHT;
                textView.setGravity(nHorizontal | Gravity.CENTER_VERTICAL);
            }
        });
    }

    /**
     * 设置内容并调整对齐
     */
    public static void setTextAndChangeGravity(EditText editText, String strText) {
        editText.setText(strText);
        setTextMilutiGravity(editText);
    }

    /**
     * 显示文字并把其中的关键字标为指定颜色；标出时返回1，没有关键字时返回0
     */
    public static int textViewSpanColor(TextView textView, String strKeyword, int nColor, String strText) {
        // Returns 0 without touching textView when either string is null, the keyword is empty or
        // it does not occur. The view then keeps whatever text it had before.
        if (strText == null || strKeyword == null || strKeyword.length() == 0 || !strText.contains(strKeyword)) {
            return 0;
        }
        SpannableString span = new SpannableString(strText);
        int nIndex = strText.indexOf(strKeyword);
        // Colors every occurrence, and each search resumes after the previous match, so matches
        // never overlap. Example: keyword "aa" in "aaaa" marks 0–2, then 2–4, then indexOf from 4
        // returns -1.
        while (nIndex >= 0) {
            // A new span object is created for each match, because setting the same span instance
            // again would move it instead of adding a second range.
            span.setSpan(new ForegroundColorSpan(nColor), nIndex, nIndex + strKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nIndex = strText.indexOf(strKeyword, nIndex + strKeyword.length());
        }
        textView.setText(span);
        return 1;
    }
}
