/*
 * Heartbeat message: a bare keep-alive HTTP GET of the root path, with errors ignored.
 */
package com.talvirex.net.push.messages;

/** 心跳：SocketConn 原样写出 send() 的文本，不另加请求头 */
public class ActiveTestRequest extends AbstractMessage {

	@Override
	public String send() {
		return "GET / HTTP/1.1\r\nConnection: Keep-Alive\r\n\r\n";
	}

	@Override
	public void Error(int id, String errorText) {
	}
}
