// Stand-in for the Sina Weibo SDK's WeiboMessage: a single-object share message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public TextObject mediaObject;
}
