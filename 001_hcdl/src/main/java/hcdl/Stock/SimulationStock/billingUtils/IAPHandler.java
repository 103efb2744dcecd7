/*
 * Handler bound to the main looper, so billing callbacks can reach the UI from any thread. Only an
 * init message with a non-null obj produces a toast; no other message code is acted on here.
 */
package hcdl.Stock.SimulationStock.billingUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 计费回调转到主线程：IAPListener 以 10000(初始化完成，obj 为结果说明)、10001(订购完成)、
 * 10002(查询完成)发消息；初始化结果提示给用户。
 */
public class IAPHandler extends Handler {

	/**
	 * The message code that, according to the class comment, IAPListener sends when initialization
	 * finishes.
	 */
	private static final int INIT_FINISH = 10000;

	private Context context;

	public IAPHandler(Context context) {
		// Uses the main looper no matter which thread creates the handler.
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH && msg.obj != null) {
			Toast.makeText(context, "初始化结果：" + msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
