// Stand-in for the WeChat SDK's IWXAPI: registers the app and sends share requests to WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Returns true when the request went to WeChat. */
	boolean sendReq(SendMessageToWX.Req req);
}
