/*
 * Shows a message as a short Toast through a single static method.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class CJDialog {

	/**
	 * 短时间显示一条提示
	 */
	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
