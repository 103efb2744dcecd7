/*
 * Sends one message over a shared SocketConn on a pool thread. sendRequest records the message,
 * appends the connection's fixed parameters and session to urlParams, and queues this task. run
 * then wraps the message in a push or net adapter according to its type and hands it to the
 * connection. The adapters read message, context and the preference fields here to keep the
 * traffic totals.
 */
package com.talvirex.net.push.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvirex.enocoder.Hex;
import com.talvirex.enocoder.RSA;
import com.talvirex.net.I_ENOBodyParser;
import com.talvirex.net.face.NET_AsyncTask;
import com.talvirex.net.face.NetThreadPool;
import com.talvirex.net.push.base.SocketConn;
import com.talvirex.net.push.messages.AbstractMessage;
import com.talvirex.net.push.messages.PushMessage;
import com.talvirex.utils.ENOUtils;

import java.util.Set;

/**
 * 异步网络通讯类。收发异步数据处理
 * 
 */
public class NetPushAsyncTask implements Runnable {

    private SocketConn conn = null;
	
    AbstractMessage message;

	private String urlParams; 
	
	Context context = null;
	/**
	 * Static, so the traffic grouping applies to every task. Both adapters read it: 0 means one
	 * combined total, 1 splits WiFi from non-WiFi.
	 */
	static int fluxType=1;
	String netType;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
			
	public NetPushAsyncTask(Context _context, SocketConn _conn) {			
		context = _context;
		this.conn = _conn;
		netType=NET_AsyncTask.getNetType(context);
	}

	public static int getFluxType() {
		return fluxType;
	}
	
	public static void setFluxType(int fluxType0) {
		fluxType = fluxType0;
	}
	
	public void cnacel_order(Set arr_item_id) {
	}

	@Override
	public void run() {
		if (conn != null) {
			if(PushMessage.class.isInstance(message)){
				conn.send(new PushMessageAdapter(this));//PushMessage_inner 是message的适配类
			}else{
				conn.send(new NetMessageAdapter(this));//NetMessage_inner 是message的适配类
			}
		}
	}

	public void sendLoginRequest(int userType, String paramter,
			I_ENOBodyParser pushParser, byte protoType,
			boolean isOutConnjob) {
		// 加密userKey
		String userKey = conn.getUserKey();
		// If the public key cannot be loaded, the parameter goes to the connection without a
		// userKey entry. Otherwise the userKey bytes are RSA-encoded and appended as hex.
		RSA rsa = new RSA();
		if (!rsa.loadPublicKey()) {
			
		} else {
			byte[] encodekey = rsa.encode(userKey.getBytes());// 加密userKey
			paramter += "&userKey=" + Hex.encode(encodekey);// 加密userKey
			
		}
		conn.setLoginParameter(paramter);// RSA加密key
	}

	public void sendRequest(AbstractMessage message) {
		if (conn != null) {
			// The userKey is taken from urlParams only while the connection has none.
			if (conn.getUserKey() == null) {
				String userKey = ENOUtils.getURLParam(urlParams, "userKey");
				conn.setUserKey(userKey);
			}
			
			String fixedParameters=conn.getFixedParameters();
			
			if (conn.getM_session() != null) {
				fixedParameters += "&TC_SESSION={" + conn.getM_session() + "}";
			}			
			urlParams += fixedParameters;
			
			this.message = message;
			// message must be set before queuing, because run and the adapters read it on the pool
			// thread.
			NetThreadPool.getInstance().execute(this);
		}
	}

	public void setColsed() {
		conn.close();
	}

	public void showLog(String tag, String msg) {
		if (conn.isDebug() && msg != null)
			Log.v(tag, msg);
	}

}
