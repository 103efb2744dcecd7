// Stand-in for the Sina Weibo SDK's WeiboShareSDK: makes the share API. There is no Weibo client
// here: the API it makes reports no client support and sends nothing.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			public int getWeiboAppSupportAPI() {
				return 0;
			}

			public void sendRequest(SendMessageToWeiboRequest request) {
			}

			public void sendRequest(SendMultiMessageToWeiboRequest request) {
			}

			public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			}
		};
	}
}
