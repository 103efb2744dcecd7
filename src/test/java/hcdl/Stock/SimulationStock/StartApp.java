package hcdl.Stock.SimulationStock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AsBackend;

/**
 * The start command (README: mvn -q test -Dtest=StartApp), not a test: starts the app as Android would,
 * from its package's launch intent, with the AS stand-in on its sample data and the host setting
 * (as.local.port) pointing at it; follows the activities the app starts and prints, for each screen,
 * the activity's name and the texts it shows. RealHosts lets the tab hosts run Android's own code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealHosts.Tabs.class, RealHosts.Spec.class, RealHosts.Child.class, RealHosts.Group.class,
		RealHosts.Host.class, RealHosts.NoSandbox.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 takes a free port. It is read back and set in as.local.port before the app
		// starts.
		AsBackend backend = AsBackend.start(0, "stubs/server/as-data.txt");
		System.setProperty("as.local.port", String.valueOf(backend.getPort()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has an SD card
		Context app = RuntimeEnvironment.getApplication();
		// The same intent Android would use to launch the app's entry screen.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// At most 10 screens, so screens that keep starting each other still end. A null intent
		// means nothing further started.
		for (int screens = 0; intent != null && screens < 10; screens++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			intent = settle(activity);
			// the guide waits for the user: turn to its last page, then tap its start button
			ViewPager guide = intent == null ? (ViewPager) activity.findViewById(R.id.vp_guide) : null;
			if (guide != null) {
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				shadowOf(Looper.getMainLooper()).idle();
			}
			print(activity);
			// The pager keeps several pages as children. Only the start button actually on screen
			// is clicked.
			for (int i = 0; guide != null && i < guide.getChildCount(); i++) {
				View button = guide.getChildAt(i).findViewById(R.id.btn_start_app);
				if (button.isShown()) {
					button.performClick();
					intent = settle(activity);
				}
			}
		}
		backend.stop();
	}

	/** Lets the screen's work land (10 s at most); the activity it starts next, or null. */
	private static Intent settle(Activity activity) throws InterruptedException {
		Intent next = null;
		// Each round moves the looper clock 100 ms and sleeps 20 ms real time, so replies from
		// background threads can be posted.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			printTexts(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			// Reset so the same toast is not printed again under the next screen.
			ShadowToast.reset();
		}
	}

	private static void printTexts(View view) {
		// Hidden views and everything under them are left out.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
