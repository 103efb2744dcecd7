/*
 * Reconnect outcome callbacks, each given the connection; errors also pass a failure count.
 */
package com.talvirex.net.push.base;

/** 推送连接重连结果的回调；返回 false 时不再继续 */
public interface I_NetNotifier {

	boolean onConnectSusseed(SocketConn conn);

	boolean onConnectError(int failures, SocketConn conn);
}
