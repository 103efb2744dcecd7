/*
 * Robolectric tests that run quote views against a local QuoteServer fed from a quotes file, with
 * the app pointed at it through the "loginConfig" shared preferences. Replies arrive off the main
 * thread and reach the views through the main looper, which the tests idle until the views are
 * filled. ChartSystem's static instance is cleared before and after each test so that each
 * getInstance builds one that reads the fresh preferences.
 */
package com.zalvodex.sumulate.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.talvirex.chart.ColorScheme;
import com.talvirex.utils.TCRS;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import quote.QuoteServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuoteViewsTest {

	private QuoteServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// Port 0 leaves the choice of port open; the port actually used is read back with getPort
		// for the preferences.
		server = QuoteServer.start(0, "stubs/quote/quotes.txt");
		ctx = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the address is in place before ChartSystem reads it.
		ctx.getSharedPreferences("loginConfig", Context.MODE_PRIVATE).edit().putString("servletAddr", "127.0.0.1")
				.putString("servletPort", String.valueOf(server.getPort())).commit();
		newChartSystem();
	}

	@After
	public void tearDown() throws Exception {
		// Clearing again after the test keeps a later test from reusing an instance tied to the
		// server stopped next.
		newChartSystem();
		server.stop();
	}

	/** ChartSystem is a process-wide singleton that reads the prefs once: each test starts a new one */
	private static void newChartSystem() throws Exception {
		Field instance = ChartSystem.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the static field to null makes the next getInstance create a new instance.
		instance.set(null, null);
	}

	private TextView tagged(String tag) {
		TextView tv = new TextView(ctx);
		tv.setTag(tag);
		return tv;
	}

	@Test
	public void quoteDetailAndOrderBookComeFromTheStandIn() throws Exception {
		ChartSystem.getInstance(ctx).keyVerified = true; // the test's own call past the licence check
		XqViewHolder holder = new XqViewHolder();
		holder.zjcj = tagged("zjcj");
		holder.zhd = tagged("zhd");
		holder.zdf = tagged("zdf");
		holder.zgcj = tagged("zgcj");
		holder.cjsl = tagged("cjsl");
		XqView xq = new XqView(ctx);
		xq.setCode("600248"); // no market suffix: looked up first (sfuncno 10), then quoted (4)
		xq.setName("延长化建");
		xq.setViewHolder(holder);
		xq.loadFsData(false);
		WdView wd = new WdView(ctx, null);
		wd.onFinishInflate();
		wd.setCodes("600248");
		wd.setName("延长化建");
		wd.loadFsData(false);
		// The loop polls up to 1000 times at 10 ms each, about 10 s. It stops once both the volume
		// and the last order-book row have text; idling the main looper runs the UI updates the
		// replies posted.
		for (int i = 0; i < 1000 && (holder.cjsl.length() == 0 || wd.secondValueViews[9].length() == 0); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}

		assertEquals("8.02", holder.zjcj.getText().toString());
		// The up color follows from the positive change: 8.02 - 0.17 = 7.85 before, and 0.17 /
		// 7.85 = 2.17%.
		assertEquals(ColorScheme._HQ_UP_COLOR, holder.zjcj.getCurrentTextColor());
		assertEquals("0.17", holder.zhd.getText().toString());
		assertEquals("2.17%", holder.zdf.getText().toString());
		assertEquals("8.10", holder.zgcj.getText().toString());
		assertEquals("12.35万", holder.cjsl.getText().toString()); // 12345600 shares, 100 a lot
		// rows 0-4 sell 5..1, rows 5-9 buy 1..5; sizes in lots
		assertEquals("8.03", wd.firstValueViews[4].getText().toString());
		assertEquals("123", wd.secondValueViews[4].getText().toString());
		assertEquals("8.00", wd.firstValueViews[7].getText().toString());
		assertEquals("610", wd.secondValueViews[7].getText().toString());
	}

	@Test
	public void aFailedRequestAfterACodeLookupPostsOnlyItsError() {
		FsView fs = new FsView(ctx);
		fs.setCode("600248.1");
		// the lookup's answer, already used to add the exchange to the code
		fs.tcrsArray = TCRS.buildMRS("@hq.info\ncode:S\texchid:I\n600248\t1\n".getBytes(), 0);
		// The null body with the flag set stands for the failed request of the test's name. The
		// code, already given its exchange, must come through unchanged.
		new FsBodyParser(fs, (byte) 0).parseRequestData(1, null, true);
		ShadowLooper.idleMainLooper();
		assertEquals("600248.1", fs.code);
	}

	@Test
	public void withoutTheCallAQuoteConnectionIsRefused() {
		try {
			// This fresh ChartSystem has keyVerified unset, so loading throws the RuntimeException
			// checked below.
			new XqView(ctx).loadFsData(false);
			fail("a quote connection was made without the key");
		} catch (RuntimeException e) {
			assertEquals("Please give correct key", e.getMessage());
		}
	}
}
