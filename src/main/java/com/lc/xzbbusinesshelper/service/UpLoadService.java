/*
 * Uploads queued pictures one at a time as multipart requests, keeping the queue in
 * SharedPreferences under updata_pic so it survives restarts. addPicToUploadList appends an item
 * and starts the service, and onStartCommand resets the per-run failure sets and calls upDataPic
 * to send the head of the queue. Each result callback removes or rotates that head, writes the
 * queue back and posts to m_handler, which calls upDataPic again. The run ends when the queue is
 * empty or every remaining item has been shelved, and then s_bIsUpData is set again so the next
 * addition can start a new run.
 */
package com.lc.xzbbusinesshelper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_UpdatePicture;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_UpdateUserHead;
import com.lc.xzbbusinesshelper.bean.local.UpDataPicBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.net.HttpUrl;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 提交数据service
 */

public class UpLoadService extends Service {
    public static final String ACTION_UPLOAD_SERVICE = "com.lc.xzbbusinesshelper.service.UpLoadService";
    /**
     * Shared queue of pending items; the head at index 0 is always the item being sent.
     */
    private static List<UpDataPicBean> s_listUpDataPicBean;//图片上传队列
    /**
     * True when no run is active: startUpLoadService clears it before starting the service, and
     * every stop path sets it again, so calls made during a run start nothing new.
     */
    private static boolean s_bIsUpData = true;
    /**
     * Keys of items shelved in the current run, built as name-type-uploadType; for example
     * enterprise A, picture type 2 and upload type 1 give A-2-1.
     */
    private static Set<String> m_failedSet;
    /**
     * Items shelved in this run; once it holds every queued item, upDataPic stops instead of
     * cycling forever.
     */
    private Set<UpDataPicBean> m_failedPicSet = new HashSet<>();//本次已搁置的图片

    public UpLoadService() {
    }

    /**
     * Returns the shared list itself, so callers see the service's later changes.
     */
    public static List<UpDataPicBean> getListUpDataPicBean() {
        return s_listUpDataPicBean;
    }

    /**
     * Returns null until the service has been created at least once, because only onCreate and
     * onStartCommand assign it.
     */
    public static Set<String> getFailedSet() {
        return m_failedSet;
    }

    /**
     * Starts the service only when no run is active; the flag stays cleared until that run stops.
     */
    public static void startUpLoadService(Context context) {
        if (s_bIsUpData) {
            s_bIsUpData = false;
            Intent intent = new Intent(context, UpLoadService.class);
            intent.setAction(ACTION_UPLOAD_SERVICE);
            context.startService(intent);
        }
    }

    public static void addPicToUploadList(Context context, UpDataPicBean info) {
        // Reloads the queue from SharedPreferences and replaces the shared list, so the new item
        // is appended to the saved copy rather than to whatever was in memory.
        String strPicMsgJson = (String) SharePreferenceUtil.get(context, "updata_pic", "");
        if (!GsonUtil.isStringNull(strPicMsgJson)) {
            Gson gson = new Gson();
            s_listUpDataPicBean = gson.fromJson(strPicMsgJson, new TypeToken<List<UpDataPicBean>>() {
            }.getType());
        } else {
            s_listUpDataPicBean = new ArrayList<UpDataPicBean>();
        }
        // The stored user name and password are copied into the item so it can still be sent later
        // with those credentials.
        String strUserName = (String) SharePreferenceUtil.get(context, "user_name", "");
        String strPassWord = (String) SharePreferenceUtil.get(context, "pass_word", "");
        info.setM_strUserName(strUserName);
        info.setM_strPassWord(strPassWord);
        s_listUpDataPicBean.add(info);
        String strPicJson = GsonUtil.getStringForObject(s_listUpDataPicBean);
        // Persisted before the service starts, so the item stays queued even if this run never
        // reaches it.
        SharePreferenceUtil.put(context, "updata_pic", strPicJson);
        startUpLoadService(context);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Restores a queue saved earlier. When nothing is saved, the static list keeps its old
        // value; if that is null, upDataPic stops at once.
        String strPicMsgJson = (String) SharePreferenceUtil.get(UpLoadService.this, "updata_pic", "");
        if (!GsonUtil.isStringNull(strPicMsgJson)) {
            Gson gson = new Gson();
            s_listUpDataPicBean = gson.fromJson(strPicMsgJson, new TypeToken<List<UpDataPicBean>>() {
            }.getType());
        }
        m_failedSet = new HashSet<>();
    }

