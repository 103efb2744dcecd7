// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat here: the API it makes accepts
// every request and answers not sent (false), so the caller's "发送失败" branch runs.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
