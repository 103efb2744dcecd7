/*
 * Base activity group that closes itself when external media is ejected or mounted and, on resume,
 * starts FxService once if the shared helpIsBack flag is set. The media receiver is registered on
 * the application context in onCreate and removed from that same context in onDestroy.
 */
package hcdl.Stock.SimulationStock;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class BasicActivity extends ActivityGroup {
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Removes the window's background drawable before super.onCreate, leaving the content
		// views to draw the whole screen.
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addDataScheme("file");
		getApplicationContext().registerReceiver(mFinishReceiver, filter);
	}

	protected void hideInputMethod() {
		InputMethodManager manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is a string compared to true and reset before the service starts, so only the
		// first screen resumed after it is set starts FxService.
		if (AccountInfo.helpIsBack.equals("true")) {
			AccountInfo.helpIsBack = "false";
			Intent intenth = new Intent(this, FxService.class);
			startService(intenth);
			CJLog.e("==================>AccountInfo.helpIsBack: "
					+ AccountInfo.helpIsBack);
		}
	}

	@Override
	protected void onDestroy() {
		getApplicationContext().unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}

}
