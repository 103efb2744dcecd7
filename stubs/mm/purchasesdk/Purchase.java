// Stand-in for the China Mobile MM billing SDK's Purchase, with the members the app calls. There is no
// SDK and no MM account here: init reports that billing is unavailable, and every order ends not paid
// (onBillingFinish with UNPAID, never 102 or 104), so nothing is ever ordered.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
	/** The code every order and init ends with here: not ordered. */
	public static final int UNPAID = 401;

	private static final Purchase instance = new Purchase();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Purchase getInstance() {
		return instance;
	}

	public static String getReason(int statusCode) {
		return "计费服务不可用（" + statusCode + "）";
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(UNPAID);
			}
		});
	}

	public void order(Context context, String paycode, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onBillingFinish(UNPAID, null);
			}
		});
	}
}
