// Stand-in for the WeChat SDK's SendMessageToWX: Req is a share request (scene 1: Moments).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
