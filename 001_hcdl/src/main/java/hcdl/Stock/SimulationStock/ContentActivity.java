/*
 * Shows the full text of one news item or notice, picking its source from the "flag" intent extra.
 * For "zxinfo" and "notice" it first checks the network, shows the loading overlay and runs an
 * AsyncDownloadInfo task. That task's handler builds an ARRequest from the "ids" extra in
 * doInBackground, fetches through InformationManager or NoticeManager, then fills the title, time
 * and body in handlerResult and hides the overlay. Any other flag fills the views straight from
 * the intent extras through initData, and "tzzh" also reveals the type and company row. One button
 * toggles the body text size and another closes the screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.InformationManager;
import hcdl.Stock.SimulationStock.buz.NoticeManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.NetStatusUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.BoldTextView;
import hcdl.Stock.SimulationStock.view.CJDialog;

/**
 * 内容展示页面（资讯 公告）
 */
public class ContentActivity extends BasicActivity implements View.OnClickListener {

	private Button contentsize_btn, contentclose_btn;
	private BoldTextView content_name;
	private TextView content_time, content_all;
	private TextView content_type, content_company;

	private LinearLayout below_time_layout; // 时间下方展示类型与公司的区域
	private RelativeLayout lodinglayout;
	/**
	 * Picks the data source in onCreate: "zxinfo", "notice" or "tzzh". Any other value, including
	 * a missing extra, goes to the plain initData path.
	 */
	private String flag;
	private String name;
	private String time;
	private String content;
	/**
	 * Key of the item to fetch. It is sent as "i_stk_seq" for zxinfo and as "noticeid" for notice.
	 */
	private String ids;
	private String djType; // 资讯查询时作为 i_stk_type 参数
	/**
	 * True while the body text is at 22sp and false while it is at 18sp. Only onClick flips it.
	 */
	private boolean bigsize = false;

	private String type;
	private String company;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android window feature has to be requested before setContentView, which is why this
		// call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content);
		// 获取传过来的参数
		Intent it = getIntent();
		flag = it.getStringExtra("flag");
		name = it.getStringExtra("name");
		time = it.getStringExtra("time");
		content = it.getStringExtra("content");
		ids = it.getStringExtra("ids");
		djType = it.getStringExtra("djType");

		type = it.getStringExtra("type");
		company = it.getStringExtra("company");

