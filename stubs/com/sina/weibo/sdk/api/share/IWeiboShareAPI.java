// Stand-in for the Sina Weibo SDK's IWeiboShareAPI (WeiboShareSDK makes one that never sends).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	void sendRequest(SendMessageToWeiboRequest request);

	void sendRequest(SendMultiMessageToWeiboRequest request);

	void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
