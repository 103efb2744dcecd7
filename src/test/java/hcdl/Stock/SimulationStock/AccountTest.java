/*
 * Robolectric tests of the account screens, built on AppTest's local backend and helpers. Each
 * test builds an activity, types into its fields, clicks its buttons and waits for background
 * replies to land on the main looper. It then checks the next activity started, the request
 * parameters the backend recorded under a function number, AccountInfo's static fields, and the
 * forms' error texts or toasts.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.buz.LoginManager;
import hcdl.Stock.SimulationStock.model.AccountInfo;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, change password, and the forms' own messages. */
public class AccountTest extends AppTest {

	/** Taps the field (Robolectric keeps the activity's focus apart) and types into it. */
	private static void type(Activity a, int id, String text) {
		shadowOf(a).setCurrentFocus(a.findViewById(id));
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The activity a started next, after letting background work land. */
	private static Intent next(Activity a) {
		// peekNextStartedActivity leaves the intent queued for the wait, and
		// getNextStartedActivity then takes it off the queue.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static LoginActivity openLogin() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void logInWithTypedPhoneAndPassword() {
		LoginActivity a = openLogin();
		type(a, R.id.login_user_edit, "13912345678");
		type(a, R.id.login_passwd_edit, "abc123");
		a.findViewById(R.id.login_btn).performClick();

		assertEquals(NewHostActivity.class.getName(), next(a).getComponent().getClassName());
		// The backend keeps the parameters of the last request per function number; 570103 is the
		// login request.
		Map<String, String> sent = backend.lastRequest(570103);
		assertEquals("13912345678", sent.get("mobile_number"));
		assertEquals("e9a5b934db6905019371cfe0d9a9ede8", sent.get("passwd")); // MD5 of abc123
		assertEquals("10001", AccountInfo.userId);
		assertEquals("股海淘金", AccountInfo.nick);
		assertEquals("13912345678", AccountInfo.usertel);
		assertEquals(1, LoginManager.getMsgById(a, "13912345678")); // saved in the login table
	}

	@Test
	public void emptyPasswordGetsTheFormsMessage() {
		LoginActivity a = openLogin();
		type(a, R.id.login_user_edit, "13912345678");
		// Only the phone is typed, so the password check fails and sets the error text.
		a.findViewById(R.id.login_btn).performClick();
		assertEquals("密码不能为空，请输入后再登录！", ((TextView) a.findViewById(R.id.error_txt)).getText().toString());
	}

	@Test
	public void malformedPhoneGetsTheFormsMessage() {
		LoginActivity a = openLogin();
		a.findViewById(R.id.forget_btn).performClick();
		Intent forgot = shadowOf(a).getNextStartedActivity();
		assertEquals(ForgotPasswordActivity.class.getName(), forgot.getComponent().getClassName());
		// The screen is built from the started intent so it receives whatever extras LoginActivity
		// put in.
		ForgotPasswordActivity f = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();
		// "12345" has only five digits, so the phone check puts its message on the field's error.
		type(f, R.id.rephone_edit, "12345");
		f.findViewById(R.id.reyzm_btn).performClick();
		assertEquals("手机号不正确!", ((EditText) f.findViewById(R.id.rephone_edit)).getError().toString());
	}

	@Test
	public void registerThroughTheFormsSteps() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.btn_save).performClick(); // 注册
		RigisterActivity r = Robolectric.buildActivity(RigisterActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		type(r, R.id.phoneno_edit, "13912345678"); // checked with 570112
		// String.valueOf turns a still-null error into "null", so the wait keeps polling instead
		// of throwing.
		waitFor(() -> "手机可用!".equals(String.valueOf(((EditText) r.findViewById(R.id.phoneno_edit)).getError())));
		r.findViewById(R.id.login_btn).performClick(); // SMS code 570100
		// The verification code arrives in a background reply and is stored in
		// AccountInfo.codeinfo.
		waitFor(() -> "123456".equals(AccountInfo.codeinfo));
		type(r, R.id.yzm_edit, "123456");
		// The same login_btn id advances each step of the form: phone, code, password, nickname,
		// then finish.
		r.findViewById(R.id.login_btn).performClick();
		type(r, R.id.passwd_edit, "abc123");
		type(r, R.id.passwdagain_edit, "abc123");
		r.findViewById(R.id.login_btn).performClick();
		type(r, R.id.plase_userName, "新股民"); // checked with 570101
		waitFor(() -> "昵称可用!".equals(String.valueOf(((EditText) r.findViewById(R.id.plase_userName)).getError())));
		r.findViewById(R.id.login_btn).performClick(); // 完成: upload, then 570102

		assertEquals(LoginActivity.class.getName(), next(r).getComponent().getClassName());
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = backend.lastRequest(570102);
		assertEquals("新股民", sent.get("nickname"));
		assertEquals("13912345678", sent.get("mobile_number"));
		assertEquals("123456", sent.get("verify_code"));
		assertEquals("e9a5b934db6905019371cfe0d9a9ede8", sent.get("passwd"));
		// The picture is uploaded first, and the URL under the backend's /upload/ path is sent in
		// the 570102 request.
		assertTrue(sent.get("personal_image").startsWith(backend.getBase() + "/upload/"));
	}

	@Test
	public void changePassword() {
		logIn();
		// logIn does not set passwd, so the current password is set here for the old-password
		// field to match.
		AccountInfo.passwd = "abc123";
		EditPasswdActivity e = Robolectric.buildActivity(EditPasswdActivity.class).setup().get();
		type(e, R.id.pi_oldpasswd, "abc123");
		type(e, R.id.pi_passwd, "new456");
		type(e, R.id.pi_passwdagain, "new456");
		e.findViewById(R.id.savepasswd_btn).performClick();

		// The screen finishes once the 570104 reply has landed.
		waitFor(e::isFinishing);
		assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("8badca5f9004786c3ce24ae0c3adc28c", backend.lastRequest(570104).get("new_passwd"));
		// AccountInfo keeps the new password as typed, while the request carries the 32-hex-digit
		// value checked above.
		assertEquals("new456", AccountInfo.passwd);
	}
}
