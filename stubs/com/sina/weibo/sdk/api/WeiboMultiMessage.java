// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: a multi-object share message (text only here).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
}
