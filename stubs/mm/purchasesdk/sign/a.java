// Stand-in for the MM billing SDK's sign dialog (class a), with only the members that its handler c
// and click listener d use. Its checks never pass (d_5 and e answer false), so nothing is signed;
// cancelling (button 5) sends the result with code 222 to b_7 as message 5.
package mm.purchasesdk.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.ccit.mmwlan.vo.SignView;

class a extends Dialog {
	/** The sign result sent back to b_7: a code and a value. */
	static class Result {
		int code;
		Object value;

		void a(int code) {
			this.code = code;
		}

		void a(Object value) {
			this.value = value;
		}
	}

	final Result a_11 = new Result();
	final Handler b_7;

	a(Context context, Handler handler) {
		super(context);
		this.b_7 = handler;
	}

	boolean d_5() {
		return false;
	}

	void f_5() {
	}

	boolean e() {
		return false;
	}

	void h_4() {
	}

	static void access$4500(a dialog, View view) {
	}

	static void access$4600(a dialog, SignView signView) {
	}
}
