/*
 * Sends POST requests through the xUtils HTTP client and through plain URL connections, and
 * uploads local files to remote recognition endpoints. The SSL-using methods first get a TLS
 * context, which is built once from a certificate in the app's assets and cached in a static
 * field. They then attach its socket factory to the request before posting. The int constants name
 * server result codes, with their meanings noted inline.
 */
package com.lc.xzbbusinesshelper.utils;

import android.app.Activity;
import android.content.Context;

import com.lc.xzbbusinesshelper.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtil {

    public static final String HTTP_BACK_CODE_OK_HEHE = "200";//hhttp 到哪里成功事反馈标识

    public static final int HTTP_BACK_CODE_OK = 10000;//接口调用成功
    public static final int HTTP_BACK_CODE_STSTEM_ERROR = 10001;//系统繁忙，此时请稍后再试"
    public static final int HTTP_BACK_CODE_NEVERDATA_ERROR = 10002;//"暂无历史数据"
    public static final int HTTP_BACK_CODE_DB_ERROR = 10003;//系统数据异常,请重启app
    public static final int HTTP_BACK_CODE_DATADEF_ERROR = 10004;//APP配置项异常,请重启app
    public static final int HTTP_BACK_CODE_NEVERUSER_ERROR = 20000;//该用户不存在
    public static final int HTTP_BACK_CODE_PASSWORD_ERROR = 20001;//明文密码不符合规则
    public static final int HTTP_BACK_CODE_PASSWORD_WRONG_THREE_TIMES = 20002;//密码输入错误3次,账户已被锁定,请1小时后重试
    public static final int HTTP_BACK_CODE_ENTERPRISE_OPEN = 40001;//企业暂未营业,请2小时后重试
    public static final int HTTP_BACK_CODE_ENTERPRISE_NAME_HAVE = 40002;//企业名称有重名
    public static final int HTTP_BACK_CODE_PHONE_HAVE = 40003;//手机号已经注册
    public static final int HTTP_BACK_CODE_PHONE_NEVER = 40004;//该用户不存在
    public static final int HTTP_BACK_CODE_NEVER_ENTERPRISE = 50000;//暂无加盟企业信息，请先加盟一家企业
    public static final int HTTP_BACK_CODE_PIN_WRONG = 13000;//生成动态PIN码失败,请3分钟后重试
    public static final int HTTP_BACK_CODE_PIN_ERROR = 13001;//PIN码错误或失效
    public static final int HTTP_BACK_CODE_UPLOAD_ERROR = 11000;//上传识别照片失败
    public static final int HTTP_BACK_CODE_UPLOAD_OK = 12000;//"上传识别照片成功"+知识点图片id
    public static final int HTTP_BACK_CODE_UPDATA_ERROR = 12001;//修改个人信息失误"+失败提示
    public static final int HTTP_BACK_CODE_OPEN_FINISH = 12002;//新事务开办完成提示


    /**
     * Cached TLS context shared by every method that calls getSSLContext. It stays null until a
     * build succeeds, so a failed build is tried again on the next call.
     */
    private static SSLContext s_sSLContext = null;

    /**
     * Returns false without sending when no SSLContext can be built. Otherwise it queues an
     * asynchronous POST and returns true at once, and the request's outcome reaches the caller
     * only through callBack.
     */
    public static boolean send(Context context, RequestParams params, Callback.CommonCallback callBack) {

        SSLContext sslContext = getSSLContext(context);
        if (sslContext == null) {
            return false;
        } else {
            params.setSslSocketFactory(sslContext.getSocketFactory());
            x.http().request(HttpMethod.POST, params, callBack);
            return true;
        }
    }

    /**
     * Opens an HTTPS POST using the cached socket factory and returns the response body stream,
     * which the caller must close. Returns null when the SSL context is unavailable. A URL whose
     * connection is not HTTPS fails the cast below with ClassCastException.
     */
    public static InputStream getRequestInputstream(Context context,String url)throws Exception {
        SSLContext sslContext = getSSLContext(context);
        if (sslContext == null)
            return null;
        URL url1 = new URL(url);
        HttpsURLConnection conn = (HttpsURLConnection) url1.openConnection();
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.connect();
        return conn.getInputStream();
    }

    /**
     * Works like send, but requestSync blocks the calling thread until the response has been
     * handled, and any failure it raises propagates as a Throwable.
     */
    public static boolean sendSync(Context context, RequestParams params, org.xutils.common.Callback.TypedCallback callBack) throws Throwable {
        SSLContext sslContext = getSSLContext(context);
        if (sslContext == null) {
            return false;
        } else {
            params.setSslSocketFactory(sslContext.getSocketFactory());
            x.http().requestSync(HttpMethod.POST, params, callBack);
            return true;
        }
    }

    /**
     * Returns the cached context if one exists. Otherwise it reads one X.509 certificate from
     * assets, stores it under alias "ca" in a fresh key store, builds trust managers from that
     * store, and initializes a TLS context with no key managers and default randomness. Any
     * certificate, key store, algorithm or I/O error is printed and makes the method return null.
     */
    private static SSLContext getSSLContext(Context context) {

        SSLContext sslContext = null;

        if (s_sSLContext != null) {
            sslContext = s_sSLContext;
        } else {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream in = context.getAssets().open("51p2b_server_bs.pem");
                Certificate ca;
                try {
                    ca = cf.generateCertificate(in);
                } finally {
                    in.close();
                }
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore ks = KeyStore.getInstance(keyStoreType);
                // Loading with null arguments creates an empty key store; setCertificateEntry
                // throws KeyStoreException on a store that was never loaded.
                ks.load(null, null);
                ks.setCertificateEntry("ca", ca);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ks);

                s_sSLContext = SSLContext.getInstance("TLS");
                s_sSLContext.init(null, tmf.getTrustManagers(), null);
                sslContext = s_sSLContext;

            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sslContext;
    }


    /**
     * Posts without the SSL socket factory and adds the key read from string resources as the
     * "appkey" body parameter.
     */
    public static void schHeheData(Activity act, RequestParams params, Callback.CommonCallback callBack) {
        String strHHKey = act.getResources().getString(R.string.str_hehe_key);
        params.addBodyParameter("appkey", strHHKey);
        x.http().request(HttpMethod.POST, params, callBack);
    }

    /**
     * Posts params unchanged, with no key parameter and no SSL socket factory.
     */
    public static void sendTest(Activity act, RequestParams params, Callback.CommonCallback callBack) {
        x.http().request(HttpMethod.POST, params, callBack);
    }

    /**
     * Streams the file at filepath as the raw request body and returns the response text, or an
     * empty string when the status is not 200. Type 0 selects the first endpoint, which also
     * passes the file length as the size query parameter; type 1 selects the second endpoint.
     */
    public static String cardRecognize(String filepath, int type) throws IOException {
        String result = "";
        File file = new File(filepath);
        URL url = null;

        if (type == 0) {
            url = new URL("https://bcr2.intsig.net/BCRService/BCR_VCF2?PIN="
                    + "YOUR_PIN" + "&user=YOUR_USER&pass=YOUR_PASSWORD&lang=15&json=1&size="
                    + file.length());
        } else if (1 == type) {
            url = new URL("https://imgs-sandbox.intsig.net/icr/recognize_id_card?user=YOUR_USER&pass=YOUR_PASSWORD&encoding=utf-8&json=1");
        }

        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setRequestMethod("POST");
        OutputStream out = con.getOutputStream();
        FileInputStream inputStream = new FileInputStream(file);
        // One 2048-byte buffer is reused by both the upload loop and the download loop.
        byte[] data = new byte[2048];
        int len;
        while ((len = inputStream.read(data)) != -1) {
            out.write(data, 0, len);
        }
        // The output stream is flushed and closed before the response is read.
        out.flush();
        inputStream.close();
        out.close();

        // getResponseCode completes the request and waits for the status; the body is read only
        // when the status is 200.
        if (con.getResponseCode() == 200) {
            InputStream inputStream2 = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = inputStream2.read(data)) != -1) {
                bos.write(data, 0, len);
            }
            // The no-argument toString decodes the bytes with the platform default charset.
            result = bos.toString();

            inputStream2.close();
            bos.close();
        }
        con.disconnect();
        return result;
    }
}
