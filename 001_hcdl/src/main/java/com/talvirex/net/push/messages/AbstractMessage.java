package com.talvirex.net.push.messages;

/** 经推送连接（SocketConn）发出的消息 */
public abstract class AbstractMessage {

	/** 要发出的请求参数串 */
	public abstract String send();

	/** 发送或接收失败：id 1 发送，2 接收或解析 */
	public abstract void Error(int id, String errorText);
}
