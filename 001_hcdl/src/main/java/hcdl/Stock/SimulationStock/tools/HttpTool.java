/*
 * Provides static network helpers: a connectivity check, plus GET and multipart POST requests that
 * return the raw response body. Each request builds its own HttpClient with fixed timeouts and
 * shuts its connection manager down when done, so no connection is shared between calls. A body is
 * returned only for status 200; any other status, a missing entity or a caught protocol or I/O
 * error yields null, with errors logged through CJLog. A successful POST also resets the shared
 * Util.DATA_IS_NULL flag to 0, which ParseJsonTool sets to 1 when it is handed a null response.
 */
package hcdl.Stock.SimulationStock.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hcdl.Stock.SimulationStock.SimulationAplication;
import hcdl.Stock.SimulationStock.log.CJLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpTool {

    private static final String TAG = "HttpTool";

    /**
     * Private constructor limits the class to static use.
     */
    private HttpTool() {

    }

    /**
     * 判断网络是否可用
     *
     * @return true为可用，false为不可用
     */
    public static boolean isNetEnable() {
        boolean flag = false;
        // Needs SimulationAplication.context to be set before the first call, since the system
        // service is looked up through it.
        ConnectivityManager manager = (ConnectivityManager) SimulationAplication.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null test comes
        // first; the network must be both available and connected to count.
        if (info != null && info.isAvailable() && info.isConnected()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 创建HttpClient实例
     *
     * @return HttpClient
     */
    private static HttpClient createHttpClient() {
        // Uses HTTP/1.1 with UTF-8 content, a 5000 ms connect timeout and a 10000 ms read timeout,
        // so a stalled server makes the request fail with an IOException after about ten seconds
        // of silence.
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        // Plain sockets serve port 80 and the default SSL factory serves port 443.
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        return new DefaultHttpClient(conMgr, params);
    }

    /**
     * 发起Get请求
     *
     * @param url 请求地址
     * @return 返回的数据
     */
    public static byte[] get(String url) {
        byte[] datas = null;
        HttpClient httpClient = createHttpClient();
        try {
            HttpGet request = new HttpGet(url);
            HttpResponse response = httpClient.execute(request);
            // Only status 200 reads the body; any other status leaves datas null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity resultEntity = response.getEntity();
                if (resultEntity != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resultEntity.writeTo(baos);
                    datas = baos.toByteArray();
                    baos.close();
                }
            }
        } catch (ClientProtocolException e) {
            CJLog.e(TAG, "Get客户端协议异常：" + e.getMessage());
            datas = null;
        } catch (IOException e) {
            CJLog.e(TAG, "Get网络读写异常：" + e.getMessage());
            datas = null;
        } finally {
            // Shutting down closes every connection this client opened; since the client is
            // created per call, this is the only cleanup it gets.
            if (httpClient != null) {
                // 释放连接
                httpClient.getConnectionManager().shutdown();
            }
        }
        return datas == null ? null : datas;
    }

    /**
     * 发起Post请求
     *
     * @param url    请求地址
     * @param params 需要传递的参数
     * @param file   需要上传的文件
     * @return 返回的数据
     */
    public static byte[] post(String url, HashMap<String, String> params, File file) {
        byte[] datas = null;
        HttpClient httpClient = createHttpClient();
        try {
            HttpPost request = new HttpPost(url);
            MultipartEntity entity = new MultipartEntity();
            // Each parameter becomes a UTF-8 text part named by its key; for example, {user: a,
            // pwd: b} plus an existing file gives three parts, with the file under the name file.
            if (params != null && !params.isEmpty()) { // 获取Post传参数据
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                Map.Entry<String, String> entry = null;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                }
            }
            // A null or missing file is skipped without error, and only the text parts are sent.
            if (file != null && file.exists()) { // 获取需要上传的文件
                entity.addPart("file", new FileBody(file));
            }
            request.setEntity(entity);
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The flag is cleared on any 200 response, even one whose entity turns out to be
                // empty.
                Util.DATA_IS_NULL = 0;
                HttpEntity resultEntity = response.getEntity();
                if (resultEntity != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resultEntity.writeTo(baos);
                    datas = baos.toByteArray();
                    baos.close();
                }
            }
        } catch (UnsupportedEncodingException e) {
            CJLog.e(TAG, "Post请求参数编码异常：" + e.getMessage());
            datas = null;
        } catch (ClientProtocolException e) {
            CJLog.e(TAG, "Post客户端协议异常：" + e.getMessage());
            datas = null;
        } catch (IOException e) {
            CJLog.e(TAG, "Post网络读写异常：" + e.getMessage());
            datas = null;
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown(); // 释放连接
            }
        }
        return datas == null ? null : datas;
    }
}
