/*
 * Lets the user set price, daily-change and indicator alerts for one stock, loading them from the
 * server and saving them back through WarningManager. onCreate loads the saved settings for the
 * stock code passed in the intent, fills the three edit fields and ten ON/OFF switches, and keeps
 * a snapshot (warnclone) so a later save can tell whether anything changed. The back key, the back
 * and save buttons and picking another stock from the search list all go through saveAndGOON. It
 * submits only valid, changed settings, then routes a flag (1, 2 or 3) through handler to finish,
 * switch stock or open the alert list. Account and product status live in static AccountInfo
 * fields shared with other screens, and a broadcast makes the screen reload them.
 */
package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.RadarWarningListAdapter;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.buz.VipManager;
import hcdl.Stock.SimulationStock.buz.WarningManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.ConfigData;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.InputEditTextView;
import hcdl.Stock.SimulationStock.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in fields shared by the UI callbacks: warn holds the values being edited,
 * warnclone the last loaded or saved values, editcount blocks overlapping saves, and
 * conCode/conName hold a stock picked from the search list until handler switches to it.
 */
public class WarningActivity extends TopTitleActivity implements View.OnClickListener {

	private EditText warning_hprice, warning_lprice, warning_zdf;
	private SwitchButton zsy01_autobtn, zsy02_autobtn, zxgg_autobtn,
			yjbg_autobtn, macd_autobtn, kdj_autobtn, obv_autobtn, rsi_autobtn,
			boll_autobtn, bias_autobtn;
	private TextView warningstockname, warningstockcode, warningstockprice,
			warningstockzdf, moneyinfo;
	private Button save;
	private ScrollView warningscrollview;
	/**
	 * Both come from the intent extras and are replaced by conName/conCode when another stock is
	 * picked; either may be null, in which case the header shows placeholders and saves are
	 * skipped.
	 */
	private String name, code;
	/**
	 * After each filter, stocks is the same list object as tmpstocks, so the next getNewData call
	 * clears and refills the list the adapter is showing.
	 */
	private List<StockInfo> stocks = new ArrayList<StockInfo>();
	private List<StockInfo> tmpstocks = new ArrayList<StockInfo>();
	private InputEditTextView keyWord;
	private ListView search_list;
	private TextView total;

	private RadarWarningListAdapter adapter;
	private LinearLayout vipradarlayout;

	/**
	 * Cached list of all stocks, taken from the application object in findViews and replaced by
	 * allStockHandler when a fetch returns rows; the search box filters it locally.
	 */
	private ARResponse oldresponse = new ARResponse();

	private AsyncDownloadInfo sdif;

	/**
	 * Counts saveAndGOON calls since the last reset; a value above zero means a save has already
	 * been started.
	 */
	private int editcount;

	private RelativeLayout helpitem, moneyitem;
	private LinearLayout inputlayout;

