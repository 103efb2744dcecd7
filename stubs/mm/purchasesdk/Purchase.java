// Stand-in for the China Mobile MM billing SDK's Purchase. The app only asks it for the text of a
// status code; nothing here orders or pays.
package mm.purchasesdk;

public class Purchase {
	public static String getReason(int statusCode) {
		return "未订购（" + statusCode + "）";
	}
}
