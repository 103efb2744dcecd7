// Stand-in for the China Mobile MM billing SDK's OnPurchaseListener: the SDK's answers to init,
// billing (102, 104: ordered), query (101: already bought) and unsubscribe.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(int statusCode);

	void onBillingFinish(int statusCode, HashMap map);

	void onQueryFinish(int statusCode, HashMap map);

	void onUnsubscribeFinish(int statusCode);
}
