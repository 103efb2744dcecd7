// Stand-in for the MM billing SDK's sign class e: the worker thread that the sign dialog's button 3
// starts (mm.purchasesdk.sign.d). It signs nothing.
package mm.purchasesdk.sign;

class e extends Thread {
	e(d listener) {
	}
}
