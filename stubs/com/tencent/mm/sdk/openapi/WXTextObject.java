// Stand-in for the WeChat SDK's WXTextObject: the text to share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
