package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltalor.client.ClientServer;
import com.eltalor.client.ServerInfo;

import hcdl.Stock.SimulationStock.model.AccountInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.AsBackend;

/**
 * Base of the screens' tests: the app's backend stand-in on its sample data, with ServerInfo pointed at it,
 * on a device with an SD card.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static, so one backend serves every test. Its recorded requests carry over, which is why a
	 * test that needs a fresh request compares against a snapshot taken before.
	 */
	protected static AsBackend backend;
	/** AccountInfo's fields as the app starts: each test begins from them, whatever the one before left. */
	private static Map<Field, Object> account;

	@Before
	public void pointAtBackend() throws Exception {
		if (backend == null) {
			// Port 0 is passed here and the real port is read back with getPort() below.
			backend = AsBackend.start(0, "stubs/server/as-data.txt");
		}
		// This is set before ServerInfo and ClientServer are touched, so that they connect to this
		// backend's port.
		System.setProperty("as.local.port", String.valueOf(backend.getPort()));
		ServerInfo.getInstance();
		ClientServer.reconnection();
		SimulationAplication.context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The snapshot is taken once, at the first test, before any test has changed AccountInfo.
		// Only static non-final fields are kept, since final ones cannot be set back.
		if (account == null) {
			account = new HashMap<Field, Object>();
			for (Field f : AccountInfo.class.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					account.put(f, f.get(null));
				}
			}
		}
		// Every kept field is reset before each test, so edits such as logIn() or ismatch = "0"
		// never reach the next test.
		for (Map.Entry<Field, Object> e : account.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
	}

	@After
	public void closeTheTestsWindows() {
		closeWindows();
	}

	/**
	 * Takes down the windows that a test opened, its dialogs dismissed as the app would. The main looper
	 * outlives the test, and background work still running from it (a late reply, the home banner's thread)
	 * would otherwise lay out or dismiss views of those windows in the next test, whose traversal barriers the
	 * looper's reset has dropped ("barrier token has not been posted").
	 */
	public static void closeWindows() {
		// Dialogs go first, so their dismissal runs the app's own handling. Then every remaining
		// window is removed immediately.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (View root : windows.getWindowViews()) {
			windows.removeView(root, true);
		}
	}

	/** The state LoginActivity leaves after the stand-in's 570103 reply for a contest member. */
	protected static void logIn() {
		AccountInfo.userId = "10001";
		AccountInfo.nick = "股海淘金";
		AccountInfo.usertel = "13312345678";
		AccountInfo.userstatus = 2;
		AccountInfo.ismatch = "1";
	}

	/** The text of the TextView id on the screen. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the TextView id within v. */
	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A list's own rows, without the header and footer views the screen added. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The screen that from started, of the given type, set up. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Idling first lets a startActivity that was posted to the looper land.
		// getNextStartedActivity() consumes the intent, and it is null if nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Runs the main looper, letting background work land, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		// The condition is checked before any idling, so one that already holds returns at once.
		// The 20 ms sleep gives background replies time to arrive.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}
}
