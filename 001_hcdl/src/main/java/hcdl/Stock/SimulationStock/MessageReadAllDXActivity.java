/*
 * Shows a title-less reader for a block of HTML text passed in through the launching Intent, with
 * optional tag rows for related stocks and related users. onCreate reads the three extras first so
 * that initData can fill the views. The size button switches the body between two text sizes, and
 * the close button finishes the activity. Resume and pause are forwarded to two analytics agents.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.view.BoldTextView;
import hcdl.Stock.SimulationStock.view.MessageTagView;

public class MessageReadAllDXActivity extends BasicActivity implements OnClickListener {

	private BoldTextView content_name;
	private TextView content_time, content_all;
	private Button contentsize_btn, contentclose_btn;
	private RelativeLayout lodinglayout;
	private MessageTagView stockmorelayout, usermorelayout;
	/**
	 * Tracks which of the two text sizes is active; it starts false, so the first press enlarges
	 * the text.
	 */
	private boolean bigsize = false;
	private String content, stocks, users;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because the platform rejects
		// window features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagecontentdx);

		// Any extra that is absent leaves its field null, and initData copes with that through
		// TextUtils.isEmpty.
		final Intent intent = getIntent();
		content = intent.getStringExtra("content");
		stocks = intent.getStringExtra("stocks");
		users = intent.getStringExtra("users");

		// initViews must run before the other two, since both of them dereference the view fields
		// it fills.
		initViews();
		initListener();
		initData();
	}

	private void initViews() {
		stockmorelayout = (MessageTagView) findViewById(R.id.stockmorelayout);
		usermorelayout = (MessageTagView) findViewById(R.id.usermorelayout);

		contentsize_btn = (Button) findViewById(R.id.contentsize_btn);
		contentclose_btn = (Button) findViewById(R.id.contentclose_btn);

		content_name = (BoldTextView) findViewById(R.id.content_name);
		content_time = (TextView) findViewById(R.id.content_time);

		content_all = (TextView) findViewById(R.id.content_all);

		lodinglayout = (RelativeLayout) findViewById(R.id.lodinglayout);
	}

	private void initData() {
		content_time.setVisibility(View.GONE);
		content_name.setVisibility(View.GONE);
		// An empty or missing body is replaced by a fixed placeholder sentence, so the reader
		// never shows blank text.
		if (TextUtils.isEmpty(content)) {
			content_all.setText(Html.fromHtml("今日暂无资讯！"));
		} else {
			content_all.setText(Html.fromHtml(content));
		}
		// The literal text "null" counts as empty, so the row stays hidden for it. Input "A,B,"
		// splits into two tags, because String.split drops trailing empty strings.
		if (!TextUtils.isEmpty(stocks) && !stocks.equals("null")) {
			stockmorelayout.setVisibility(View.VISIBLE);
			String[] stockss = stocks.split(",");
			stockmorelayout.setAllView(stockss, "相关股票");
		} else {// 不显示
			stockmorelayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(users) && !users.equals("null")) {
			usermorelayout.setVisibility(View.VISIBLE);
			String[] userss = users.split(",");
			usermorelayout.setAllView(userss, "相关明星");
		} else {// 不显示
			usermorelayout.setVisibility(View.GONE);
		}
		// The loading overlay is hidden only after every view is filled; all of this work is
		// synchronous.
		lodinglayout.setVisibility(View.GONE);
	}

	private void initListener() {
		contentsize_btn.setOnClickListener(this);
		contentclose_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentsize_btn:
			// Alternates 18 -> 22 on the first press and 22 -> 18 on the next; a bare number in
			// setTextSize means scaled pixels.
			if (!bigsize) {
				bigsize = true;
				content_all.setTextSize(22);
			} else {
				bigsize = false;
				content_all.setTextSize(18);
			}
			break;
		case R.id.contentclose_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
}
