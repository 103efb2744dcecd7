/*
 * Reads responses from one connection over and over while it stays connected, then closes it and
 * zeroes its activity time.
 */
package com.talvirex.net.push.base;

import com.talvirex.net.push.messages.AbstractMessage;
import com.talvirex.net.utils.Logger;

final class ReceiveLoop implements Runnable {
	final SocketConn conn;

	ReceiveLoop(SocketConn conn) {
		this.conn = conn;
	}

	@Override
	public final void run() {
		do {			
			Logger.v("正在监听"+conn.isConnect());
			try {
				conn.getResponseData();
			} catch (Exception e) {
				Logger.v("监听发生错误！");					
				e.printStackTrace();
				// On a read failure, the message waiting under ENOPackage is failed with code 2
				// and removed. Zeroing lastActTime makes the connection look stale to the
				// heartbeat check.
				AbstractMessage m = (AbstractMessage) conn.pool.get(conn.ENOPackage);
				if(m!=null){
					m.Error(2, "接收数据失败(" + conn.errMsg + ")");	
					conn.pool.remove(conn.ENOPackage);
				}
				Logger.v("网络可能断开了");
				conn.lastActTime = 0;
			}
		} while (conn.isConnect()&&conn.connected);
		conn.close();
		conn.lastActTime = 0;
		Logger.v("正在监听2");
	}
}
