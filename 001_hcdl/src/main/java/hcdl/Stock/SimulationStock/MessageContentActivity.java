/*
 * Displays one message passed in through Intent extras: a title, a time, an HTML body and optional
 * comma-separated lists of stocks and users shown as tag groups. onCreate reads the extras, binds
 * views, attaches click listeners and then fills the views in initData; that order matters because
 * the later steps use fields that initViews assigns. One button toggles the body text size and the
 * other closes the screen.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.BoldTextView;
import hcdl.Stock.SimulationStock.view.MessageTagView;

/**
 * 消息的子页面
 * 
 */
public class MessageContentActivity extends BasicActivity implements
		View.OnClickListener {
	private TextView content_all, content_time;
	private Button contentsize_btn, contentclose_btn;
	private BoldTextView content_name;
	/**
	 * Holds the body text; a missing "content" extra is appended as the literal text "null", since
	 * StringBuffer writes a null string that way.
	 */
	private StringBuffer content = new StringBuffer();
	private String name;
	private String time;
	private boolean bigsize = false;
	private MessageTagView stockmorelayout,usermorelayout;
	private RelativeLayout lodinglayout;
	private String stocks,users;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagecontent);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		time = intent.getStringExtra("time");
		content.append(intent.getStringExtra("content"));
		stocks=intent.getStringExtra("stocks");
		users=intent.getStringExtra("users");
		initViews();
		initListener();

		lodinglayout.setVisibility(View.VISIBLE);
		initData();
	}

	private void initViews() {
		stockmorelayout=(MessageTagView)findViewById(R.id.stockmorelayout);
		usermorelayout=(MessageTagView)findViewById(R.id.usermorelayout);
		contentsize_btn = (Button) findViewById(R.id.contentsize_btn);
		contentclose_btn = (Button) findViewById(R.id.contentclose_btn);
		content_name = (BoldTextView) findViewById(R.id.content_name);
		content_time = (TextView) findViewById(R.id.content_time);
		content_all = (TextView) findViewById(R.id.content_all);
		// Lets the body TextView scroll its own text when it is longer than the view.
		content_all.setMovementMethod(new ScrollingMovementMethod());
		lodinglayout = (RelativeLayout) findViewById(R.id.lodinglayout);
	}

	private void initData() {
		content_name.setText(name);
		// Titles over 12 characters become a single-line marquee that repeats 6 times; shorter
		// ones are centred instead.
		if(name.length()>12){
			content_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			content_name.setMarqueeRepeatLimit(6);
			content_name.setSingleLine(true);
		}	else {
			content_name.setGravity(Gravity.CENTER);
		}
		content_time.setText(time);
		// The body passes through StringUtil.stringFilter before Html.fromHtml turns its markup
		// into styled text.
		content_all.setText(Html.fromHtml(StringUtil.stringFilter(content
				.toString())));
		// A tag group appears only when its extra is non-empty and not the literal string "null";
		// for example "600000,600036" splits into two tags under the related-stocks heading.
		if (!TextUtils.isEmpty(stocks) && !stocks.equals("null")) {
			stockmorelayout.setVisibility(View.VISIBLE);
				String[] stockss = stocks.split(",");
				stockmorelayout.setAllView(stockss,"相关股票");
		}else{
			stockmorelayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(users) && !users.equals("null")) {
			usermorelayout.setVisibility(View.VISIBLE);
				String[] userss = users.split(",");
				usermorelayout.setAllView(userss,"相关明星");
		}else{
			usermorelayout.setVisibility(View.GONE);
		}
		// Hides the loading overlay that onCreate made visible just before calling this method.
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
			// bigsize records the current state, so each press alternates the body between 22 sp
			// and 18 sp.
			if (!bigsize) {
				bigsize = true;
				content_all.setTextSize(22);

			} else {
				bigsize = false;
				content_all.setTextSize(18);
			}
			break;
		case R.id.contentclose_btn:
			finish();
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
}
