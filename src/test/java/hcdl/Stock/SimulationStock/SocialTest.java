/*
 * Covers the square reached from the personal centre, a post with its replies and the reply form,
 * the picture viewer, and following from the fans list, all against AppTest's backend. openSquare
 * logs in, taps row 1 of the centre's single list, and waits until the square has six rows. The
 * tests then move from screen to screen the same way, checking both what each screen shows and the
 * parameters the backend recorded for each request.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The square, a post and its replies, pictures, and following from the fans list. */
public class SocialTest extends AppTest {




	/** 我的炒股圈 in the personal centre opens the square. */
	private static AttentionActivity openSquare() {
		logIn();
		NewInfoActivity centre = Robolectric.buildActivity(NewInfoActivity.class).setup().get();
		((ListView) centre.findViewById(R.id.more_listview_single)).performItemClick(null, 1, 1);
		AttentionActivity square = next(centre, AttentionActivity.class);
		ListView list = (ListView) square.findViewById(R.id.attention_list);
		// The adapter is null until the first reply, so it is checked before its rows are counted.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 6); // 570003
		return square;
	}

	@Test
	public void squareOpensAPostWithItsRepliesAndTakesAReply() {
		AttentionActivity square = openSquare();
		ListView list = (ListView) square.findViewById(R.id.attention_list);
		View post = rows(list).getView(1, null, list);
		assertEquals("茅台回调到位，分批建仓。", text(post, R.id.square_content));
		assertEquals("评论(3)", text(post, R.id.square_count));
		assertEquals("15-03-03", text(post, R.id.square_time));
		// Opening the post makes the reply request carry its msg_id, 5002.
		post.findViewById(R.id.squarelayout).performClick();

		SquareContentActivity content = next(square, SquareContentActivity.class);
		ListView replies = (ListView) content.findViewById(R.id.square_listc);
		waitFor(() -> rows(replies).getCount() == 6); // 570004
		assertEquals("5002", backend.lastRequest(570004).get("msg_id"));
		// Position 0 of the replies list's adapter is the header with the poster's details.
		View header = replies.getAdapter().getView(0, null, replies);
		assertEquals("价值投资者", text(header, R.id.squareuser_namec));
		assertEquals("同意楼主观点", text(rows(replies).getView(1, null, replies), R.id.resquare_content));

		content.findViewById(R.id.square_plcontent).performClick();
		reContentActivity reply = next(content, reContentActivity.class);
		// An empty reply is refused by a toast before anything is sent.
		reply.findViewById(R.id.btn_save).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.recontent_edit)).setText("止损位设在哪里？");
		reply.findViewById(R.id.btn_save).performClick();
		waitFor(reply::isFinishing);
		Map<String, String> sent = backend.lastRequest(570005);
		assertEquals("止损位设在哪里？", sent.get("reply_content"));
		assertEquals("5002", sent.get("pub_msg_id"));

		// Feeding the reply form's result back to the post screen raises the header's count from 3
		// to 4.
		shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(reply).getResultIntent());
		assertEquals("评论(4)", text(header, R.id.square_plc));
	}

	/** The adapters never send the picture message (0); the screen's handler opens it when one comes. */
	@Test
	public void aPictureOpensAndClosesOnATap() {
		AttentionActivity square = openSquare();
		// A message with what 0 and the drawable id as arg1 is handed straight to handleMessage on
		// the screen's private mHandler, read by reflection, so no target handler or looper is
		// needed.
		Message m = Message.obtain(null, 0, R.drawable.icon_default, 0);
		((Handler) ReflectionHelpers.getField(square, "mHandler")).handleMessage(m);
		PhotoActivity photo = next(square, PhotoActivity.class);
		assertEquals(R.drawable.icon_default, shadowOf(((ImageView) photo.findViewById(R.id.zoomview))
				.getDrawable()).getCreatedFromResId());
		// A single tap on the zoom view closes the viewer.
		photo.findViewById(R.id.zoomview).performClick();
		assertTrue(photo.isFinishing());
	}

	@Test
	public void fansListFollowsAndUnfollows() {
		logIn();
		FunsActivity fans = Robolectric.buildActivity(FunsActivity.class).setup().get();
		ListView list = (ListView) fans.findViewById(R.id.funs_list);
		// The wait needs both the six rows and the follower count, which is read from the decor
		// view.
		waitFor(() -> rows(list).getCount() == 6 && text(fans.getWindow().getDecorView(), R.id.funsuser_no).contains("30"));
		assertEquals("  已有30人关注了我", text(fans.getWindow().getDecorView(), R.id.funsuser_no)); // 570000
		View first = rows(list).getView(0, null, list);
		assertEquals("总收益率：3.05%", text(first, R.id.funsuser_zql));
		assertEquals("+关注", text(first, R.id.funs_btn));

		// The first tap follows user 10001 with oper_type 1, and the second unfollows with
		// oper_type 0.
		first.findViewById(R.id.funs_btn).performClick();
		// Passing first as the convertView rebinds that same view, so the wait reads what the
		// adapter now holds for row 0.
		waitFor(() -> "取消关注".equals(text(rows(list).getView(0, first, list), R.id.funs_btn)));
		assertEquals("1", backend.lastRequest(570002).get("oper_type"));
		assertEquals("10001", backend.lastRequest(570002).get("atten_id"));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		first.findViewById(R.id.funs_btn).performClick();
		waitFor(() -> "+关注".equals(text(rows(list).getView(0, first, list), R.id.funs_btn)));
		assertEquals("0", backend.lastRequest(570002).get("oper_type"));
	}
}
