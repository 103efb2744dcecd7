/*
 * Drives the personal centre and the profile form under Robolectric against AppTest's backend,
 * checking what the screens show and what a save sends. openCentre logs in and waits for the
 * centre's score to load. openEdit taps the first menu row and builds the form from the intent the
 * centre started. save taps save, waits for the form to finish and returns the parameters of the
 * last request recorded under 570107. The tests share AccountInfo's static fields, so the helpers
 * set several of them to empty before a screen is built.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.view.WheelView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre and editing the profile. */
public class ProfileTest extends AppTest {


	/**
	 * Callers get a centre whose reply has been handled, because the wait passes only once the
	 * score view holds 860, not just its starting layout.
	 */
	private static NewInfoActivity openCentre() {
		logIn();
		AccountInfo.score = "";
		NewInfoActivity n = Robolectric.buildActivity(NewInfoActivity.class).setup().get();
		waitFor(() -> text(n, R.id.my_zjf).contains("860")); // 570115, set with AccountInfo's fields
		return n;
	}

	/** From the personal centre, 编辑资料 opens the form. */
	private static EditInfoActivity openEdit() {
		NewInfoActivity n = openCentre();
		AccountInfo.idcard = "";
		AccountInfo.name = "";
		// Row 0 of this list is the 编辑资料 entry. performItemClick with a null view still fires the
		// item-click listener, which starts the form.
		ListView menu = (ListView) n.findViewById(R.id.more_listview_more);
		menu.performItemClick(null, 0, 0);
		// The form is built from the very intent the centre started, so any extras the centre put
		// on it reach EditInfoActivity.
		return Robolectric.buildActivity(EditInfoActivity.class, shadowOf(n).getNextStartedActivity()).setup().get();
	}

	/**
	 * Asserts that the result intent carries status "1", then hands back the sent parameters so
	 * each test can check the fields it changed.
	 */
	private static Map<String, String> save(EditInfoActivity e) {
		e.findViewById(R.id.btn_save).performClick();
		// The save has not completed when performClick returns, so waitFor polls until the
		// activity finishes.
		waitFor(e::isFinishing);
		assertEquals("1", shadowOf(e).getResultIntent().getStringExtra("status"));
		return backend.lastRequest(570107);
	}

	@Test
	public void centreShowsTheProfileAndMessageCount() {
		NewInfoActivity n = openCentre();
		assertEquals("股海淘金", text(n, R.id.my_username));
		assertTrue(text(n, R.id.my_zjf).contains("860"));
		assertTrue(text(n, R.id.my_zpm).contains("15"));
		ListView single = (ListView) n.findViewById(R.id.more_listview_single);
		// Row 2's new_btn badge is bound from its own request, so the wait passes once it reads 2.
		waitFor(() -> "2".equals(((TextView) single.getAdapter().getView(2, null, single).findViewById(R.id.new_btn))
				.getText().toString())); // 570065
	}

	@Test
	public void editedProfileIsSaved() {
		EditInfoActivity e = openEdit();
		((EditText) e.findViewById(R.id.pi_name)).setText("价值猎人");
		((EditText) e.findViewById(R.id.pi_city)).setText("杭州");

		// Tapping the birth field opens a popup of wheel views, fetched as the application's
		// latest popup window.
		e.findViewById(R.id.pi_birth).performClick();
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheel.findViewById(R.id.data_year)).setCurrentItem(1990 - 1900);
		((WheelView) wheel.findViewById(R.id.data_month)).setCurrentItem(4);
		((WheelView) wheel.findViewById(R.id.data_day)).setCurrentItem(20);
		// The wheels count from zero, which the asserted 1990-05-21 bears out: year item 1990 -
		// 1900 = 90, month item 4 is the fifth month, and day item 20 is the 21st.
		wheel.findViewById(R.id.save_data_set).performClick();
		// Advances the main looper's clock 300 ms so that work the popup posted runs before the
		// field is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("1990-05-21", text(e, R.id.pi_birth));

		// The motto field starts the picker for a result. Robolectric does not pass results
		// between activities, so the picker's result is fed back by hand with receiveResult.
		e.findViewById(R.id.pi_myinfo).performClick();
		Intent pick = shadowOf(e).getNextStartedActivity();
		MottoAgreeActivity m = Robolectric.buildActivity(MottoAgreeActivity.class, pick).setup().get();
		ListView list = (ListView) m.findViewById(R.id.mottolist);
		waitFor(() -> list.getAdapter().getCount() > 1); // 570094's, then one of one's own
		// The row's text is read before it is ticked, so the sent motto can be compared with the
		// row actually chosen.
		View row = list.getAdapter().getView(1, null, list);
		String motto = ((TextView) row.findViewById(R.id.motto_content)).getText().toString();
		row.findViewById(R.id.motto_sel).performClick();
		m.findViewById(R.id.true_btn).performClick();
		shadowOf(e).receiveResult(pick, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());

		Map<String, String> sent = save(e);
		assertEquals("价值猎人", sent.get("nickname"));
		// The form shows the birthday with dashes but sends it as 19900521.
		assertEquals("19900521", sent.get("birthday"));
		assertEquals("杭州", sent.get("city"));
		assertEquals(motto, sent.get("motto"));
	}

	@Test
	public void pickedPhotoIsUploaded() {
		EditInfoActivity e = openEdit();
		e.findViewById(R.id.pi_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 通过本地图库
		Intent gallery = shadowOf(e).getNextStartedActivity();
		// After the gallery result's content URI, the form starts a crop intent. Its result is
		// answered with a 128x128 bitmap in the data extra.
		shadowOf(e).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(e).getNextStartedActivity();
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888));
		shadowOf(e).receiveResult(crop, Activity.RESULT_OK, cropped);

		Map<String, String> sent = save(e);
		// The upload puts a path under the backend's /upload/ into AccountInfo.photoPath, and the
		// save sends that same path as personal_image.
		assertTrue(AccountInfo.photoPath.startsWith(backend.getBase() + "/upload/"));
		assertEquals(AccountInfo.photoPath, sent.get("personal_image"));
	}

	@Test
	public void malformedIdCardGetsTheFormsMessage() {
		EditInfoActivity e = openEdit();
		((EditText) e.findViewById(R.id.pi_personno)).setText("420102198506120012");
		// The check runs on the click itself, so the toast is read without waiting.
		e.findViewById(R.id.btn_save).performClick();
		assertEquals("身份证不符合规定!", ShadowToast.getTextOfLatestToast());
	}
}
