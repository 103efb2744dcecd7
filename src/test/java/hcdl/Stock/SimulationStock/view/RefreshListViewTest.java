package hcdl.Stock.SimulationStock.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import hcdl.Stock.SimulationStock.AppTest;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.ScoreActivity;
import hcdl.Stock.SimulationStock.SimulationAplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.eltalor.client.ServerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AsBackend;

/** The list refresh through ScoreActivity, whose listeners load pages of 570077 from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshListViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AsBackend backend;

	@Before
	public void startBackend() throws Exception {
		// a full page of 20 rows, so the screen keeps its load-more footer
		StringBuilder data = new StringBuilder("[570077]\nreason|rq|score|total_score\n");
		for (int i = 0; i < 20; i++) {
			data.append("每日登录|20150302|10|").append(860 + i).append('\n');
		}
		File file = tmp.newFile("as-data.txt");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// Port 0 takes a free port, so runs side by side don't clash.
		backend = AsBackend.start(0, file.getPath());
		// ServerInfo reads the setting when getInstance runs
		System.setProperty("as.local.port", String.valueOf(backend.getPort()));
		ServerInfo.getInstance();
		// Set by hand because the test runs with a plain Application (see @Config).
		SimulationAplication.context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		backend.stop();
		AppTest.closeWindows();
	}

	@Test
	public void draggingToTheEndLoadsTheNextPageAndPullingAtTheTopReloadsTheFirst() throws Exception {
		ScoreActivity activity = Robolectric.setupActivity(ScoreActivity.class);
		ListView list = ((CListView) activity.findViewById(R.id.score_list)).getListView();
		// The first page arrives through a background task, so wait for its 20 rows before
		// asserting.
		idleUntil(list, 20);
		assertEquals(20, rowCount(list));

		// Drags up from the last visible row, at most 20 times, until the last item shows or more
		// rows have come in.
		for (int i = 0; i < 20 && rowCount(list) == 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			Touch.drag(list, rowTop(list, list.getChildCount() - 1), 0);
		}
		// The backend answers every request with the same 20 rows, so the next page appended makes
		// 20 + 20 = 40.
		idleUntil(list, 40);
		assertEquals(40, rowCount(list));

		// Drags down, at most 20 times, until the first item is back at the top.
		for (int i = 0; i < 20 && list.getFirstVisiblePosition() > 0; i++) {
			Touch.drag(list, rowTop(list, 1), list.getHeight());
		}
		// at the top, pulled on down past the header
		Touch.drag(list, rowTop(list, 1), list.getHeight());
		// The refresh replaces the rows with the first page, so the count drops from 40 back to
		// 20.
		idleUntil(list, 20);
		assertEquals(20, rowCount(list));
	}

	/** Just inside a visible row, where the list takes a touch. */
	private static int rowTop(ListView list, int child) {
		return list.getChildAt(child).getTop() + 1;
	}

	/** Runs the main looper's due tasks until the screen's AsyncTask has put the rows in. */
	private static void idleUntil(ListView list, int rows) throws InterruptedException {
		// The sleep gives other threads time to answer; 100 rounds of 50 ms give up after about 5
		// s and leave the failure to the assert.
		for (int i = 0; i < 100 && rowCount(list) != rows; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One more idle so work posted by the last update also runs.
		shadowOf(getMainLooper()).idle();
	}

	private static int rowCount(ListView list) {
		// The list wraps its adapter with the header and footer; the wrapped adapter counts only
		// data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
