/*
 * Subscription message that is also told the sent and received byte counts.
 */
package com.talvirex.net.push.messages;

/** 还要统计收发字节数的 PushMessage */
public abstract class PushMessage_inner extends PushMessage {

	public abstract void requestDataSize(long dataSize);

	public abstract void returnDataSize(long dataSize);
}
