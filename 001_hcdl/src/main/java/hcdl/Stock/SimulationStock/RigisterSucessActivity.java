/*
 * Screen shown after registration that turns the credentials held in AccountInfo into a logged-in
 * session. Pressing start sends a login request with the phone number and an MD5 of the password.
 * A successful reply is copied into AccountInfo's static fields, saved to shared preferences and
 * announced by two broadcasts, and then it chains a second request for the user's products. That
 * second result sets the package status codes. SimulationAplication's exit is then called and
 * NewHostActivity is opened, whether the product lookup succeeded or not. Back resets the account
 * fields and leaves.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.LoginManager;
import hcdl.Stock.SimulationStock.buz.VipManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.DateUtil;

public class RigisterSucessActivity extends TopTitleActivity {
	private Button start_btn;
	/**
	 * Broadcast action sent after a successful login so that receivers can refresh user info.
	 */
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";
	private String flag;
	private SharedPreferences sharedPreferences;
	/**
	 * Editor kept for the life of the activity; loginHandler writes through it and commits once.
	 */
	private SharedPreferences.Editor se;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rigistersucess);
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = this.getSharedPreferences(app.sharedPrefName,
				app.sharedPrefMode);
		se = sharedPreferences.edit();
		flag = getIntent().getStringExtra("flag");
		start_btn = (Button) findViewById(R.id.start_btn);
		start_btn.setOnClickListener(this);
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the save button's space, so the title layout does not
		// shift.
		btnSave.setVisibility(View.INVISIBLE);
		tvTitle.setText("注册成功");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Backing out puts the static account fields back to a guest identity before closing.
		case R.id.btn_back:
			// 回退
			AccountInfo.userId = "";
			AccountInfo.nick = "游客";
			AccountInfo.passwd = "";
			AccountInfo.usertel = "";
			finish();
			break;
		case R.id.start_btn:
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(
					RigisterSucessActivity.this, "正在登录，请稍后...",
					loginHandler);
			sdif.setShow(true);
			sdif.setCancelable(true);
			sdif.execute();
			break;
		default:
			break;
		}
	}

	// 登入的handler
	private DownloadHandler<ARResponse> loginHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responseLogin) {
			// Error number 0 means success. A success with no row does nothing and stays on this
			// screen.
			if (responseLogin.getErroNo() == 0) {

				if (responseLogin.next()) {
					AccountInfo.nick = responseLogin.getValue("nickname");

					AccountInfo.userId = responseLogin.getValue("client_id");
					AccountInfo.usertel = responseLogin
							.getValue("mobile_number");
					AccountInfo.sex = responseLogin.getIntValue("sex");
					AccountInfo.birthday = responseLogin.getValue("birthday");
					AccountInfo.name = responseLogin.getValue("name");
					AccountInfo.photoPath = responseLogin
							.getValue("personal_image");
					AccountInfo.city = responseLogin.getValue("city");
					AccountInfo.address = responseLogin.getValue("address");
					AccountInfo.motto = responseLogin.getValue("motto");
					AccountInfo.user_level = responseLogin
							.getIntValue("level_id");
					AccountInfo.friendNum = responseLogin
							.getIntValue("user_attention_num");
					AccountInfo.funs = responseLogin.getIntValue("fans_num");
					AccountInfo.isStar = responseLogin
							.getIntValue("if_star_client");
					AccountInfo.iscattle = responseLogin
							.getIntValue("if_cattle");
					AccountInfo.status = responseLogin.getIntValue("status");
					AccountInfo.monthno = responseLogin.getValue("month_rank");
					AccountInfo.weekno = responseLogin.getValue("week_rank");
					AccountInfo.yearno = responseLogin.getValue("year_rank");
					AccountInfo.accumulative_gain_loss = responseLogin
							.getValue("accumulative_gain_loss");
					// The userstatus of 2 set here may be raised to 3 by vipHandler if a matching
					// product row arrives.
					AccountInfo.userstatus = 2;
					AccountInfo.ismatch = responseLogin
							.getValue("if_competition");// 是否正在比赛
					AccountInfo.idcard = responseLogin.getValue("idcard");
					AccountInfo.money = responseLogin.getValue("total_award");
					// A payment code overwrites the current value only when the reply holds
					// something other than an empty string or the literal text "null"; otherwise
					// the earlier value stays.
					if (!responseLogin.getValue("mm_pay_code").equals("")
							&& !responseLogin.getValue("mm_pay_code").equals(
							"null"))
						AccountInfo.mmpaycode = responseLogin
								.getValue("mm_pay_code");
					if (!responseLogin.getValue("cup_pay_control").equals("")
							&& !responseLogin.getValue("cup_pay_control")
							.equals("null"))
						AccountInfo.unionpaycode = responseLogin
								.getValue("cup_pay_control");
					AccountInfo.matchImgUrl = responseLogin
							.getValue("cmpt_photo_url");

					// The account saved is the phone number, and pwd is AccountInfo.passwd as
					// held; the MD5 is applied only when building the request.
					se.putString("userid", responseLogin.getValue("client_id"));
					se.putString("account", AccountInfo.usertel);
					se.putString("pwd", AccountInfo.passwd);
					se.putBoolean("haslogin", true);
					se.commit();
					Intent i = new Intent(HIPPO_SERVICE_REFRESHINFO);
					sendBroadcast(i);
					Intent loginin = new Intent("hcdl.stock.loginin");
					sendBroadcast(loginin);
					// The product lookup starts only after a successful login because its request
					// sends the userId just filled in above.
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(
							RigisterSucessActivity.this, "正在登录，请稍后...",
							vipHandler);
					sdif.setShow(false);
					sdif.setCancelable(true);
					sdif.execute();

				}
			} else {
				creatToast(responseLogin.getErrorMsg());
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseLogin = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userName", AccountInfo.usertel);
			// Username is the phone number and the password goes out as Util.getMD5 of
			// AccountInfo.passwd.
			arRequest.setParam("passWord", Util.getMD5(AccountInfo.passwd));
			responseLogin = LoginManager.login(RigisterSucessActivity.this,
					arRequest);
			return responseLogin;
		}
	};
	/*
	 * Vip服务名单
	 */
	private DownloadHandler<ARResponse> vipHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {

			// Each flag pair records whether a product row was found and whether that row was
			// expired.
			boolean mx = false;// 是否观高手和指标预警开通
			boolean tz = false;// 是否投资组合开通
			boolean mxgq = false;// 是否观高手和指标预警过期
			boolean tzgq = false;// 是否投资组合开通过期
			if (result.getErroNo() == 0) {
				while (result.next()) {

					String product_id = result.getValue("product_id");
					String product_name = result.getValue("product_name");
					String product_price = result.getValue("buy_fee");
					String enddate = DateUtil.StrToString(result
							.getValue("end_date"));
					String status = result.getValue("status");
					// Rows are matched by exact product name. Status "1" marks the product active,
					// and any other status marks it held but expired. Rows with other names are
					// ignored, and a repeated name lets the last row win.
					if (product_name.equals("观高手和指标预警")) {
						AccountInfo.productStarId = product_id;
						AccountInfo.productStarName = product_name;
						AccountInfo.productStarPrice = product_price;
						AccountInfo.productStarStatus = status;
						AccountInfo.productStarDate = enddate;
						if (status.equals("1")) {
							mx = true;
							mxgq = false;
						} else {
							mx = true;
							mxgq = true;
						}
					}
					if (product_name.equals("投资组合")) {
						AccountInfo.productTzzhId = product_id;
						AccountInfo.productTzzhName = product_name;
						AccountInfo.productTzzhPrice = product_price;
						AccountInfo.productTzzhStatus = status;
						AccountInfo.productTzzhDate = enddate;
						if (status.equals("1")) {
							tz = true;
							tzgq = false;
						} else {
							tz = true;
							tzgq = true;

						}

					}

				}
				// 判断是否开通
				if (mx && tz) {
					// Example: only the star product row present gives mx true and tz false, so
					// userstatus becomes 3 and pakagestatus 1. Both rows give 12. Neither row
					// gives 0, and userstatus keeps the 2 set at login.
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 12;
				} else if (mx && !tz) {
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 1;
				} else if (!mx && tz) {
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 2;
				} else if (!mx && !tz) {
					AccountInfo.pakagestatus = 0;
				}
				// Expiry uses the same scheme with negative codes. An expired star product with an
				// active portfolio gives -1, and both expired gives -12.
				if (mxgq && tzgq) {
					AccountInfo.pakagestatusInfo = -12;
				} else if (mxgq && !tzgq) {
					AccountInfo.pakagestatusInfo = -1;
				} else if (!mxgq && tzgq) {
					AccountInfo.pakagestatusInfo = -2;
				} else if (!mxgq && !tzgq) {
					AccountInfo.pakagestatusInfo = 0;
				}
				CJLog.e("vip", "=============>AccountInfo.pakagestatus : "
						+ AccountInfo.pakagestatus);
				CJLog.e("vip", "=============>AccountInfo.userstatus : "
						+ AccountInfo.userstatus);
				CJLog.e("vip",
						"=============>AccountInfo.pakagestatusInfo : "
								+ AccountInfo.pakagestatusInfo);
			} else {
				Toast.makeText(RigisterSucessActivity.this,
						result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			// This runs on success and on error alike: exit is called, then NewHostActivity is
			// opened with CLEAR_TOP and this screen finishes.
			SimulationAplication.getInstance().exit();

			// 重新打开HostActivity
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(RigisterSucessActivity.this,
					NewHostActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public ARResponse doInBackground(String... params) {

			ARResponse responseRequest = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// Relies on AccountInfo.userId having been set by loginHandler just before this
			// request was started.
			arRequest.setParam("userid", AccountInfo.userId);

			responseRequest = VipManager.SelectProduct(
					RigisterSucessActivity.this, arRequest);
			return responseRequest;
		}

	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Stores this screen's page code in shared static state on every resume.
		AccountInfo.pagecount = "88";

	}
}
