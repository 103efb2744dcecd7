/*
 * Dialog screen that confirms following or unfollowing another user. The "flag" extra picks the
 * wording and request value: "1" means follow, anything else means unfollow. The "type" extra
 * picks the backend: "novip" and "vip" go to StarManager.setToStar, and "portfolio" goes to
 * PortfolioManager.followTZZH with parameter names that start with "i_". The confirm button passes
 * flag into AsyncDownloadInfo. doInBackground wraps the response and that flag in an
 * ayncTaskModel, and handlerResult shows a toast, sets the result, broadcasts a refresh and
 * closes.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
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
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;

public class vipdgActivity extends BasicActivity {
	private TextView vipdg_title, vipdg_info1, vipdg_info2, vipdg_info3;
	private ImageView vipdg_close;
	private Button vipdg_btn;
	/**
	 * All are read from intent extras; flag and type are called with equals, so both extras must
	 * be present or those calls throw NullPointerException.
	 */
	private String fuserid, name, flag, type, arg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipdginfo);
		Intent intent = this.getIntent();
		flag = intent.getStringExtra("flag");// 1为关注，其他为取消关注
		fuserid = intent.getStringExtra("fuserid");
		name = intent.getStringExtra("name");
		type = intent.getStringExtra("type");
		arg = intent.getStringExtra("arg");
		InitView();
		setListener();
	}

	private void InitView() {
		vipdg_title = (TextView) findViewById(R.id.vipdg_title);
		vipdg_info1 = (TextView) findViewById(R.id.vipdg_info1);
		vipdg_info2 = (TextView) findViewById(R.id.vipdg_info2);
		vipdg_info3 = (TextView) findViewById(R.id.vipdg_info3);
		vipdg_close = (ImageView) findViewById(R.id.vipdg_close);
		vipdg_btn = (Button) findViewById(R.id.vipdg_btn);
		if (flag.equals("1")) {
			vipdg_title.setText("跟踪明星");
			vipdg_info1.setText(Html
					.fromHtml("<font color='black'>您将跟踪</font><font color='red'>" + name + "</font><font color='black'>的操作</font>"));
			vipdg_info2.setText(Html.fromHtml("<font color='black'>跟踪后我们将他/她的每次操作以推送的形式发送到您的手机</font>"));
			vipdg_info3.setText("您是否确认跟踪？");
			vipdg_btn.setText("确认跟踪");
		} else {
			vipdg_title.setText("取消跟踪");
			vipdg_info1.setText(Html.fromHtml("<font color='black'>您将取消跟踪</font><font color='red'>" + name + "</font><font color='black'>的操作</font>"));
			vipdg_info2.setText("取消后您的手机不再收到" + name + "操作的跟踪推送消息，如需跟踪再次开通即可。");
			vipdg_info3.setText("您是否确认取消？");
			vipdg_btn.setText("确认取消");
		}
	}

	/**
	 * Action broadcast after a follow change succeeds so other screens can refresh.
	 */
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";

	private void setListener() {
		vipdg_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vipdg_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setToStar(flag);
			}
		});
	}

	/**
	 * The flag given to execute reaches doInBackground as param[0] and is echoed back through the
	 * model.
	 */
	private void setToStar(String flag) {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(vipdgActivity.this, "正在处理，请稍后...", this.setToStarHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute(flag);
	}

	private DownloadHandler<ayncTaskModel> setToStarHandler = new DownloadHandler<ayncTaskModel>() {

		@Override
		public void handlerResult(ayncTaskModel result) {
			// Success needs error number 0 and at least one row; with 0 and no rows nothing
			// happens and the dialog stays open.
			if (result.getResponse().getErroNo() == 0) {
				if (result.getResponse().next()) {
					// getPamar01 holds the flag sent with the request, so the toast matches the
					// action that was asked for.
					if (result.getPamar01().equals("1")) {
						Toast.makeText(vipdgActivity.this, "您已成功追踪该用户！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(vipdgActivity.this, "您已取消追踪该用户！", Toast.LENGTH_SHORT)
								.show();
					}
					// For "novip" no result is set, so the caller sees RESULT_CANCELED when this
					// screen finishes.
					if (type.equals("vip")) {
						Intent data = new Intent();
						setResult(Activity.RESULT_OK, data);
					} else if (type.equals("portfolio")) {
						Intent data = new Intent();
						setResult(Activity.RESULT_OK, data);
					}
					// Only the "vip" broadcast carries arg and flag; the other types broadcast the
					// bare action.
					Intent i = new Intent(HIPPO_SERVICE_REFRESHINFO);
					if (type.equals("vip")) {
						i.putExtra("arg", arg);
						i.putExtra("flag", flag);
					}
					vipdgActivity.this.sendBroadcast(i);
					vipdgActivity.this.finish();
				}
			} else {
				Toast.makeText(vipdgActivity.this, result.getResponse().getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ayncTaskModel doInBackground(String... param) {
			String flag = param[0];
			// If type matches none of the cases, no request is made and an empty ARResponse is
			// passed on.
			ARResponse arResponse = new ARResponse();
			if (type.equals("novip") || type.equals("vip")) {
				ARRequest arRequest = new ARRequest();
				arRequest.setParam("userid", AccountInfo.userId);
				arRequest.setParam("starid", fuserid);
				arRequest.setParam("type", flag);
				arResponse = StarManager.setToStar(vipdgActivity.this, arRequest);
			} else if (type.equals("portfolio")) {
				ARRequest arRequest = new ARRequest();
				arRequest.setParam("i_user_id", AccountInfo.userId);
				arRequest.setParam("i_star_id", fuserid);
				arRequest.setParam("i_type", flag);
				arResponse = PortfolioManager.followTZZH(vipdgActivity.this, arRequest);
			}
			// The model holds the response, the flag and two empty strings that handlerResult does
			// not read.
			ayncTaskModel aynctaskmodel = new ayncTaskModel(arResponse, flag, "", "");
			return aynctaskmodel;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause and resume calls are paired in onPause and onResume.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}
}
