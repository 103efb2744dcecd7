/*
 * Shows one rating detail fetched by the "ids" intent extra, under a title taken from the "title"
 * extra. onCreate shows the loading overlay and starts the fetch right away, without a network
 * check. The handler sends "ids" as "mid" to InformationManager.getPjMessage in the background. On
 * the UI thread it fills the title, deadline, comment, adviser, rating direction and price bounds
 * from the first response row, then hides the overlay. The two buttons resize the comment text or
 * close the screen.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.InformationManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.view.BoldTextView;

/**
 * 评级详情
 */
public class ContentPjActivity extends BasicActivity implements View.OnClickListener {

	private Button contentsize_btnpj, contentclose_btnpj;
	private BoldTextView content_namepj;
	private TextView content_timepj;
	private TextView content_allpj, content_lookpj, content_highpj, content_lowpj;
	private TextView content_personpj;

	private RelativeLayout lodinglayout;
	private String title;
	/**
	 * Sent as the "mid" parameter of the rating query.
	 */
	private String ids;
	/**
	 * Tracks whether the comment text is at the large size, 22sp, or the normal one, 18sp.
	 */
	private boolean bigsize = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contentpj);
		Intent it = getIntent();
		ids = it.getStringExtra("ids");
		title = it.getStringExtra("title");
		initViews();
		initListener();
		// The overlay is shown before the task starts and is hidden only in handlerResult.
		lodinglayout.setVisibility(View.VISIBLE);
		getPjContent();
	}

	private void initViews() {
		contentsize_btnpj = (Button) findViewById(R.id.contentsize_btnpj);
		contentclose_btnpj = (Button) findViewById(R.id.contentclose_btnpj);
		content_namepj = (BoldTextView) findViewById(R.id.content_namepj);
		content_timepj = (TextView) findViewById(R.id.content_timepj);
		content_allpj = (TextView) findViewById(R.id.content_allpj);
		content_allpj.setMovementMethod(new ScrollingMovementMethod());
		content_personpj = (TextView) findViewById(R.id.content_personpj);
		content_lookpj = (TextView) findViewById(R.id.content_lookpj);
		content_highpj = (TextView) findViewById(R.id.content_highpj);
		content_lowpj = (TextView) findViewById(R.id.content_lowpj);
		lodinglayout = (RelativeLayout) findViewById(R.id.lodinglayout);
	}

	private void initListener() {
		contentsize_btnpj.setOnClickListener(this);
		contentclose_btnpj.setOnClickListener(this);
	}

	/**
	 * 获取评级详情报告
	 * 
	 */
	private void getPjContent() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", contentHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * 服务器返回结果
	 * 
	 */
	private DownloadHandler<ARResponse> contentHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			// This placeholder is overwritten by the getPjMessage result.
			ARResponse arLoginResponse = new ARResponse();
			ARRequest request = new ARRequest();
			request.setParam("mid", ids);
			arLoginResponse = InformationManager.getPjMessage(ContentPjActivity.this, request);
			return arLoginResponse;
		}

		@Override
		public void handlerResult(ARResponse arResponse) {
			// An error number other than 0 shows the server's message as a toast. A success reply
			// with no row changes nothing on screen.
			if (arResponse.getErroNo() == 0) {
				if (arResponse.next()) {
					String org_name = arResponse.getValue("org_name");
					String adviser_name = arResponse.getValue("adviser_name");
					String end_date = arResponse.getValue("end_date");
					String rate_name = arResponse.getValue("rate_name");
					String low_price = arResponse.getValue("low_price");
					String high_price = arResponse.getValue("high_price");
					String rate_comment = arResponse.getValue("rate_comment");

					// The title comes from the intent, not the response. It scrolls as a marquee
					// when longer than 12 characters and is centered otherwise.
					content_namepj.setText(title);
					if (title.length() > 12) {
						content_namepj.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						content_namepj.setMarqueeRepeatLimit(6);
						content_namepj.setSingleLine(true);
					} else {
						content_namepj.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					}

					content_timepj.setText("截止日期: " + end_date);
					content_allpj.setText(rate_comment);

					// With an empty org_name the adviser is shown alone. Otherwise the line reads
					// adviser(org), for example Li(ABC).
					if (org_name.equals("")) {
						content_personpj.setText(adviser_name);
					} else {
						content_personpj.setText(adviser_name + "(" + org_name + ")");
					}
					// A rate_name of "0" maps to 看涨 and "1" maps to 看跌. Any other value is shown
					// as received, so "2" displays as "2".
					if (rate_name.equals("0")) {
						content_lookpj.setText("看涨");
					} else if (rate_name.equals("1")) {
						content_lookpj.setText("看跌");
					} else {
						content_lookpj.setText(rate_name);
					}

					// An empty price hides its line. A non-empty price sets the line VISIBLE
					// explicitly before writing the labelled value, and the low price follows the
					// same rule.
					if (high_price.equals("")) {
						content_highpj.setVisibility(View.GONE);
					} else {
						content_highpj.setVisibility(View.VISIBLE);
						content_highpj.setText("最高价位：" + high_price);
					}
					if (low_price.equals("")) {
						content_lowpj.setVisibility(View.GONE);
					} else {
						content_lowpj.setVisibility(View.VISIBLE);
						content_lowpj.setText("最低价位：" + low_price);
					}
				}
			} else {
				Toast.makeText(ContentPjActivity.this, arResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			// The overlay is cleared after both success and error replies.
			lodinglayout.setVisibility(View.GONE);
		}
	};

	/**
	 * 功能按钮点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentsize_btnpj:
			// Alternates the comment text between 22sp and 18sp on each tap, and only the comment
			// text changes size.
			if (!bigsize) {
				bigsize = true;
				content_allpj.setTextSize(22);
			} else {
				bigsize = false;
				content_allpj.setTextSize(18);
			}
			break;
		case R.id.contentclose_btnpj:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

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
