/*
 * Robolectric tests of app start-up: the guide pages, the splash's version check with its update
 * dialog, the update download through UpdateService and UpdateFileProvider, and the splash's
 * handling of a missing device id and a missing network. The splash works with delays and
 * background requests, so started and updateDialog poll while advancing the main looper's clock.
 * newerVersion runs a second backend with an edited version row for the update tests, which stop
 * it at their end.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltalor.client.ServerInfo;

import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.UpdateService;
import hcdl.Stock.SimulationStock.util.ConfigData;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.AsBackend;

/** The guide, the splash's version check and update, and the network check. */
public class StartTest extends AppTest {

	private Context app;
	private Intent next;

	@Before
	public void sdCard() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the looper (and its clock) until the app starts an activity. */
	private Intent started() {
		// Each poll moves the clock 100 ms so that the splash's delayed steps come due. The intent
		// goes into the field next because the lambda cannot assign a local variable.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
		});
		return next;
	}

	@Test
	public void secondLaunchSkipsTheGuide() {
		GuideActivity first = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) first.findViewById(R.id.vp_guide);
		assertEquals(5, pager.getAdapter().getCount());
		// 4 is the last of the 5 pages, and idling lets the pager lay it out.
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager keeps only pages near the current one as children, so every child is checked
		// and only the visible start button is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.btn_start_app);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}
		assertEquals(LoadingActivity.class.getName(), started().getComponent().getClassName());

		// The guide was completed above, so a second launch goes straight to LoadingActivity,
		// finishes, and never shows the pager.
		GuideActivity second = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertEquals(LoadingActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(second.isFinishing());
		assertNull(second.findViewById(R.id.vp_guide));
	}

	/** A stand-in whose 570055 reply names version 2 (the app is 1), forced when ifUpdate is "1". */
	private AsBackend newerVersion(String ifUpdate) throws Exception {
		Path data = Paths.get("stubs/server/as-data.txt");
		String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
		// To trace it: find the [570055] header, skip to the end of its line, then skip one more
		// line. row is the start of the line after that. That line is replaced by the new row, and
		// the rest of the text is kept.
		int row = text.indexOf('\n', text.indexOf("\n", text.indexOf("[570055]")) + 1) + 1;
		// The new row's fields, split by |, are the package URL, ifUpdate, the text 新版本, version 2
		// and 2.1.0.
		String changed = text.substring(0, row) + "${base}/files/SimulationStock.apk|" + ifUpdate + "|新版本|2|2.1.0\n"
				+ text.substring(text.indexOf('\n', row) + 1);
		Path copy = Files.createTempFile("as-data", ".txt");
		Files.write(copy, changed.getBytes(StandardCharsets.UTF_8));
		// The edited copy is served by a new backend, and its port is published in the
		// as.local.port system property.
		AsBackend newer = AsBackend.start(0, copy.toString());
		System.setProperty("as.local.port", String.valueOf(newer.getPort()));
		ServerInfo.getInstance();
		return newer;
	}

	private AlertDialog updateDialog() {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void optionalUpdateLaterGoesOnToTheMainScreen() throws Exception {
		AsBackend newer = newerVersion("0");
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AlertDialog dialog = updateDialog();
		assertEquals(app.getString(R.string.update_conf_msg1), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 以后再说
		assertEquals(NewHostActivity.class.getName(), started().getComponent().getClassName());
		newer.stop();
	}

	@Test
	public void forcedUpdateCancelEndsTheApp() throws Exception {
		AsBackend newer = newerVersion("1");
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AlertDialog dialog = updateDialog();
		assertEquals(app.getString(R.string.update_conf_msg), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 取消
		// Idling runs what the cancel click posted before the finish is checked, and no activity
		// may follow.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		newer.stop();
	}

	@Test
	public void acceptingDownloadsTheUpdateWithItsProgressShown() throws Exception {
		AsBackend newer = newerVersion("1");
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting starts UpdateService with the package URL and finishes the splash. Robolectric
		// does not run started services, so the test builds and starts the service itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(newer.getBase() + "/files/SimulationStock.apk", service.getStringExtra("url"));
		assertTrue(splash.isFinishing());

		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// UpdateService draws 100% only after download returns the file, so this wait ends once
		// the package is saved.
		waitFor(() -> percent(nm).equals("100%"));
		File apk = new File(ConfigData.SDCARD_PATH, "SimulationStock.apk");
		assertEquals("stand-in file /files/SimulationStock.apk\n",
				new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		// the installer is handed the file through the app's provider, as Android 7 and later require
		Intent[] install = new Intent[1];
		// startActivity runs after the 100% notification on the download thread, so the install
		// intent may appear a little later.
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("content", install[0].getData().getScheme());
		// Reading through the content resolver goes to UpdateFileProvider.openFile, which must
		// serve the same bytes.
		try (InputStream in = app.getContentResolver().openInputStream(install[0].getData())) {
			assertEquals("stand-in file /files/SimulationStock.apk\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		newer.stop();
	}

	/** The percentage that the update notification's own layout shows. */
	private String percent(NotificationManager nm) {
		// Returns an empty string before the first notification, so the polling equals check never
		// sees null.
		if (shadowOf(nm).getAllNotifications().isEmpty()) {
			return "";
		}
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The custom RemoteViews is inflated into a throwaway parent so that the text it sets can
		// be read.
		View shown = n.contentView.apply(app, new FrameLayout(app));
		return ((TextView) shown.findViewById(R.id.notificationPercent)).getText().toString();
	}

	@Test
	public void aDeviceWithNeitherImeiNorMacStillStarts() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(null);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertEquals("", AccountInfo.deviceid);
	}

	@Test
	public void withoutNetworkItSaysSoAndOpensWirelessSettings() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals("网络连接异常，请设置网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());
		assertTrue(splash.isFinishing());
	}
}