		// Views and listeners are bound before the flag branch because every branch below writes
		// to these views.
		initViews();
		initListener();
		// 判断加载哪种数据
		if (flag != null && flag.equals("zxinfo")) {
			if (NetStatusUtil.isOnline(this)) {
				lodinglayout.setVisibility(View.VISIBLE);
				getMessageContent();
			} else {
				// When offline, the screen only shows a toast. No fetch is started, nothing
				// retries, and the views keep their layout defaults.
				CJDialog.toast(this, getString(R.string.check_network));
			}

		} else if (flag != null && flag.equals("notice")) {
			if (NetStatusUtil.isOnline(this)) {
				lodinglayout.setVisibility(View.VISIBLE);
				getNoticeContent();
			} else {
				CJDialog.toast(this, getString(R.string.check_network));
			}

		} else if (flag != null && flag.equals("tzzh")) {
			// Only the tzzh case shows the row under the time, filled from the "type" and
			// "company" extras, before the shared initData fill.
			below_time_layout.setVisibility(View.VISIBLE);
			content_type.setText(type);
			content_company.setText(company);
			initData();
		} else {
			initData();
		}
	}

	/**
	 * 控件映射
	 * 
	 */
	private void initViews() {
		contentsize_btn = (Button) findViewById(R.id.contentsize_btn);
		contentclose_btn = (Button) findViewById(R.id.contentclose_btn);
		content_name = (BoldTextView) findViewById(R.id.content_name);
		content_time = (TextView) findViewById(R.id.content_time);
		content_all = (TextView) findViewById(R.id.content_all);
		content_all.setMovementMethod(new ScrollingMovementMethod());

		content_type = (TextView) findViewById(R.id.content_type);
		content_company = (TextView) findViewById(R.id.content_company);

		below_time_layout = (LinearLayout) findViewById(R.id.content_belowtime);

		lodinglayout = (RelativeLayout) findViewById(R.id.lodinglayout);
	}

	/**
	 * 将所传过来的值赋值给各控件,名称长度判断 文本美化
	 * 
	 */
	private void initData() {
		String connew = "";
		// An empty name hides the title view. A name longer than 12 characters becomes a
		// single-line marquee that repeats 6 times, so a 13-character name scrolls. A name of 12
		// or fewer characters is centered instead.
		if (!name.equals("")) {
			content_name.setVisibility(View.VISIBLE);
			content_name.setText(name);
			if (name.length() > 12) {
				content_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				content_name.setMarqueeRepeatLimit(6);
				content_name.setSingleLine(true);
			} else {
				content_name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
		} else {
			content_name.setVisibility(View.GONE);
		}

		// An empty time hides the time view rather than leaving a blank line.
		if (!time.equals("")) {
			content_time.setVisibility(View.VISIBLE);
			content_time.setText(time);
		} else {
			content_time.setVisibility(View.GONE);
		}
		// The body goes through ToDBC and then stringFilter. The notice handler does the same,
		// while the zxinfo handler applies stringFilter alone.
		connew = StringUtil.stringFilter(StringUtil.ToDBC(content));
		content_all.setText(connew);

	}

	private void initListener() {
		contentsize_btn.setOnClickListener(this);
		contentclose_btn.setOnClickListener(this);
	}

	/**
	 * 异步加载资讯内容
	 * 
	 */
	private void getMessageContent() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", messageHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * 获取资讯返回的结果
	 * 
	 */
	private DownloadHandler<ARResponse> messageHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			// This placeholder is replaced by whatever getZXLR returns on the next lines.
			ARResponse arLoginResponse = new ARResponse();
			ARRequest request = new ARRequest();
			request.setParam("i_stk_type", djType);
			request.setParam("i_stk_seq", ids);
			arLoginResponse = InformationManager.getZXLR(ContentActivity.this, request);
			CJLog.print(" 查询到的数据是------------->" + arLoginResponse);
			return arLoginResponse;
		}

		@Override
		public void handlerResult(ARResponse arResponse) {
			// An error number of 0 counts as success. Only the first row is read through next().
			// If there is no row, the views are left as they were.
			if (arResponse.getErroNo() == 0) {
				if (arResponse.next()) {
					content_name.setText(arResponse.getValue("stk_title"));
					if (arResponse.getValue("stk_title").length() > 12) {
						content_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						content_name.setMarqueeRepeatLimit(6);
						content_name.setSingleLine(true);
					} else {
						content_name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					}
					// The time shown comes from the intent extra, not from the response.
					content_time.setText(time);
					String conent = StringUtil.stringFilter(arResponse.getValue("stk_content"));
					CJLog.e(conent);
					// Drops the last character of the filtered content, so "abcd" is shown as
					// "abc". Empty content is shown as empty.
					content_all.setText(conent.substring(0, Math.max(0, conent.length() - 1)));
				}
			} else {
				Toast.makeText(ContentActivity.this, arResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			// The overlay is hidden on the success path and the error path alike, so it never
			// stays up after a reply.
			lodinglayout.setVisibility(View.GONE);
		}
	};

	/**
	 * 获取公告的内容
	 * 
	 */
	private void getNoticeContent() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", contentHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * 加载公告内容
	 * 
	 */
	private DownloadHandler<ARResponse> contentHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse arLoginResponse = new ARResponse();
			ARRequest request = new ARRequest();
			// A notice is fetched by "noticeid" alone, and no type parameter is sent.
			request.setParam("noticeid", ids);
			arLoginResponse = NoticeManager.getNoticeContent(ContentActivity.this, request);
			return arLoginResponse;
		}

		@Override
		public void handlerResult(ARResponse arResponse) {
			if (arResponse.getErroNo() == 0) {
				if (arResponse.next()) {
					content_name.setText(arResponse.getValue("announ_title"));
					if (arResponse.getValue("announ_title").length() > 12) {
						content_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						content_name.setMarqueeRepeatLimit(6);
						content_name.setSingleLine(true);
					} else {
						content_name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					}
					content_time.setText(time);
					// The notice body is cleaned the same way as in initData, and no characters
					// are dropped from it.
					String connew = StringUtil.stringFilter(StringUtil.ToDBC(arResponse.getValue("announ_content")));
					content_all.setText(connew);
				}

			} else {
				Toast.makeText(ContentActivity.this, arResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			lodinglayout.setVisibility(View.GONE);
		}
	};

	/**
	 * 实现控件点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentsize_btn:
			// Each tap alternates the body size: a first tap gives 22sp, a second gives 18sp
			// again, and so on.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onResume() {
		super.onResume();
		// Both analytics agents are told the screen is active here, and onPause reports the
		// matching pause.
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
