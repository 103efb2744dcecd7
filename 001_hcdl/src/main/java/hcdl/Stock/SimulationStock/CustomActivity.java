/*
 * Shows a notification's title in the top bar and its content in the body. The refresh, search,
 * save and code views are hidden, and the back button finishes the screen. Pause and resume are
 * reported to the analytics agent.
 */
package hcdl.Stock.SimulationStock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 点击百度推送通知后打开（tools.PushMessageReceiver），显示通知的标题和内容。
 */
public class CustomActivity extends TopTitleActivity {
	private TextView textView1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_activity);
		textView1 = (TextView) findViewById(R.id.textView1);
		// The text comes from the launching intent's extras; a missing extra leaves the view
		// empty.
		textView1.setText(getIntent().getStringExtra("notification_content"));
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvCode.setVisibility(View.GONE);
		tvTitle.setText(getIntent().getStringExtra("notification_title"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
