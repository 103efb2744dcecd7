// Stand-in for the UnionPay payment plugin's UPPayAssistEx. There is no plugin here: startPay
// answers -1 (plugin not installed), so no payment starts and the order stays unpaid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		return -1;
	}
}
