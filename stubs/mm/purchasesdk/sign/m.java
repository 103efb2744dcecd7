// Stand-in for the MM billing SDK's sign class m: only the flag y that the sign dialog's buttons reset.
package mm.purchasesdk.sign;

class m {
	static int y;
}