	/**
	 * Registered in onCreate and unregistered in onDestroy; a broadcast with this action makes it
	 * reload product status through initVip.
	 */
	private msgReceiver mReceiver;
	public final static String HIPPO_SERVICE_REFRESHDG = "hcdl.stock.refreshdg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// warnclone refers to the same object as warn until warningDataHandler stores a real copy,
		// so before the load completes, switch changes alone do not count as changes in compare().
		warn = new WarningModel();
		warnclone = warn;
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		code = intent.getStringExtra("code");
		setContentView(R.layout.warning);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_REFRESHDG);
		mReceiver = new msgReceiver();
		registerReceiver(mReceiver, mFilter);

		// pagecount is a shared static value; setting it here and again in onResume restores it
		// when the user returns from a screen that changed it.
		AccountInfo.pagecount = "90";
		CJLog.e("===============>AccountInfo.pagecount = "
				+ AccountInfo.pagecount);
		// findViews must run first, because initViews, setListener and initDate all use the views
		// it looks up, and initDate's handler writes into them.
		findViews();
		initViews();
		setListener();
		initDate();

	}

	@Override
	protected void onResume() {
		AccountInfo.pagecount = "90";
		CJLog.e("===============>AccountInfo.pagecount = "
				+ AccountInfo.pagecount);
		super.onResume();
		// The analytics agents are told about resume here and about pause in onPause, so the two
		// calls stay paired.
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	private void findViews() {
		warningscrollview = (ScrollView) findViewById(R.id.warningscrollview);
		save = (Button) findViewById(R.id.save_yj);
		save.setOnClickListener(this);
		inputlayout = (LinearLayout) findViewById(R.id.inputlayout);

		keyWord = (InputEditTextView) findViewById(R.id.vipcode_edit);
		keyWord.setParentView(inputlayout);
		keyWord.setHintString("请输入股票代码/简拼");
		total = (TextView) findViewById(R.id.vip_total);
		search_list = (ListView) findViewById(R.id.vipsearchlist);

		vipradarlayout = (LinearLayout) findViewById(R.id.vipradarlayout);

		// Reusing a previously fetched all-stock list lets the search box filter without a network
		// call; if it is null or empty, the text watcher fetches it.
		SimulationAplication appState = ((SimulationAplication) getApplicationContext());
		oldresponse = appState.getResponse();

		warningstockname = (TextView) findViewById(R.id.warningstockname);
		warningstockcode = (TextView) findViewById(R.id.warningstockcode);
		warningstockprice = (TextView) findViewById(R.id.warningstockprice);
		warningstockzdf = (TextView) findViewById(R.id.warningstockzdf);
		moneyinfo = (TextView) findViewById(R.id.moneyinfo);

		// 权限设置
		if (!AccountInfo.productStarStatus.equals("")) {
			if (AccountInfo.productStarStatus.equals("1")) {
				// 有效的
				moneyinfo.setText("权限到期日: " + AccountInfo.productStarDate);
			} else if (AccountInfo.productStarStatus.equals("0")) {
				// 过期了
				moneyinfo.setText("于" + AccountInfo.productStarDate + "已到期!");
			} else {
				moneyinfo.setText("权限到期日: " + AccountInfo.productStarDate);
			}
		} else {
			moneyinfo.setText("无法获取权限数据");
		}

		helpitem = (RelativeLayout) findViewById(R.id.helpitem);
		moneyitem = (RelativeLayout) findViewById(R.id.moneyitem);

		warning_hprice = (EditText) findViewById(R.id.warning_hprice);
		warning_lprice = (EditText) findViewById(R.id.warning_lprice);
		warning_zdf = (EditText) findViewById(R.id.warning_zdf);
		zsy01_autobtn = (SwitchButton) findViewById(R.id.zsy01_autobtn);
		zsy02_autobtn = (SwitchButton) findViewById(R.id.zsy02_autobtn);
		zxgg_autobtn = (SwitchButton) findViewById(R.id.zxgg_autobtn);
		yjbg_autobtn = (SwitchButton) findViewById(R.id.yjbg_autobtn);
		macd_autobtn = (SwitchButton) findViewById(R.id.macd_autobtn);
		kdj_autobtn = (SwitchButton) findViewById(R.id.kdj_autobtn);
		obv_autobtn = (SwitchButton) findViewById(R.id.obv_autobtn);
		rsi_autobtn = (SwitchButton) findViewById(R.id.rsi_autobtn);
		boll_autobtn = (SwitchButton) findViewById(R.id.boll_autobtn);
		bias_autobtn = (SwitchButton) findViewById(R.id.bias_autobtn);
	}

	/**
	 * With neither name nor code, the header shows placeholders, and the price lines are filled
	 * only by warningDataHandler. Each switch starts at position 1, which the listeners treat as
	 * OFF ("0"), matching the WarningModel defaults; handler case 2 calls this again to reset the
	 * switches before reloading.
	 */
	private void initViews() {
		if (name == null && code == null) {
			warningstockname.setText("-");
			warningstockcode.setText("");
			warningstockprice
					.setText(Html
							.fromHtml("<font color='black'>最新:&nbsp;</font><font color='#267308'>-</font>"));
			warningstockzdf
					.setText(Html
							.fromHtml("<font color='black'>涨跌:&nbsp;</font><font color='#267308'>-</font>"));
		} else {
			warningstockname.setText(name);
			warningstockcode.setText("(" + code + ")");
		}

		zsy01_autobtn.InitView(1, new String[] { "ON", "OFF" });
		zsy02_autobtn.InitView(1, new String[] { "ON", "OFF" });
		zxgg_autobtn.InitView(1, new String[] { "ON", "OFF" });
		yjbg_autobtn.InitView(1, new String[] { "ON", "OFF" });
		macd_autobtn.InitView(1, new String[] { "ON", "OFF" });
		kdj_autobtn.InitView(1, new String[] { "ON", "OFF" });
		obv_autobtn.InitView(1, new String[] { "ON", "OFF" });
		rsi_autobtn.InitView(1, new String[] { "ON", "OFF" });
		boll_autobtn.InitView(1, new String[] { "ON", "OFF" });
		bias_autobtn.InitView(1, new String[] { "ON", "OFF" });
	}

	/**
	 * Loads the saved alert settings for the current code in the background, and
	 * warningDataHandler applies them. It is called at start, from the refresh button and after
	 * switching stocks. The local sdif is separate from the field used for saves.
	 */
	private void initDate() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				warningDataHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	private void setListener() {

		// Each change to the search box text filters the stock list (see MyTextWatcher).
		keyWord.addTextChangedListener(new MyTextWatcher());
		helpitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarningActivity.this,
						ZbHelpActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		moneyitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only users whose userstatus is not 1 react to the tap. The four branches build
				// the same intent and extras, so whatever the package status, the tap opens
				// VipJoinActivity with request code 12 and the current product details.
				if (AccountInfo.userstatus != 1) {
					if ((AccountInfo.userstatus == 2 || AccountInfo.userstatus == 3)
							&& AccountInfo.pakagestatus != 1
							&& AccountInfo.pakagestatus != 12) {

						Intent intentjoinmxzz = new Intent(
								WarningActivity.this, VipJoinActivity.class);
						intentjoinmxzz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("pId", AccountInfo.productStarId);
						bundle.putString("pName", AccountInfo.productStarName);
						bundle.putString("pPrice",
								AccountInfo.productPrice);
						bundle.putString("pInfo", ConfigData.pushinfo);
						bundle.putString("pDate", AccountInfo.productStarDate);
						intentjoinmxzz.putExtras(bundle);
						startActivityForResult(intentjoinmxzz, 12);
					} else if ((AccountInfo.pakagestatus == 1 || AccountInfo.pakagestatus == 12)
							&& AccountInfo.pakagestatusInfo == -1) {

						Intent intentjoinmxzz = new Intent(
								WarningActivity.this, VipJoinActivity.class);
						intentjoinmxzz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("pId", AccountInfo.productStarId);
						bundle.putString("pName", AccountInfo.productStarName);
						bundle.putString("pPrice",
								AccountInfo.productPrice);
						bundle.putString("pInfo", ConfigData.pushinfo);
						bundle.putString("pDate", AccountInfo.productStarDate);
						intentjoinmxzz.putExtras(bundle);
						startActivityForResult(intentjoinmxzz, 12);
					} else if ((AccountInfo.pakagestatus == 1 || AccountInfo.pakagestatus == 12)
							&& AccountInfo.pakagestatusInfo == -12) {

						Intent intentjoinmxzz = new Intent(
								WarningActivity.this, VipJoinActivity.class);
						intentjoinmxzz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("pId", AccountInfo.productStarId);
						bundle.putString("pName", AccountInfo.productStarName);
						bundle.putString("pPrice",
								AccountInfo.productPrice);
						bundle.putString("pInfo", ConfigData.pushinfo);
						bundle.putString("pDate", AccountInfo.productStarDate);
						intentjoinmxzz.putExtras(bundle);
						startActivityForResult(intentjoinmxzz, 12);
					} else {

						Intent intentjoinmxzz = new Intent(
								WarningActivity.this, VipJoinActivity.class);
						intentjoinmxzz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("pId", AccountInfo.productStarId);
						bundle.putString("pName", AccountInfo.productStarName);
						bundle.putString("pPrice",
								AccountInfo.productPrice);
						bundle.putString("pInfo", ConfigData.pushinfo);
						bundle.putString("pDate", AccountInfo.productStarDate);
						intentjoinmxzz.putExtras(bundle);
						startActivityForResult(intentjoinmxzz, 12);
					}
				}
			}
		});

		// Position 0 means ON and stores "1" in warn; position 1 means OFF and stores "0". The
		// other nine switches below use the same mapping for their own WarningModel field, and
		// compare() later detects any difference from the baseline.
		zsy01_autobtn.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				switch (position) {
				case 0:
					warn.zsy01 = "1";
					break;
				case 1:
					warn.zsy01 = "0";
					break;
				default:
					break;
				}

			}
		});

		zsy02_autobtn.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				switch (position) {
				case 0:
					warn.zsy02 = "1";
					break;
				case 1:
					warn.zsy02 = "0";
					break;
				default:
					break;
				}
			}
		});

		zxgg_autobtn.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				switch (position) {
				case 0:
					warn.zx = "1";
					break;
				case 1:
					warn.zx = "0";
					break;
				default:
					break;
				}

			}
		});

		yjbg_autobtn.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				switch (position) {
				case 0:
					warn.yb = "1";
					break;
				case 1:
					warn.yb = "0";
					break;
				default:
					break;
				}

			}
		});

		macd_autobtn.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				switch (position) {
				case 0:
					warn.macd = "1";
					break;
				case 1:
					warn.macd = "0";
					break;
				default:
					break;
				}

			}
		});

		kdj_autobtn.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				switch (position) {
				case 0:
					warn.kdj = "1";
					break;
				case 1:
					warn.kdj = "0";
					break;
				default:
					break;
				}

			}
		});

		obv_autobtn.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				switch (position) {
				case 0:
					warn.obv = "1";
					break;
				case 1:
					warn.obv = "0";
					break;
				default:
					break;
				}

			}
		});

		rsi_autobtn.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				switch (position) {
				case 0:
					warn.rsi = "1";
					break;
				case 1:
					warn.rsi = "0";
					break;
				default:
					break;
				}

			}
		});

		boll_autobtn.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				switch (position) {
				case 0:
					warn.boll = "1";
					break;
				case 1:
					warn.boll = "0";
					break;
				default:
					break;
				}

			}
		});

		bias_autobtn.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				switch (position) {
				case 0:
					warn.bias = "1";
					break;
				case 1:
					warn.bias = "0";
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * flag says where to go once the save finishes: "1" closes the screen, "2" switches to the
	 * stock in conCode/conName, and "3" opens HomeWarningActivity. isUsefull is passed to the save
	 * task; only "1" makes it send a request, and "2" skips the request and just routes the flag.
	 */
	private void saveAndGOON(String flag) {
		// The first call goes through with editcount at 0. A call made before the handler resets
		// the counter shows a failure toast and routes the flag at once, without saving again.
		if (editcount++ > 0) {
			Toast.makeText(WarningActivity.this,
					String.format("%s 设置预警失败。", name), Toast.LENGTH_SHORT)
					.show();
			handler.sendEmptyMessage(Integer.valueOf(flag));
			return;
		}

		// 如果股票为无
		String isUsefull = "1";
		// Without a name or code there is no stock to save to, so the request is skipped.
		if (name == null || code == null) {
			isUsefull = "2";
		}
		// A user with status 1 who is not just going back is sent to login instead of saving;
		// going back (flag "1") takes the normal path below.
		if (AccountInfo.userstatus == 1 && !flag.equals("1")) {

			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", "nohost");
			startActivity(intent);
			// Nothing is saved here, so the next save after logging in is not refused.
			editcount = 0;

		} else {
			// compare() is true when nothing differs from the last loaded or saved values, so an
			// unchanged screen is not resubmitted.
			if (compare()) {
				isUsefull = "2";
			}
			//判断权限到期是否影响预警
			if(AccountInfo.productStarStatus.equals("1")){
						
				//判断上下限限制
				if(!TextUtils.isEmpty(warning_hprice.getText()) && !TextUtils.isEmpty(warning_lprice.getText())){
					// Both fields must be non-empty for this check to run. For example, a high of
					// 10 and a low of 12 gives 10 < 12, so the pair is rejected and nothing is
					// sent.
					if(Double.valueOf(warning_hprice.getText().toString()) < Double.valueOf(warning_lprice.getText().toString())){			
						Toast.makeText(WarningActivity.this,"低于价格不能大于高于价格!", 0).show();
						isUsefull = "2";
					}	
				}
				

				
				// These checks compare the text, so only an entry of exactly "0" is rejected. Any
				// single failing check is enough to skip the request, though each failing check
				// shows its own toast.
				if(!TextUtils.isEmpty(warning_hprice.getText()) &&warning_hprice.getText().toString().equals("0")){
					Toast.makeText(WarningActivity.this,"价格不能为0!", 0).show();
					isUsefull = "2";
				}
				
				if(!TextUtils.isEmpty(warning_lprice.getText()) &&warning_lprice.getText().toString().equals("0")){
					Toast.makeText(WarningActivity.this,"价格不能为0!", 0).show();
					isUsefull = "2";
				}
				
				if(!TextUtils.isEmpty(warning_zdf.getText()) &&warning_zdf.getText().toString().equals("0")){
					Toast.makeText(WarningActivity.this,"涨跌幅不能为0!", 0).show();
					isUsefull = "2";
				}
			
			}else{
			
				// Without an active permission (status other than "1"), nothing is sent, whatever
				// the inputs.
				Toast.makeText(WarningActivity.this,"观高手和预警权限已到期，请续费!", 0).show();
				isUsefull = "2";
			}

			// The task runs even when isUsefull is "2", because warningPutHandler must still route
			// the flag through handler; the request itself is skipped inside doInBackground.
			sdif = new AsyncDownloadInfo(this, "正在保存，请稍后...",
					warningPutHandler);
			sdif.setShow(false);
			sdif.setCancelable(true);
			sdif.execute(flag, isUsefull);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Back saves and then finishes; refresh reloads the settings without saving; the save
		// button saves and then opens the alert list.
		switch (v.getId()) {
		case R.id.btn_back:
			saveAndGOON("1");
			break;
		case R.id.btn_refresh:
			initDate();
			break;
		case R.id.btn_save:
			saveAndGOON("3");
			break;
		default:
			break;
		}
	}

	private DownloadHandler<ARResponse> warningDataHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("code", code);

			response = WarningManager.getWarning(WarningActivity.this,
					arRequest);
			return response;
		}

		@Override
		public void handlerResult(ARResponse result) {
			// Each row rebuilds warn from scratch and then copies it into warnclone, so right
			// after loading, compare() sees no change until the user edits something. If the
			// response has several rows, the last one wins.
			if (result.getErroNo() == 0) {
				while (result.next()) {
					String newprice = result.getValue("new_price");// 最新价格
					String zdj = result.getValue("diff_price");// 涨跌价
					String zdf = result.getValue("diff_ratio");// 涨跌幅
					String phigh = result.getValue("high_price");// 高于价格
					String plow = result.getValue("low_price");// 低于价格
					String day_ampl = result.getValue("day_ampl");// 日涨幅报警
					String macd_remind = result.getValue("macd_remind");// macd
					String kdj_remind = result.getValue("kdj_remind");// kdj
					String obv_remind = result.getValue("obv_remind");// obv
					String rsi_remind = result.getValue("rsi_remind");// rsi
					String boll_remind = result.getValue("boll_remind");// boll
					String bias_remind = result.getValue("bias_remind");// bias
					String gg_remind = result.getValue("ann_remind");// 公告报警
					String yb_remind = result.getValue("org_remind");// 机构研报
					String zsy01 = result.getValue("top50_remind");// top50上榜
					String zsy02 = result.getValue("top100_remind");// top100上榜

					// A change that starts with "-" is drawn in green, and anything else,
					// including an empty value, in red. For example, a diff of "-0.12" with a
					// ratio of "-1.05" shows as -0.12(-1.05%) in green.
					if (zdj.length() > 0 && zdj.substring(0, 1).equals("-")) {
						warningstockprice
								.setText(Html
										.fromHtml("<font color='black'>最新:&nbsp;</font><font color='#267308'>"
												+ newprice + "</font>"));
						warningstockzdf
								.setText(Html
										.fromHtml("<font color='black'>涨跌:&nbsp;</font><font color='#267308'>"
												+ zdj
												+ "("
												+ zdf
												+ "%)</font>"));

					} else {
						warningstockprice
								.setText(Html
										.fromHtml("<font color='black'>最新:&nbsp;</font><font color='red'>"
												+ newprice + "</font>"));
						warningstockzdf
								.setText(Html
										.fromHtml("<font color='black'>涨跌:&nbsp;</font><font color='red'>"
												+ zdj
												+ "("
												+ zdf
												+ "%)</font>"));

					}
					warn = new WarningModel();
					// The server may send "", "null" or "0" for an unset threshold. All three
					// clear the field and store "" in warn, so compare() matches an empty edit
					// field.
					if (day_ampl.equals("") || day_ampl.equals("null")
							|| day_ampl.equals("0")) {
						warning_zdf.setText(warn.rzdf = "");
					} else {
						warning_zdf.setText(warn.rzdf = day_ampl);
					}
					if (phigh.equals("") || phigh.equals("null")
							|| phigh.equals("0")) {
						warning_hprice.setText(warn.gjzd = "");
					} else {
						warning_hprice.setText(warn.gjzd = phigh);
					}
					if (plow.equals("") || plow.equals("null")
							|| plow.equals("0")) {
						warning_lprice.setText(warn.gjdy = "");
					} else {
						warning_lprice.setText(warn.gjdy = plow);
					}

					CJLog.e("==========>zsy01: " + zsy01);
					// The same three unset values turn a switch OFF (position 1, value "0"), and
					// anything else turns it ON (position 0, value "1"); the other switches below
					// follow this rule.
					if (zsy01.equals("0") || zsy01.equals("null")
							|| zsy01.equals("")) {
						warn.zsy01 = "0";
						zsy01_autobtn.InitView(1, new String[] { "ON", "OFF" });
					} else {
						warn.zsy01 = "1";
						zsy01_autobtn.InitView(0, new String[] { "ON", "OFF" });
					}
					CJLog.e("==========>zsy02: " + zsy02);
					if (zsy02.equals("0") || zsy02.equals("null")
							|| zsy02.equals("")) {
						warn.zsy02 = "0";
						zsy02_autobtn.InitView(1, new String[] { "ON", "OFF" });
					} else {
						warn.zsy02 = "1";
						zsy02_autobtn.InitView(0, new String[] { "ON", "OFF" });
					}
					if (gg_remind.equals("0") || gg_remind.equals("null")
							|| gg_remind.equals("")) {
						warn.zx = "0";
						zxgg_autobtn.InitView(1, new String[] { "ON", "OFF" });
					} else {
						warn.zx = "1";
						zxgg_autobtn.InitView(0, new String[] { "ON", "OFF" });
					}
					if (yb_remind.equals("0") || yb_remind.equals("null")
							|| yb_remind.equals("")) {
						warn.yb = "0";
						yjbg_autobtn.InitView(1, new String[] { "ON", "OFF" });
					} else {
						warn.yb = "1";
						yjbg_autobtn.InitView(0, new String[] { "ON", "OFF" });
					}
					if (macd_remind.equals("0") || macd_remind.equals("null")
							|| macd_remind.equals("")) {
						warn.macd = "0";
						macd_autobtn.InitView(1, new String[] { "ON", "OFF" });
					} else {
						warn.macd = "1";
						macd_autobtn.InitView(0, new String[] { "ON", "OFF" });
					}
					if (kdj_remind.equals("0") || kdj_remind.equals("null")
							|| kdj_remind.equals("")) {
						warn.kdj = "0";
						kdj_autobtn.InitView(1, new String[] { "ON", "OFF" });
					} else {
						warn.kdj = "1";
						kdj_autobtn.InitView(0, new String[] { "ON", "OFF" });
					}
					if (obv_remind.equals("0") || obv_remind.equals("null")
							|| obv_remind.equals("")) {
						warn.obv = "0";
						obv_autobtn.InitView(1, new String[] { "ON", "OFF" });
					} else {
						warn.obv = "1";
						obv_autobtn.InitView(0, new String[] { "ON", "OFF" });
					}
					if (rsi_remind.equals("0") || rsi_remind.equals("null")
							|| rsi_remind.equals("")) {
						warn.rsi = "0";
						rsi_autobtn.InitView(1, new String[] { "ON", "OFF" });
					} else {
						warn.rsi = "1";
						rsi_autobtn.InitView(0, new String[] { "ON", "OFF" });
					}
					if (boll_remind.equals("0") || boll_remind.equals("null")
							|| boll_remind.equals("")) {
						warn.boll = "0";
						boll_autobtn.InitView(1, new String[] { "ON", "OFF" });
					} else {
						warn.boll = "1";
						boll_autobtn.InitView(0, new String[] { "ON", "OFF" });
					}
					if (bias_remind.equals("0") || bias_remind.equals("null")
							|| bias_remind.equals("")) {
						warn.bias = "0";
						bias_autobtn.InitView(1, new String[] { "ON", "OFF" });
					} else {
						warn.bias = "1";
						bias_autobtn.InitView(0, new String[] { "ON", "OFF" });
					}

					// This is a copy, so later switch changes written to warn no longer show up in
					// warnclone.
					warnclone = warn.clone();
				}
			} else {
				Toast.makeText(WarningActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * params[0] is the route flag and params[1] the isUsefull value; both are carried back through
	 * ayncTaskModel so handlerResult knows where to go and whether a request was made.
	 */
	private DownloadHandler<ayncTaskModel> warningPutHandler = new DownloadHandler<ayncTaskModel>() {

		@Override
		public ayncTaskModel doInBackground(String... params) {
			ARResponse response = new ARResponse();

			ARRequest arRequest = new ARRequest();

			// 仅在设置有效("1")时提交
			if ("1".equals(params[1])) {
				arRequest.setParam("userid", AccountInfo.userId);
				arRequest.setParam("code", code);
				// Prices and the change threshold are read from the edit fields rather than from
				// warn, so what is sent is what the user sees; the switch values come from warn.
				arRequest.setParam("phigh", warning_hprice.getText().toString());
				arRequest.setParam("plow", warning_lprice.getText().toString());
				arRequest.setParam("zdf", warning_zdf.getText().toString());
				arRequest.setParam("macd", warn.macd);
				arRequest.setParam("kdj", warn.kdj);
				arRequest.setParam("obv", warn.obv);
				arRequest.setParam("rsi", warn.rsi);
				arRequest.setParam("boll", warn.boll);
				arRequest.setParam("bias", warn.bias);
				arRequest.setParam("dsgg", warn.zx);
				arRequest.setParam("yjbg", warn.yb);
				arRequest.setParam("zsy01", warn.zsy01);
				arRequest.setParam("zsy02", warn.zsy02);

				response = WarningManager.putWarning(WarningActivity.this,
						arRequest);

			}

			ayncTaskModel ayncTaskModel = new ayncTaskModel(response, params[0],
					params[1], "");
			return ayncTaskModel;
		}

		@Override
		public void handlerResult(ayncTaskModel result) {
			ARResponse response = result.getResponse();
			CJLog.e("ccqx", "warningPutHandler get out");
			if (response.getErroNo() == 0) {
				// On success, the current values become the new baseline, so saving again without
				// edits sends nothing. Toasts appear only while the window has focus.
				warnclone = warn.clone();
				if (WarningActivity.this != null
						&& WarningActivity.this.hasWindowFocus()) {
					Toast.makeText(WarningActivity.this,
							String.format("%s 设置预警成功。", name), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// A skipped request ("2") shows no server error; any reason for skipping was
				// already shown by saveAndGOON.
				if (!"2".equals(result.getPamar02())) {
					if (WarningActivity.this != null
							&& WarningActivity.this.hasWindowFocus()) {
						Toast.makeText(WarningActivity.this,
								response.getErrorMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			// The flag is routed whatever the outcome, so back still closes the screen and a
			// picked stock is still loaded even when the save fails.
			handler.sendEmptyMessage(Integer.valueOf(result.getPamar01()));

		}
	};

	/**
	 * Runs the step chosen by saveAndGOON's flag. Cases 2 and 3 reset editcount so the next save
	 * is accepted; case 1 finishes the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int flag = msg.what;
			switch (flag) {
			case 1:

				WarningActivity.this.finish();
				break;
			case 2:

				editcount = 0;
				// Switching stock: adopt the picked stock, reset the header and switches, reload
				// its settings, then clear and hide the search box.
				code = conCode;
				name = conName;
				initViews();
				initDate();
				keyWord.setText("");
				keyWord.setVisibale(false);
				break;
			case 3:

				editcount = 0;
				Intent intenth = new Intent(WarningActivity.this,
						HomeWarningActivity.class);
				startActivity(intenth);
				break;
			}

		}
	};

	/**
	 * With no cached list, each change starts allStockHandler, which filters once the list
	 * arrives; if that fetch returns no rows, the next change fetches again. Otherwise the cache
	 * is filtered at once and the matches are shown with a count, and the list is hidden when the
	 * box is empty.
	 */
	private class MyTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (oldresponse == null || oldresponse.getRowNum() == 0) {
				AsyncDownloadInfo adli = new AsyncDownloadInfo(
						WarningActivity.this, "", allStockHandler);
				adli.setShow(true);
				adli.execute();
			} else {
				try {
					getNewData(oldresponse, s.toString());
					stocks = tmpstocks;
					adapter = new RadarWarningListAdapter(WarningActivity.this,
							stocks, s.toString());
					adapter.setListener(listener);

					search_list.setAdapter(adapter);

					vipradarlayout.setVisibility(View.VISIBLE);
					total.setText("共找到" + stocks.size() + "条");

					if (s == null || s.toString().equals("")) {
						vipradarlayout.setVisibility(View.GONE);
						total.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Written by the background step and read by handlerResult, which runs after it.
	 */
	private ARResponse responseAllStock;
	private DownloadHandler<String> allStockHandler = new DownloadHandler<String>() {

		@Override
		public String doInBackground(String... params) {

			ARRequest arRequest = new ARRequest();

			arRequest.setParam("time", "20130605");

			responseAllStock = MyStockManager.getAllStock(
					WarningActivity.this, arRequest);

			return null;
		}

		@Override
		public void handlerResult(String result) {
			// Only a non-empty result replaces the cache and is stored in the application object
			// for later reuse. An empty result leaves the old cache in place, and filtering then
			// uses that.
			if (responseAllStock.getErroNo() == 0) {
				if (responseAllStock.getRowNum() > 0) {
					oldresponse = responseAllStock;
					SimulationAplication appState = ((SimulationAplication) getApplicationContext());
					appState.setResponse(oldresponse);
				}

				try {
					getNewData(oldresponse, keyWord.getText().toString());
					stocks = tmpstocks;
					adapter = new RadarWarningListAdapter(WarningActivity.this,
							stocks, keyWord.getText().toString());
					adapter.setListener(listener);

					search_list.setAdapter(adapter);
					vipradarlayout.setVisibility(View.VISIBLE);
					total.setText("共找到" + stocks.size() + "条");

					if (keyWord.getText().toString() == null
							|| keyWord.getText().toString().equals("")) {
						vipradarlayout.setVisibility(View.GONE);
						total.setText("");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(WarningActivity.this,
						responseAllStock.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Configures the shared title bar. Refresh and save are shown, search and add are hidden, the
	 * alert button keeps its space but is invisible, and the save button is relabelled.
	 */
	@Override
	protected void initialTopViews() {
		tvCode.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.VISIBLE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnAddStock.setVisibility(View.GONE);
		btnYujing.setVisibility(View.INVISIBLE);
		tvTitle.setText("预警设置");
		btnSave.setText("预警信息");
	}

	/**
	 * Picking a stock in the search list first saves the current stock with flag "2"; handler then
	 * switches to conCode/conName.
	 */
	RadarWarningListAdapter.RadarWarningListener listener = new RadarWarningListAdapter.RadarWarningListener() {

		@Override
		public void onClick(String code, String name) {
			conCode = code;
			conName = name;
			saveAndGOON("2");
		}
	};

	String conCode;
	String conName;

	/**
	 * Rebuilds tmpstocks from every row of response. A row matches if its code contains the input,
	 * its pinyin contains it ignoring case, or its trimmed name contains a non-blank input. For
	 * example, input "60" keeps code "600000" and input "AB" keeps pinyin "abc"; an empty input
	 * matches every row through the code test.
	 */
	public void getNewData(ARResponse response, String inputInfo) {

		tmpstocks.clear();

		for (int i = 0; i < response.getRowNum(); i++) {
			// step(i) positions the response on row i before getValue reads the row's columns.
			response.step(i);
			String stock_code = response.getValue("stock_code");
			String stock_name = response.getValue("stock_name");
			String market = response.getValue("market");
			String pinyin = response.getValue("pinyin");
			String isfoucs = "0";
			StockInfo s = new StockInfo(stock_code, stock_name, market, pinyin,
					isfoucs);
			if (s.stock_code.contains(inputInfo)) {
				tmpstocks.add(s);
			} else if (s.pinyin.toLowerCase().contains(inputInfo.toLowerCase())) {
				tmpstocks.add(s);
			} else if (s.stock_name.trim().contains(inputInfo)
					&& !inputInfo.trim().equals("")) {
				tmpstocks.add(s);
			}
		}
	}

	/**
	 * Reloads product and permission status when the refresh broadcast arrives.
	 */
	private void initVip() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "",
				vipHandler);
		sdif.setShow(false);
		sdif.execute();

	}

	private DownloadHandler<ARResponse> vipHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);

			response = VipManager.SelectProduct(WarningActivity.this, arRequest);
			return response;
		}

		@Override
		public void handlerResult(ARResponse result) {

			boolean mx = false;
			boolean tz = false;

			boolean mxgq = false;
			boolean tzgq = false;

			if (result.getErroNo() == 0) {
				while (result.next()) {
					String product_id = result.getValue("product_id");
					String product_name = result.getValue("product_name");
					String product_price = result
							.getValue("buy_fee");
					String price = result.getValue("buy_price");
					String enddate = DateUtil.StrToString(result.getValue("end_date"));
					String status = result.getValue("status");

					// Two product names are recognised. The alert product sets the productStar
					// fields and mx, and the portfolio product sets the productTzzh fields and tz;
					// each gq flag marks its product as expired when its status is not "1".
					if (product_name.equals("观高手和指标预警")) {
						AccountInfo.productStarId = product_id;
						AccountInfo.productStarName = product_name;
						AccountInfo.productStarPrice = product_price;
						AccountInfo.productPrice = price;
						AccountInfo.productStarStatus = status;
						AccountInfo.productStarDate = enddate;
						if (status.equals("1")) {
							// 有效的
							mx = true;
							mxgq = false;
						} else {
							// 过期了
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

						if (AccountInfo.productTzzhStatus.equals("1")) {
							// 有效的
							tz = true;
							tzgq = false;
						} else {
							// 过期了
							tz = true;
							tzgq = true;
						}

					}
				}

				// pakagestatus records which products exist: 12 for both, 1 for the alert product
				// only, 2 for the portfolio only and 0 for neither. userstatus becomes 3 whenever
				// either exists and is left unchanged otherwise.
				if (mx && tz) {
					// 都有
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
				
				//判断时间是否过期
				if(mxgq && tzgq){
					AccountInfo.pakagestatusInfo = -12;
				}else if(mxgq && !tzgq){
					AccountInfo.pakagestatusInfo = -1;
				}else if(!mxgq && tzgq){
					AccountInfo.pakagestatusInfo = -2;
				}else if(!mxgq && !tzgq){
					AccountInfo.pakagestatusInfo = 0;
				}

				CJLog.e("vip",
						"=============>AccountInfo.pakagestatus : "
								+ AccountInfo.pakagestatus);
				CJLog.e("vip",
						"=============>AccountInfo.userstatus : "
								+ AccountInfo.userstatus);
				
				CJLog.e("vip",
						"=============>AccountInfo.pakagestatusInfo : "
								+ AccountInfo.pakagestatusInfo);

				// 权限设置
				if (!AccountInfo.productStarStatus.equals("")) {
					if (AccountInfo.productStarStatus.equals("1")) {
						// 有效的
						moneyinfo.setText("权限到期日: "
								+ AccountInfo.productStarDate);
					} else if (AccountInfo.productStarStatus.equals("0")) {
						// 过期了
						moneyinfo.setText("于" + AccountInfo.productStarDate
								+ "已到期!");
					} else {
						moneyinfo.setText("未知权限数据");
					}
				} else {
					moneyinfo.setText("无法获取权限数据");
				}
			}
		}
	};

	/**
	 * warn is the working copy the switches write to; warnclone is the baseline compare() checks
	 * against.
	 */
	WarningModel warn;
	WarningModel warnclone;

	/**
	 * Holds one stock's alert settings as strings. The ten switch fields are "1" for ON and "0"
	 * for OFF, and gjzd, gjdy and rzdf hold the loaded high price, low price and daily-change
	 * thresholds, or "" when unset.
	 */
	class WarningModel implements Cloneable {
		public String zsy01 = "0";
		public String zsy02 = "0";
		public String zx = "0";
		public String yb = "0";
		public String macd = "0";
		public String kdj = "0";
		public String obv = "0";
		public String rsi = "0";
		public String boll = "0";
		public String bias = "0";
		public String gjzd = "";
		public String gjdy = "";
		public String rzdf = "";

		@Override
		public WarningModel clone() {
			WarningModel o = null;
			try {
				o = (WarningModel) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return o;
		}
	}

	/**
	 * True only if all ten switches equal the baseline and each threshold text in warn equals its
	 * edit field. warn's thresholds are set only when loading, so typing a new value counts as a
	 * change; for example, a loaded high of "12.5" with "13" now in the field gives false, and the
	 * save goes ahead.
	 */
	private boolean compare() {
		return warn.zsy01.equals(warnclone.zsy01)
				&& warn.zsy02.equals(warnclone.zsy02)
				&& warn.zx.equals(warnclone.zx)
				&& warn.yb.equals(warnclone.yb)
				&& warn.macd.equals(warnclone.macd)
				&& warn.kdj.equals(warnclone.kdj)
				&& warn.obv.equals(warnclone.obv)
				&& warn.rsi.equals(warnclone.rsi)
				&& warn.boll.equals(warnclone.boll)
				&& warn.bias.equals(warnclone.bias)
				&& warn.gjzd.equals(warning_hprice.getText().toString())
				&& warn.gjdy.equals(warning_lprice.getText().toString())
				&& warn.rzdf.equals(warning_zdf.getText().toString());
	}

	public class msgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (HIPPO_SERVICE_REFRESHDG.equals(intent.getAction())) {

				initVip();

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断搜索框的筛选内容界面是否显示出来
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A back press with the search list open only closes the list; otherwise it saves and
			// then finishes the screen through flag "1". Repeats from holding the key are ignored,
			// and the method returns false for every key.
			if (keyWord.getVisibale()) {
				keyWord.setVisibale(false);
			} else {

				saveAndGOON("1");
			}
		}
		return false;
	}



}
