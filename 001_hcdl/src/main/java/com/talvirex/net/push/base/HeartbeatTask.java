/*
 * Periodically probes each pooled push connection in turn and reconnects the ones that fail. A
 * connection whose last activity is older than activeCycle gets one urgent byte as a heartbeat. If
 * that send throws, the socket is closed and reconnected, then the unfinished messages in pool are
 * resent, followed by the subscriptions in pushPool. Each reconnect outcome updates the shared
 * counter and is reported through netNotifier, whose answer can end the sweep or clear isNormal.
 */
package com.talvirex.net.push.base;

import com.talvirex.net.push.messages.AbstractMessage;
import com.talvirex.net.utils.Logger;

import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
	@Override
	public final void run() {
		long nowTime = System.currentTimeMillis();
		int x = 0;
		// x only numbers connections for the log. isNormal is checked after the increment, so a
		// callback that clears it stops the sweep before the next connection is probed.
		for (SocketConn s : (Set<SocketConn>) ConnectionManager.connections) {
			x++;
			if(!ConnectionManager.isNormal) break;
			// 以发送紧急数据代替心跳包
			
			/*
			 * 用来预测，以减少查询getLastActTime而开销cpu的时间 如果最后一个心跳时间处于活动周期范围内，说明连接一定是活的
			 */
			boolean isAlive = true;
			// With a non-zero intervalTime, the shared lastTick plus intervalTime replaces the
			// per-connection time, so one recent probe covers all connections. Example: lastTick
			// 10000, intervalTime 500 and activeCycle 3000 mean no connection is probed until now
			// exceeds 13500.
			long lastActTime = ConnectionManager.intervalTime != 0 ? ConnectionManager.lastTick
					+ ConnectionManager.intervalTime
					: s.getLastActTime();
			if (lastActTime + ConnectionManager.activeCycle < nowTime) {
				Logger.v("第" + x + "个连接的心跳=" + ConnectionManager.activeCycle
						+ "   " + nowTime);
				// lastTick is set before the send, so a failed probe also counts as the latest
				// tick.
				ConnectionManager.lastTick = nowTime;
				try {
					s.getSocket().sendUrgentData(0xFF);
					s.setLastActTime(nowTime);
				} catch (Exception e) {// 如果出现异常则说明此连接已断开
					Logger.v("心跳失败------------------------------------------");					
					s.close();
					isAlive = false;
				}
			}			
			// isAlive turns false only when the heartbeat send throws, so reconnection runs just
			// for connections that failed this probe.
			if (!isAlive) {// 心跳失败说明连接已断开，需要重连
				try{
					Map<Integer, AbstractMessage> pushPool = s.getPushPool();
					Map<Integer, AbstractMessage> pool = s.getPool();
								
					Logger.v("正在连接.....");				
					if (s.connect()) {
						// A successful connect resets the failure counter. If onConnectSusseed
						// returns false, the whole sweep ends before any queued message is resent.
						ConnectionManager.counter = 0;
						
						if (ConnectionManager.netNotifier != null) {
							// 获得推送连接建立成功的回掉
							boolean retry = ConnectionManager.netNotifier
									.onConnectSusseed(s);
							if (!retry) {
								break;
							}								
						}
						
						//1、把没发完的栈内消息发送完，之后才会进行重新订阅等
						for (Map.Entry<Integer, AbstractMessage> m : pool.entrySet()){
							m.getKey();
							AbstractMessage m2 = m.getValue();
							s.send(m2);
						}
						
						Logger.v("网络断开开始重连:"+pushPool.size()+"条推送需要重新订阅");

						//2：对thePushPool 里面的数据进行重发
						for (Map.Entry<Integer, AbstractMessage> p : pushPool.entrySet()) {
							p.getKey();
							AbstractMessage p2 = p.getValue();
							Logger.v("推送订阅重发送了请求："+ p2.send());
							s.send(p2);	
						}
					} else {
						// The counter stops at Integer.MAX_VALUE, so the value passed to
						// onConnectError never wraps negative.
						if (ConnectionManager.counter < Integer.MAX_VALUE)
							ConnectionManager.counter++;
						if (ConnectionManager.netNotifier != null) {
							// 获得推送连接建立失败的回掉
							boolean retry = ConnectionManager.netNotifier
									.onConnectError(
											ConnectionManager.counter, s);
							if (!retry) {
								// Clearing isNormal ends this sweep at the next connection, and
								// ends later sweeps at their first connection.
								ConnectionManager.isNormal = false;
							}								
						}
					}
				}catch(Exception e){
					// An exception while reconnecting or resending counts as a failed attempt, the
					// same as connect() returning false.
					if (ConnectionManager.counter < Integer.MAX_VALUE)
						ConnectionManager.counter++;
					if (ConnectionManager.netNotifier != null) {
						// 获得推送连接建立失败的回掉
						boolean retry = ConnectionManager.netNotifier
								.onConnectError(
										ConnectionManager.counter, s);
						if (!retry) {
							ConnectionManager.isNormal = false;
						}							
					}					
					e.printStackTrace();
				}
			}
		}
	}	
}
