// Stand-in for the WeChat SDK's WXMediaMessage: the message to share, with its text object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXTextObject mediaObject;
	public String description;

	public WXMediaMessage(WXTextObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
