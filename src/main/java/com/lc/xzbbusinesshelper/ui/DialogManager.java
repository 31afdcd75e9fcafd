package com.lc.xzbbusinesshelper.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog管理类 <br>
 * 功能：管理程序展示的各个Dialog以及弹出框
 */
public class DialogManager {

    private static boolean m_bIsShowDialog = false;

    /**
     * The only progress dialog tracked. Each show replaces it, and it keeps the Context it was
     * built with until a hide call clears it.
     */
    private static ProgressDialog m_pdDialog = null;

    /**
     * 展示或取消对话框
     *
     * @param context    (Context.class) 上下文对象
     * @param isShow     (boolean.class) 是否展示对话框
     * @param bCancelable(boolean.class) 是否可以用手机的返回按钮取消等待对话框
     * @param strMsg     (String.class) 等待对话框展示的信息
     */
    public static void showDialog(Context context, boolean isShow, boolean bCancelable, String strMsg) {

        /* 如果是展示 */
        if (isShow) {

            /* 把之前的等待框干没 */
            if (m_pdDialog != null) {
                // The old dialog is dismissed before the field is overwritten; otherwise it would
                // stay on screen with nothing left to close it. The window of a dialog whose screen
                // was destroyed is already gone, and dismissing it throws.
                try {
                    m_pdDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            /* 请稍后对话框设置 */
            m_pdDialog = new ProgressDialog(context);
            m_pdDialog.setCancelable(bCancelable);
            // The message is shown as the title. No separate message body is set.
            m_pdDialog.setTitle(strMsg);
            m_pdDialog.show();

        } else {
            /* 干没已经打开的等待内容对话框 */
            if (m_pdDialog != null && m_pdDialog.isShowing()) {

                try {
                    m_pdDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // A dialog that is no longer showing, such as one closed with the back key, is let go
            // here too, so that it keeps its screen alive no longer.
            m_pdDialog = null;
        }
    }

    /**
     * 显示单按钮消息框
     *
     * @param context                  (Context.class) 上下文对象
     * @param strMsg                   (String.class) 消息内容
     * @param positiveButtonListener   (DialogInterface.OnClickListener.class) 确定按钮点击事件
     * @param strPositiveButtonText    (String.class) 确定按钮文本内容
     */
    public static void showOneButtonMessageBox(Context context, String strMsg,
                                               DialogInterface.OnClickListener positiveButtonListener,
                                               String strPositiveButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(strMsg);
        builder.setPositiveButton(strPositiveButtonText, positiveButtonListener);
        // Back key and outside touch do nothing, so the dialog closes only through its button.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 显示消息框
     *
     * @param context                  (Context.class) 上下文对象
     * @param strMsg                   (String.class) 消息内容
     * @param positiveButtonListener   (DialogInterface.OnClickListener.class) 确定按钮点击事件
     * @param strPositiveButtonText    (String.class) 确定按钮文本内容
     * @param cancelButtonListener     (DialogInterface.OnClickListener.class) 取消按钮点击事件
     * @param strCancelButtontText     (String.class) 取消按钮文本内容
     */
    public static void showTwoButtonMessageBox(Context context, String strMsg,
                                            DialogInterface.OnClickListener positiveButtonListener, String strPositiveButtonText,
                                            DialogInterface.OnClickListener cancelButtonListener, String strCancelButtontText) {

        /* 消息对话框创建 */
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(strMsg);
        builder.setPositiveButton(strPositiveButtonText, positiveButtonListener);
        builder.setNegativeButton(strCancelButtontText, cancelButtonListener);
        builder.create().show();
    }
}
