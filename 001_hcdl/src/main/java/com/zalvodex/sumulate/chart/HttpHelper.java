/*
 * Network helpers: reading the device's connection type, and two blocking HTTP GET calls that
 * return a response body as a UTF-8 string. getNetworkType yields 1, 2 or 3, and getNetTypeStr
 * turns those codes into labels. The two sendHttpRequest overloads differ in client and timeout
 * source: one uses Apache's DefaultHttpClient with the TIMEOUT field, the other uses
 * HttpURLConnection through connect with a timeout passed by the caller. Both return null unless
 * the status is 200 and the body is read without an exception.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpHelper {
	private static String tag = "HttpHelper";
	/**
	 * Milliseconds, applied as both socket and connection timeout, and only by the one-argument
	 * sendHttpRequest.
	 */
	public int TIMEOUT = 30000;

	public static String getNetTypeStr(int netType) {
		String netTypeStr;
		// Codes 3 and any unknown value both map to "NONE".
		switch (netType) {
		case 1:
			netTypeStr = "WIFI";
			break;
		case 2:
			netTypeStr = "3G";
			break;
		case 3:
			netTypeStr = "NONE";
			break;
		default:
			netTypeStr = "NONE";
			break;
		}
		return netTypeStr;
	}

	public static final int getNetworkType(Context paramContext) {

		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = null;
		if (localConnectivityManager != null)
			localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();

		// 1: WIFI, 2: 移动网络, 3: 无网络
		if (localNetworkInfo == null || !localNetworkInfo.isConnected())
			return 3;

		int netType = localNetworkInfo.getType();
		if (netType == ConnectivityManager.TYPE_WIFI) {
			return 1;
		} else {
			return 2;
		}
	}

	public void closeConnect(HttpURLConnection conn) {
		if (conn != null)
			conn.disconnect();
	}

	public HttpURLConnection connect(String urlStr, boolean open, int timeoutMillis) throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The same value bounds both connecting and each read. Caching is off and the method is
		// GET. The open flag sets doInput.
		conn.setConnectTimeout(timeoutMillis);
		conn.setReadTimeout(timeoutMillis);
		conn.setRequestMethod("GET");
		conn.setDoInput(open);
		conn.setUseCaches(false);
		conn.connect();
		return conn;
	}

	public String sendHttpRequest(String strURL) {

		HttpGet httpRequest = new HttpGet(strURL);
		String strResult = null;
		InputStream inStream = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.socket.timeout", TIMEOUT);
			httpClient.getParams().setParameter("http.connection.timeout", TIMEOUT);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			Logger.d(tag, "ResponseCode:" + responseCode);
			// Any non-200 status leaves strResult null without reading the body.
			if (200 == responseCode) {
				inStream = httpResponse.getEntity().getContent();
				byte[] buf = new byte[1024];
				ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
				// The whole body is buffered in memory before decoding, so the result is null if a
				// read fails part way through.
				for (int len; (len = inStream.read(buf)) != -1;) {
					byteOutStream.write(buf, 0, len);
				}
				strResult = new String(byteOutStream.toByteArray(), "UTF-8");
			}
		} catch (IOException e) {
			Log.v("url response", "false");
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
				}
			}
		}
		return strResult;
	}

	/**
	 * Every exception is caught and printed, so callers see only a string or null. The connection
	 * is disconnected in finally whether or not the request succeeded.
	 */
	public String sendHttpRequest(String url, int timeoutMillis) {

		HttpURLConnection httpRequest = null;// 取得请求链接对象
		String strResult = null;
		InputStream is = null;
		try {
			httpRequest = connect(url, true, timeoutMillis);
			int responseCode = httpRequest.getResponseCode();

			if (200 == responseCode) {

				is = httpRequest.getInputStream();
				// The 50-byte buffer only sets the read chunk size; the full body is still
				// gathered before decoding.
				byte[] buf = new byte[50];
				ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
				for (int len; (len = is.read(buf)) != -1;) {
					byteOutStream.write(buf, 0, len);
				}
				strResult = new String(byteOutStream.toByteArray(), "UTF-8");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			closeConnect(httpRequest);
		}

		return strResult;
	}

}
