// Stand-in for the Baidu push SDK's PushManager: there is no push service here, so startWork binds
// nothing and no bind result comes back. tools.PushMessageReceiver still takes the push actions
// ("com.baidu.android.pushservice.action.MESSAGE", ".RECEIVE", ".notification.CLICK") from whoever
// broadcasts them.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