    private int m_nPos = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start clears both failure sets, so items shelved in an earlier run get new
        // attempts, but the failure counts kept inside the items are not reset.
        m_failedSet = new HashSet<>();
        m_failedPicSet = new HashSet<>();
        upDataPic();
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void upDataPic() {
        if (s_listUpDataPicBean != null && m_failedSet != null) {
            // containsAll is also true for an empty queue, so this branch ends the run both when
            // nothing is left and when every remaining item has been shelved.
            if (m_failedPicSet.containsAll(s_listUpDataPicBean)) {
                s_bIsUpData = true;
                stopSelf();
            } else if (s_listUpDataPicBean != null && s_listUpDataPicBean.size() > 0) {
                // Only the head is sent; one of the callbacks below removes or rotates it before
                // the next call.
                final UpDataPicBean upDataPicBean = s_listUpDataPicBean.get(0);
                String strPath = upDataPicBean.getFilePath();
                RequestParams params = null;
                final String userName = upDataPicBean.getM_strUserName();
                String passWord = upDataPicBean.getM_strPassWord();
                String param = "";
                // The upload type picks the address and the param body: types 1 and 4 send the
                // company id and picture type, type 3 sends the customer id, and type 2 sends only
                // the account.
                if (1 == upDataPicBean.getUploadType()) {
                    params = new RequestParams(HttpUrl.UPDATA_PIC_URL);
                    Cmd_C_UpdatePicture cmd_c_updataPicture = new Cmd_C_UpdatePicture();
                    cmd_c_updataPicture.setAccount_Number(userName);
                    cmd_c_updataPicture.setPassword(passWord);
                    cmd_c_updataPicture.setCompany_Id(upDataPicBean.getCompanyCustomerId());
                    cmd_c_updataPicture.setType_Id("" + upDataPicBean.getType());
                    cmd_c_updataPicture.setPicture_Name("file");
                    param = GsonUtil.getStringForObject(cmd_c_updataPicture);
                } else if (2 == upDataPicBean.getUploadType()) {
                    params = new RequestParams(HttpUrl.UPDATA_USER_HEAD_URL);
                    Cmd_C_UpdateUserHead updataUserHead = new Cmd_C_UpdateUserHead();
                    updataUserHead.setAccount_Number(userName);
                    updataUserHead.setPassword(passWord);
                    updataUserHead.setFile_name("file");
                    param = GsonUtil.getStringForObject(updataUserHead);
                } else if (3 == upDataPicBean.getUploadType()) {
                    params = new RequestParams(HttpUrl.UPDATA_CLIENT_PIC_URL);
                    Cmd_C_UpdatePicture cmd_c_updatePicture = new Cmd_C_UpdatePicture();
                    cmd_c_updatePicture.setAccount_Number(userName);
                    cmd_c_updatePicture.setPassword(passWord);
                    cmd_c_updatePicture.setN_customer_id(upDataPicBean.getCompanyCustomerId());
                    cmd_c_updatePicture.setPicture_Name("file");
                    param = GsonUtil.getStringForObject(cmd_c_updatePicture);
                } else if (4 == upDataPicBean.getUploadType()) {
                    params = new RequestParams(HttpUrl.UPDATA_ENTERPRISE_ERROR_URL);
                    Cmd_C_UpdatePicture cmd_c_updatePicture = new Cmd_C_UpdatePicture();
                    cmd_c_updatePicture.setAccount_Number(userName);
                    cmd_c_updatePicture.setPassword(passWord);
                    cmd_c_updatePicture.setCompany_Id(upDataPicBean.getCompanyCustomerId());
                    cmd_c_updatePicture.setType_Id("" + upDataPicBean.getType());
                    cmd_c_updatePicture.setPicture_Name("file");
                    param = GsonUtil.getStringForObject(cmd_c_updatePicture);
                }
                // param is sent as a JSON string field beside the file part, both under fixed
                // field names.
                if (!GsonUtil.isStringNull(strPath)) {
                    File file = new File(strPath);
                    params.setHeader("enctype", "multipart/form-data");
                    params.addBodyParameter("param", param);
                    params.addBodyParameter("file", file);
                    HttpUtil.send(UpLoadService.this, params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The reply's code decides the outcome: an upload-ok or open-finish
                            // code drops the head, and any other code counts as a failure and
                            // retries it later.
                            Bean_S_Base bean = GsonUtil.getModle(result, Bean_S_Base.class);
                            switch (bean.getCode()) {
                                case HttpUtil.HTTP_BACK_CODE_UPLOAD_OK:
                                    Log.e("WHB", "WHB upDataPic OK");
                                    s_listUpDataPicBean.remove(0);
                                    String strJson = GsonUtil.getStringForObject(s_listUpDataPicBean);
                                    SharePreferenceUtil.put(UpLoadService.this, "updata_pic", strJson);
                                    m_handler.sendEmptyMessage(0);
                                    break;
                                // Besides dropping the head, deletes the local enterprise whose
                                // name the item carries, if one is found.
                                case HttpUtil.HTTP_BACK_CODE_OPEN_FINISH:
                                    Log.e("WHB", "WHB upDataPic finish");
                                    TEnterprise tEnterprise = DBHelper.getInstance().getEnterpriseBaseInfoByName(upDataPicBean.getStrEnterprise());
                                    if (tEnterprise != null) {
                                        DBHelper.getInstance().removeEnterpriseByFullName(tEnterprise.getFullName());
                                    }
                                    s_listUpDataPicBean.remove(0);
                                    String strJson2 = GsonUtil.getStringForObject(s_listUpDataPicBean);
                                    SharePreferenceUtil.put(UpLoadService.this, "updata_pic", strJson2);
                                    m_handler.sendEmptyMessage(0);
                                    break;
                                default:
                                    Log.e("WHB", "WHB upDataPic default");
                                    // A count above 3 shelves the item, otherwise it rises by one.
                                    // Traced from 0, failures raise it to 1, 2, 3 and 4, and the
                                    // fifth failed reply shelves it.
                                    int n_failedTimes = upDataPicBean.getM_nFailedTimes();
                                    if (n_failedTimes > 3) {
                                        m_failedPicSet.add(upDataPicBean);
                                        if (1 == upDataPicBean.getUploadType() || 4 == upDataPicBean.getUploadType()) {
                                            // The key uses the enterprise name for types 1 and 4,
                                            // the account name for type 2 and the company or
                                            // customer id for type 3.
                                            m_failedSet.add(upDataPicBean.getStrEnterprise() + "-" + upDataPicBean.getType() + "-" + upDataPicBean.getUploadType());
                                        } else if (2 == upDataPicBean.getUploadType()) {
                                            m_failedSet.add(userName + "-" + upDataPicBean.getType() + "-" + upDataPicBean.getUploadType());
                                        } else if (3 == upDataPicBean.getUploadType()) {
                                            m_failedSet.add(upDataPicBean.getCompanyCustomerId() + "-" + upDataPicBean.getType() + "-" + upDataPicBean.getUploadType());
                                        }
                                    } else {
                                        n_failedTimes = n_failedTimes + 1;
                                        upDataPicBean.setM_nFailedTimes(n_failedTimes);
                                    }
                                    // 移到队尾
                                    s_listUpDataPicBean.add(upDataPicBean);
                                    // Adding before removing index 0 moves this item to the tail,
                                    // even when it is the only one, so the rest of the queue is
                                    // tried before it comes up again.
                                    s_listUpDataPicBean.remove(0);
                                    String strJson3 = GsonUtil.getStringForObject(s_listUpDataPicBean);
                                    SharePreferenceUtil.put(UpLoadService.this, "updata_pic", strJson3);
                                    m_handler.sendEmptyMessage(0);
                                    break;
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Log.e("WHB", "WHB upDataPic onErrortype = " + upDataPicBean.getUploadType());
                            // A missing file for type 1 cannot succeed on retry. The item is
                            // shelved at once with its count set to 4, and its enterprise is
                            // marked STEP_UPLOAD_PIC_FAILED.
                            File picFile = new File(upDataPicBean.getFilePath());
                            if (!picFile.exists() && 1 == upDataPicBean.getUploadType()) {
                                upDataPicBean.setM_nFailedTimes(4);
                                TEnterprise tEnterpriseFailed = DBHelper.getInstance().getEnterpriseBaseInfoByName(upDataPicBean.getStrEnterprise());
                                if (tEnterpriseFailed != null) {
                                    tEnterpriseFailed.setOperationStep(TEnterprise.STEP_UPLOAD_PIC_FAILED);
                                    DBHelper.getInstance().setEnterpriseInfo(tEnterpriseFailed);
                                }
                                m_failedSet.add(upDataPicBean.getStrEnterprise() + "-" + upDataPicBean.getType() + "-" + upDataPicBean.getUploadType());
                                m_failedPicSet.add(upDataPicBean);
                            } else {
                                // Other errors follow the same counting as a failed reply in
                                // onSuccess.
                                int n_failedTimes = upDataPicBean.getM_nFailedTimes();
                                if (n_failedTimes > 3) {
                                    m_failedPicSet.add(upDataPicBean);
                                    if (1 == upDataPicBean.getUploadType() || 4 == upDataPicBean.getUploadType()) {
                                        m_failedSet.add(upDataPicBean.getStrEnterprise() + "-" + upDataPicBean.getType() + "-" + upDataPicBean.getUploadType());
                                    } else if (2 == upDataPicBean.getUploadType()) {
                                        m_failedSet.add(userName + "-" + upDataPicBean.getType() + "-" + upDataPicBean.getUploadType());
                                    } else if (3 == upDataPicBean.getUploadType()) {
                                        m_failedSet.add(upDataPicBean.getCompanyCustomerId() + "-" + upDataPicBean.getType() + "-" + upDataPicBean.getUploadType());
                                    }
                                } else {
                                    n_failedTimes = n_failedTimes + 1;
                                    upDataPicBean.setM_nFailedTimes(n_failedTimes);
                                }
                            }
                            // Same rotation as in onSuccess: append, remove from the front,
                            // persist, then post the next step.
                            s_listUpDataPicBean.add(upDataPicBean);
                            s_listUpDataPicBean.remove(0);
                            String strJson = GsonUtil.getStringForObject(s_listUpDataPicBean);
                            SharePreferenceUtil.put(UpLoadService.this, "updata_pic", strJson);
                            m_handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    // 没有文件路径的图片无法上传：搁置并移到队尾，不挡住后面的图片
                    m_failedPicSet.add(upDataPicBean);
                    s_listUpDataPicBean.add(upDataPicBean);
                    s_listUpDataPicBean.remove(0);
                    m_handler.sendEmptyMessage(0);
                }
            } else {
                s_bIsUpData = true;
                stopSelf();
            }
        } else {
            // A null queue or null failure set also ends the run and lets startUpLoadService start
            // a new one.
            s_bIsUpData = true;
            stopSelf();
        }
    }

    /**
     * Callbacks post here instead of calling upDataPic directly, so the next upload begins from a
     * fresh message on the thread that created the service, not nested inside the finished
     * request's callback.
     */
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty or null queue stops the service; otherwise upDataPic decides whether any
            // item that is not shelved is left.
            if (null != s_listUpDataPicBean && s_listUpDataPicBean.size() > 0) {
                upDataPic();
            } else {
                s_bIsUpData = true;
                stopSelf();
            }
        }
    };
}
