/*
 * Shows a confirmation dialog that follows or unfollows a star user or portfolio, then tells the
 * server. onCreate reads the intent extras, fills the texts from flag and name, and wires the
 * close and confirm buttons. Confirming starts an AsyncDownloadInfo task. Its background step
 * picks StarManager or PortfolioManager by type and stores the reply in the shared response field.
 * handlerResult then reads that field to show a toast, set the activity result, broadcast a
 * refresh and close.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.PortfolioManager;
import hcdl.Stock.SimulationStock.buz.StarManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;

/**
 * 跟踪组合功能
 */
public class PortfolioFollowActivity extends BasicActivity {
	/**
	 * 刷新广播
	 */
	public final static String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";
	/**
	 * Filled once from the intent in onCreate and read later by InitView, the background task and
	 * the result handler.
	 */
	private String flag, fuserid, name, type;
	private TextView vipdg_title, vipdg_info1, vipdg_info2, vipdg_info3;
	private ImageView vipdg_close;
	private Button vipdg_btn;
	/**
	 * 服务器响应
	 */
	private ARResponse response;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before InitView runs, because it branches on flag and inserts
		// name into the texts.
		setContentView(R.layout.vipdginfo);
		Intent intent = this.getIntent();
		flag = intent.getStringExtra("flag"); // 1跟踪，否则取消跟踪
		fuserid = intent.getStringExtra("fuserid");// 组合ID
		name = intent.getStringExtra("name");// 组合名
		type = intent.getStringExtra("type");// vip novip
												// portfolio
		this.InitView();
		this.setListener();
	}

	private void InitView() {
		this.vipdg_title = (TextView) this.findViewById(R.id.vipdg_title);
		this.vipdg_info1 = (TextView) this.findViewById(R.id.vipdg_info1);
		this.vipdg_info2 = (TextView) this.findViewById(R.id.vipdg_info2);
		this.vipdg_info3 = (TextView) this.findViewById(R.id.vipdg_info3);
		this.vipdg_close = (ImageView) this.findViewById(R.id.vipdg_close);
		this.vipdg_btn = (Button) this.findViewById(R.id.vipdg_btn);
		// Only the exact string "1" gives the follow texts; any other flag value gets the cancel
		// texts.
		if (flag.equals("1")) {
			this.vipdg_title.setText("跟踪组合");
			this.vipdg_info1.setText(Html.fromHtml("<font color='black'>您将跟踪</font>"
					+ "<font color='red'>"
					+ this.name
					+ "</font><font color='black'>的操作</font>"));
			this.vipdg_info2.setText(Html
					.fromHtml("<font color='black'>跟踪后我们将该组合的每次操作以推送的形式发送到您的手机</font>"));
			this.vipdg_info3.setText("您是否确认跟踪？");
			this.vipdg_btn.setText("确认跟踪");
		} else {
			this.vipdg_title.setText("取消跟踪");
			this.vipdg_info1.setText(Html.fromHtml("<font color='black'>您将取消跟踪</font>"
					+ "<font color='red'>"
					+ this.name
					+ "</font><font color='black'>的操作</font>"));
			this.vipdg_info2
					.setText("取消后您的手机不再收到" + this.name + "操作的跟踪推送消息，如需跟踪再次开通即可。");
			this.vipdg_info3.setText("您是否确认取消？");
			this.vipdg_btn.setText("确认取消");
		}
	}

	private void setListener() {
		this.vipdg_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PortfolioFollowActivity.this.finish();
			}
		});

		this.vipdg_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PortfolioFollowActivity.this.setToStar(flag);
			}
		});
	}

	/**
	 * The flag given here becomes params[0] in doInBackground, which returns it unchanged, so
	 * handlerResult receives it as result and picks the matching toast.
	 */
	private void setToStar(String flag) {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(PortfolioFollowActivity.this, "正在处理，请稍后...",
				this.setToStarHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute(flag);
	}

	/**
	 * doInBackground fills response before handlerResult reads it, so the two steps share state
	 * through that field rather than through the returned string.
	 */
	private DownloadHandler<String> setToStarHandler = new DownloadHandler<String>() {
		public void handlerResult(String result) {
			// An error number of 0 counts as success; any other value shows the server's error
			// message and leaves the dialog open.
			if (PortfolioFollowActivity.this.response.getErroNo() == 0) {
				// If next() returns false, nothing is shown and the dialog stays open.
				if (PortfolioFollowActivity.this.response.next()) {
					if (result.equals("1")) {
						Toast.makeText(PortfolioFollowActivity.this,
								"您已成功追踪该组合！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PortfolioFollowActivity.this,
								"您已取消追踪该组合！", Toast.LENGTH_SHORT).show();
					}
					// Both "vip" and "portfolio" set result code -1 (Activity.RESULT_OK) with an
					// empty intent; "novip" sets no result.
					if (type.equals("vip")) {
						Intent intent = new Intent();
						PortfolioFollowActivity.this.setResult(-1, intent);
					} else if (type.equals("portfolio")) {
						Intent intent = new Intent();
						PortfolioFollowActivity.this.setResult(-1, intent);
					}
					// 发送广播
					Intent intent = new Intent(HIPPO_SERVICE_REFRESHINFO);
					// The broadcast is sent for every type, so listeners on
					// HIPPO_SERVICE_REFRESHINFO can reload, whether or not a result was set.
					PortfolioFollowActivity.this.sendBroadcast(intent);
					PortfolioFollowActivity.this.finish();
				}
			} else {
				Toast.makeText(PortfolioFollowActivity.this,
						PortfolioFollowActivity.this.response.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public String doInBackground(String... params) {
			String flag = params[0];
			// The two backends use different parameter names for the same values: userid, starid
			// and type for star users, and i_user_id, i_star_id and i_type for portfolios.
			if (type.equals("novip") || type.equals("vip")) {
				ARRequest request = new ARRequest();
				request.setParam("userid", AccountInfo.userId);
				request.setParam("starid", PortfolioFollowActivity.this.fuserid);
				request.setParam("type", flag);
				PortfolioFollowActivity.this.response = StarManager.setToStar(
						PortfolioFollowActivity.this, request);
			} else if (type.equals("portfolio")) {
				// 跟踪组合
				ARRequest request = new ARRequest();
				request.setParam("i_user_id", AccountInfo.userId);
				request.setParam("i_star_id",
						PortfolioFollowActivity.this.fuserid);
				request.setParam("i_type", flag);
				PortfolioFollowActivity.this.response = PortfolioManager
						.followTZZH(PortfolioFollowActivity.this, request);
			}
			return flag;
		}
	};

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each analytics agent's onPause here pairs with its onResume call in onResume.
	 */
	public void onPause() {
	    super.onPause();
	    com.umeng.analytics.MobclickAgent.onPause(this);
		com.chinaMobile.MobileAgent.onPause(this);

	}

	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		com.chinaMobile.MobileAgent.onResume(this);
	}
}
