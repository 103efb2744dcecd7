package hcdl.Stock.SimulationStock;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.adapter.GridPageAdapter;
import hcdl.Stock.SimulationStock.buz.MessageManager;
import hcdl.Stock.SimulationStock.buz.VipManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.AdvertisementInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.ConfigData;
import hcdl.Stock.SimulationStock.util.DateUtil;

import java.util.ArrayList;

/**
 * 我的页面
 */
public class HomePageActivity extends BasicActivity implements OnClickListener {
	public static final String HIPPO_SERVICE_REFRESHPUSHMESSAGE = "hcdl.stock.refreshpushmessage";
	public static final String HIPPO_SERVICE_REFRESHWARNMESSAGE = "hcdl.stock.refreshwarnmessage";
	public static final String HIPPO_SERVICE_LOGOUT = "hcdl.stock.logout";
	public static final String HIPPO_SERVICE_REFRESHDG = "hcdl.stock.refreshdg";
	public static final String HIPPO_SERVICE_MYINFOCLICK = "hcdl.stock.myinfoclick";
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";

	private RelativeLayout mAdvertLayout;
	private ViewPager mFillingView;
	private ArrayList<View> pageViews;
	private AsyncImageLoader asyncImageLoader;// 异步加载图片资源
	private AdvertisementThread advertisementThread = null;
	private ImageView[] AdvertisementImg; // 滚动显示的图片视图
	private Button homemsgpushcount;
	private msgReceiver mReceiver;
	private SharedPreferences sharedPreferences;

	/**
	 * Drawable ids are stored as decimal strings so the resource branch of InitAdvertisement can
	 * parse them back with Integer.valueOf.
	 */
	private String mImgs[] = new String[] {
			String.valueOf(R.drawable.ggone + ""),
			String.valueOf(R.drawable.ggtwo + "") };// 滚动显示的图片
	/**
	 * mUrls and mTypes run parallel to mImgs, so index i in all three arrays describes the same
	 * slide. Type "1" opens ContentActivity, "2" opens SpoilContentActivity, "3" opens a browser,
	 * and any other type does nothing on click.
	 */
	private String mUrls[] = new String[] { "", "" };// 跳转的url地址
	private String[] mTypes = new String[] { "0", "0" };// 跳转内容
	private boolean isSucess = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName,
				app.sharedPrefMode);
		asyncImageLoader = new AsyncImageLoader(HomePageActivity.this);// 异步图片加载
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_REFRESHPUSHMESSAGE);
		mFilter.addAction(HIPPO_SERVICE_REFRESHWARNMESSAGE);
		mFilter.addAction(HIPPO_SERVICE_LOGOUT);
		// This action is a bare literal with no constant; the check in msgReceiver must use the
		// identical string.
		mFilter.addAction("hcdl.stock.refreshvip");
		mFilter.addAction(HIPPO_SERVICE_REFRESHDG);
		mFilter.addAction(HIPPO_SERVICE_MYINFOCLICK);
		mFilter.addAction(HIPPO_SERVICE_REFRESHINFO);
		mReceiver = new msgReceiver();
		// The receiver is registered in onCreate and removed in onDestroy, so broadcasts still
		// update this page while it is paused.
		registerReceiver(mReceiver, mFilter);
		// findView must run before setLisneter and initData, which use the view fields it assigns.
		findView();
		setLisneter();
		initData();
		// Both count requests call the same MessageManager method. They differ only in the
		// preference key used for the time and in the result field each handler reads.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(HomePageActivity.this,
				"", msgcountHandler);
		sdif.setShow(false);
		sdif.execute();
		AsyncDownloadInfo sdf = new AsyncDownloadInfo(HomePageActivity.this, "",
				sysmsgcountHandler);
		sdf.setShow(false);
		sdf.execute();
		initAdvertisementAsyn();
	}

	/**
	 * 获取广告资源的异步类
	 */
	private void initAdvertisementAsyn() {
		AsyncDownloadInfo amif = new AsyncDownloadInfo(HomePageActivity.this,
				"正在加载...", getAdvertisementListHandler);
		amif.setShow(false);
		amif.setCancelable(false);
		amif.execute();
	}

	/**
	 * 初始化广告板块
	 */
	private void InitAdvertisement() {
		// mImgs sets the slide count, so mUrls and mTypes must be at least as long: the click
		// listener indexes them with the same index.
		int imgLen = mImgs.length;
		AdvertisementImg = new ImageView[imgLen];
		for (int i = 0; i < imgLen; i++) {
			// The loop variable is copied to a final local so the anonymous click listener can
			// capture it.
			final int index = i;
			AdvertisementImg[i] = new ImageView(this);
			AdvertisementImg[i].setScaleType(ScaleType.FIT_XY);
			// When isSucess is false, mImgs holds resource ids. Otherwise it holds image paths
			// handed to the async loader, and the view's tag records which path it was given.
			if (!isSucess) {
				AdvertisementImg[i].setBackgroundResource(Integer
						.valueOf(mImgs[i]));
			} else {
				AdvertisementImg[i].setTag(mImgs[i]);
				asyncImageLoader.loadImage(mImgs[i], AdvertisementImg[i], "0");
			}
			AdvertisementImg[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 展示用url地址用html内容
					if (mTypes[index].equals("1")
							&& !mUrls[index].equals("")
							&& !mUrls[index].equals("null")) {
						Intent intentd = new Intent(HomePageActivity.this,
								ContentActivity.class);
						intentd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentd.putExtra("name", "");
						intentd.putExtra("time", "");
						intentd.putExtra("content", mUrls[index]);
						startActivity(intentd);

					}
					// 展示用url地址用浏览器打开
					if (mTypes[index].equals("3")) {
						if (!mUrls[index].equals("")
								&& !mUrls[index].equals("null")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(mUrls[index]);
							intent.setData(uri);
							// The stock browser is tried first. If it is not installed, clearing
							// the component lets any app that handles ACTION_VIEW take the URI.
							// The second startActivity still throws if no such app exists.
							intent.setClassName("com.android.browser",
									"com.android.browser.BrowserActivity");
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								intent.setComponent(null);
								startActivity(intent);
							}
						}
					} else if (mTypes[index].equals("2")) {
						// 跳转到贴子url
						if (!mUrls[index].equals("")
								&& !mUrls[index].equals("null")) {
							Intent intent = new Intent(HomePageActivity.this,
									SpoilContentActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("type", "top");
							intent.putExtra("content", mUrls[index]);
							startActivity(intent);
						}

					}

				}
			});
			// pageViews is created in findView, so findView must run before this method.
			pageViews.add(AdvertisementImg[i]);
		}
		mFillingView.setAdapter(new GridPageAdapter(HomePageActivity.this,
				pageViews));
		// Manual swipes update the auto-scroll thread's index, so automatic paging continues from
		// the page the user chose.
		mFillingView.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (advertisementThread != null) {
					advertisementThread.setindex(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		advertisementThread = new AdvertisementThread(HomePageActivity.this,
				pageViews);
		advertisementThread.start();
	}

	private void findView() {
		mAdvertLayout = (RelativeLayout) findViewById(R.id.advertLayout);
		mFillingView = (ViewPager) findViewById(R.id.ScrollLayout);
		pageViews = new ArrayList<View>();
		homemsgpushcount = (Button) this.findViewById(R.id.homemsgpushcount);
		sysmsgpushcount = (Button) this.findViewById(R.id.sysmsgpushcount);
		account_name = (TextView) this.findViewById(R.id.account_name);
		account_vip = (ImageView) this.findViewById(R.id.account_vip);
		account_message = (Button) this.findViewById(R.id.account_message);
		account_setting = (Button) this.findViewById(R.id.account_setting);
		account_search = (Button) this.findViewById(R.id.account_search);
		account_recommend = (Button) this.findViewById(R.id.account_recommend);
		account_info = (ImageView) this.findViewById(R.id.account_info);
		account_pos = (ImageView) this.findViewById(R.id.account_pos);
		account_rank = (ImageView) this.findViewById(R.id.account_rank);
		account_mystock = (ImageView) this.findViewById(R.id.account_mystock);
		account_ngnr = (ImageView) this.findViewById(R.id.account_ngnr);
		account_ggs = (ImageView) this.findViewById(R.id.account_ggs);
		account_dsjx = (ImageView) this.findViewById(R.id.account_dsjx);
		account_gpyj = (ImageView) this.findViewById(R.id.account_gpyj);
		account_radar = (ImageView) this.findViewById(R.id.account_radar);
		account_dpyp = (ImageView) this.findViewById(R.id.account_dpyp);
		account_sskb = (ImageView) this.findViewById(R.id.account_sskb);
		account_friend = (ImageView) this.findViewById(R.id.account_friend);
	}

	private void setLisneter() {
		account_name.setOnClickListener(this);
		account_vip.setOnClickListener(this);
		account_message.setOnClickListener(this);
		account_setting.setOnClickListener(this);
		account_search.setOnClickListener(this);
		account_recommend.setOnClickListener(this);
		account_info.setOnClickListener(this);
		account_pos.setOnClickListener(this);
		account_rank.setOnClickListener(this);
		account_mystock.setOnClickListener(this);
		account_ngnr.setOnClickListener(this);
		account_ggs.setOnClickListener(this);
		account_dsjx.setOnClickListener(this);
		account_gpyj.setOnClickListener(this);
		account_radar.setOnClickListener(this);
		account_dpyp.setOnClickListener(this);
		account_sskb.setOnClickListener(this);
		account_friend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every branch except userstatus 1 opens VipJoinActivity with the same extras and request
		// code 12; only the guarding conditions differ.
		case R.id.account_vip:
			// userstatus 1 sends the user to LoginActivity with flag "nohost" instead of the
			// requested feature. The other guarded cases follow the same rule.
			if (AccountInfo.userstatus == 1) {
				Intent intent = new Intent(HomePageActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "nohost");
				startActivity(intent);
			} else if ((AccountInfo.userstatus == 2
					|| AccountInfo.userstatus == 3)
					&& AccountInfo.pakagestatus != 1
					&& AccountInfo.pakagestatus != 12) {
				Intent intentjoinmxzz = new Intent(this,
						VipJoinActivity.class);
				intentjoinmxzz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("pId", AccountInfo.productStarId);
				bundle.putString("pName", AccountInfo.productStarName);
				bundle.putString("pPrice", AccountInfo.productPrice);
				bundle.putString("pInfo", ConfigData.pushinfo);
				bundle.putString("pDate", AccountInfo.productStarDate);
				intentjoinmxzz.putExtras(bundle);
				startActivityForResult(intentjoinmxzz, 12);
			} else if ((AccountInfo.pakagestatus == 1
					|| AccountInfo.pakagestatus == 12)
					&& AccountInfo.pakagestatusInfo == -1) {
				Intent intentjoinmxzz = new Intent(this,
						VipJoinActivity.class);
				intentjoinmxzz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("pId", AccountInfo.productStarId);
				bundle.putString("pName", AccountInfo.productStarName);
				bundle.putString("pPrice", AccountInfo.productPrice);
				bundle.putString("pInfo", ConfigData.pushinfo);
				bundle.putString("pDate", AccountInfo.productStarDate);
				intentjoinmxzz.putExtras(bundle);
				startActivityForResult(intentjoinmxzz, 12);
			} else if ((AccountInfo.pakagestatus == 1
					|| AccountInfo.pakagestatus == 12)
					&& AccountInfo.pakagestatusInfo == -12) {
				Intent intentjoinmxzz = new Intent(this,
						VipJoinActivity.class);
				intentjoinmxzz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("pId", AccountInfo.productStarId);
				bundle.putString("pName", AccountInfo.productStarName);
				bundle.putString("pPrice", AccountInfo.productPrice);
				bundle.putString("pInfo", ConfigData.pushinfo);
				bundle.putString("pDate", AccountInfo.productStarDate);
				intentjoinmxzz.putExtras(bundle);
				startActivityForResult(intentjoinmxzz, 12);
			} else {
				Intent intentjoinmxzz = new Intent(this,
						VipJoinActivity.class);
				intentjoinmxzz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("pId", AccountInfo.productStarId);
				bundle.putString("pName", AccountInfo.productStarName);
				bundle.putString("pPrice", AccountInfo.productPrice);
				bundle.putString("pInfo", ConfigData.pushinfo);
				bundle.putString("pDate", AccountInfo.productStarDate);
				intentjoinmxzz.putExtras(bundle);
				startActivityForResult(intentjoinmxzz, 12);
			}

			break;
		case R.id.account_message:
			if (AccountInfo.userstatus == 1) {
				Intent intent = new Intent(HomePageActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "nohost");
				startActivity(intent);
			} else {
				// The badge is cleared locally when the message list is opened, without waiting
				// for a new count.
				sysmsgpushcount.setText("0");
				sysmsgpushcount.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(HomePageActivity.this,
						MessageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			break;
		// 系统设置
		case R.id.account_setting:
			Intent intent = new Intent(HomePageActivity.this,
					SettingNewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.account_search:
			Intent intentq = new Intent(HomePageActivity.this,
					QueryStock.class);
			intentq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentq);
			break;
		// 推荐好友
		case R.id.account_recommend:
			if (AccountInfo.userstatus == 1) {
				Intent intentl = new Intent(HomePageActivity.this,
						LoginActivity.class);
				intentl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentl.putExtra("flag", "nohost");
				startActivity(intentl);
			} else {
				Intent intentc = new Intent(HomePageActivity.this,
						RecommendActivity.class);
				intentc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentc);
			}

			break;
		case R.id.account_info:
			if (AccountInfo.userstatus == 1) {
				Intent intenti = new Intent(HomePageActivity.this,
						LoginActivity.class);
				intenti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intenti.putExtra("flag", "nohost");
				startActivity(intenti);
			} else {
				Intent intenti = new Intent(HomePageActivity.this,
						NewInfoActivity.class);
				intenti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intenti);
			}

			break;
		// 我的仓位
		case R.id.account_pos:
			if (AccountInfo.userstatus == 1) {
				Intent intenti = new Intent(HomePageActivity.this,
						LoginActivity.class);
				intenti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intenti.putExtra("flag", "nohost");
				startActivity(intenti);
			} else {
				((NewHostActivity) getParent()).ToPositions();
			}

			break;
		// 排行榜
		case R.id.account_rank:
			if (AccountInfo.userstatus == 1) {
				Intent intenti = new Intent(HomePageActivity.this,
						LoginActivity.class);
				intenti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intenti.putExtra("flag", "nohost");
				startActivity(intenti);
			} else {
				Intent intentr = new Intent(HomePageActivity.this,
						RankingActivity.class);
				intentr.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentr);
			}

			break;
		// 好友
		case R.id.account_friend:
			if (AccountInfo.userstatus == 1) {
				Intent intent1 = new Intent(HomePageActivity.this,
						LoginActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.putExtra("flag", "nohost");
				startActivity(intent1);
			} else {
				Intent intenta = new Intent(HomePageActivity.this,
						HelpCenterActivity.class);
				intenta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intenta);
			}

			break;
		case R.id.account_mystock:
			((NewHostActivity) getParent()).ToHangQing();
			break;
		// 牛股内容
		case R.id.account_ngnr:
			Intent intentn = new Intent(HomePageActivity.this,
					NewStockActivity.class);
			intentn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentn);
			break;
		case R.id.account_ggs:
			if (AccountInfo.userstatus == 1) {
				Intent intenti = new Intent(HomePageActivity.this,
						LoginActivity.class);
				intenti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intenti.putExtra("flag", "nohost");
				startActivity(intenti);
			} else {
				homemsgpushcount.setText("0");
				homemsgpushcount.setVisibility(View.GONE);
				Intent intenti = new Intent(HomePageActivity.this,
						PushMessageActivity.class);
				intenti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intenti);
			}

			break;
		case R.id.account_dsjx:
			((NewHostActivity) getParent()).ToMatchInfo();
			break;
		case R.id.account_gpyj:
			Intent intenth = new Intent(HomePageActivity.this,
					WarningActivity.class);
			intenth.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intenth);
			break;

		case R.id.account_radar:
			Intent intenti = new Intent(HomePageActivity.this,
					VipRadarActivity.class);
			intenti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intenti);
			break;
		// 大盘研判
		case R.id.account_dpyp:
			((NewHostActivity) getParent()).ToInfoDpyp();
			break;
		case R.id.account_sskb:
			((NewHostActivity) getParent()).ToInfoSskb();
			break;
		}
	}

	private void initData() {
		this.account_name.setText(AccountInfo.nick);
		// Only productStarStatus "1" shows the vip1 badge; userstatus 1, an empty status or any
		// other value shows vip2. The same rule is repeated in vipHandler and msgReceiver and must
		// be kept in step. productStarStatus must not be null.
		if (AccountInfo.userstatus == 1
				||AccountInfo.productStarStatus.equals("")) {
			account_vip.setBackgroundResource(R.drawable.vip2);
		} else {

			if (AccountInfo.productStarStatus.equals("1")) {
				account_vip.setBackgroundResource(R.drawable.vip1);
			} else {
				account_vip.setBackgroundResource(R.drawable.vip2);
			}
		}
	}

	public void refreshOpen() {
	}

	private TextView account_name;
	private ImageView account_vip;
	private Button account_message;
	private Button account_setting;
	private Button account_search;
	private Button account_recommend;
	private ImageView account_info;
	private ImageView account_pos;

	private ImageView account_rank;
	private ImageView account_friend;
	private ImageView account_mystock;
	private ImageView account_ngnr;

	private ImageView account_ggs;
	private ImageView account_dsjx;

	private ImageView account_gpyj;
	private ImageView account_radar;
	private ImageView account_dpyp;
	private ImageView account_sskb;

	private ArrayList<AdvertisementInfo> datas = new ArrayList<AdvertisementInfo>();
	private DownloadHandler<ARResponse> getAdvertisementListHandler = new DownloadHandler<ARResponse>() {
		public void handlerResult(ARResponse result) {
			// On a nonzero error number nothing changes, so the advert area keeps the visibility
			// it had before.
			if (result.getErroNo() == 0) {
				while (result.next()) {
					String url = result.getValue("ad_site");
					String click = result.getValue("ad_link_site");
					String type = result.getValue("msg_type");
					AdvertisementInfo info = new AdvertisementInfo("", url,
							click, type);
					datas.add(info);
				}
				// The three arrays are replaced together with the same length, which keeps the
				// per-index rule of InitAdvertisement intact.
				if (datas != null && !datas.isEmpty()) {
					int len = datas.size();
					mImgs = new String[len];
					mUrls = new String[len];
					mTypes = new String[len];
					for (int i = 0; i < len; i++) {
						mImgs[i] = datas.get(i).picPath;
						mUrls[i] = datas.get(i).picUrl;
						mTypes[i] = datas.get(i).status;
					}
					mAdvertLayout.setVisibility(View.VISIBLE);
					// This marks mImgs as holding server paths, not resource ids, before the
					// slides are built.
					isSucess = true;
					InitAdvertisement();
				} else {
					mAdvertLayout.setVisibility(View.GONE);
				}
			}
		};

		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			response = hcdl.Stock.SimulationStock.buz.MessageManager
					.getAdvertisement(HomePageActivity.this, arRequest);
			return response;
		};

	};

	// 切换滚动图片的Handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// msg.what carries the index of the page to show.
			mFillingView.setCurrentItem(msg.what);
			super.handleMessage(msg);
		};
	};
	private DownloadHandler<ARResponse> vipHandler = new DownloadHandler<ARResponse>() {
		public void handlerResult(ARResponse result) {
			boolean mx = false;boolean tz = false;
			boolean mxgq = false;boolean tzgq = false;
			if (result.getErroNo() == 0) {
				while (result.next()) {
					String product_id = result.getValue("product_id");
					String product_name = result.getValue("product_name");
					String product_price = result.getValue("buy_fee");
					String price = result.getValue("buy_price");
					String enddate = DateUtil.StrToString(result
							.getValue("end_date"));
					String status = result.getValue("status");
					// Products are detected only by an exact match on product_name, so a
					// server-side rename leaves mx or tz false. status must be non-null, because
					// equals is called on it.
					if (product_name.equals("观高手和指标预警")) {
						AccountInfo.productStarId = product_id;
						AccountInfo.productStarName = product_name;
						AccountInfo.productStarPrice = product_price;
						AccountInfo.productPrice = price;
						AccountInfo.productStarStatus = status;
						AccountInfo.productStarDate = enddate;
						if(status.equals("1")){
							mx = true;
							mxgq = false;
						}
						else{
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
							tz = true;
							tzgq = false;
						} else {
							tz = true;
							tzgq = true;
						}
					}
				}
				
				// pakagestatus encodes which products were found: 12 both, 1 only the star
				// product, 2 only the portfolio, 0 neither. userstatus becomes 3 whenever either
				// is found and is left unchanged otherwise. The account_vip branches in onClick
				// read these values.
				if(mx&&tz){
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 12;
				}else if(mx&&!tz){
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 1;
				}else if(!mx&&tz){
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 2;
				}else if(!mx&&!tz){
					//未购买
					AccountInfo.pakagestatus = 0;
				}
				
				// pakagestatusInfo marks products whose status is not "1": -12 both, -1 star only,
				// -2 portfolio only, 0 none. For example, star status "1" and portfolio status "0"
				// give pakagestatus 12 and pakagestatusInfo -2.
				if(mxgq&&tzgq){
					AccountInfo.pakagestatusInfo = -12;
				}
				else if(mxgq&&!tzgq){
					AccountInfo.pakagestatusInfo = -1;
				}else if(!mxgq&&tzgq){
					AccountInfo.pakagestatusInfo = -2;
				}else if(!mxgq&&!tzgq){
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
				
				if (AccountInfo.userstatus == 1
					||	AccountInfo.productStarStatus
						.equals("")) {
					account_vip.setBackgroundResource(R.drawable.vip2);
				} else {

					if (AccountInfo.productStarStatus.equals("1")) {
						account_vip.setBackgroundResource(R.drawable.vip1);
					} else {
						account_vip.setBackgroundResource(R.drawable.vip2);
					}
				}
			}
		};

		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			response = hcdl.Stock.SimulationStock.buz.VipManager.SelectProduct(
					HomePageActivity.this, arRequest);
			return response;
		};

	};

	private void initVip() {
		// The task is built with the parent activity as its context, so this is only valid while
		// the page is hosted.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(
				this.getParent(), "", vipHandler);
		sdif.setShow(false);
		sdif.execute();
	}

	@Override
	protected void onDestroy() {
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
	protected void onResume() {
		// This is set on every resume, so the value reflects this page whenever it comes back to
		// the foreground.
		AccountInfo.pagecount = "89";
		CJLog.e("======================>AccountInfo.pagecount = " + AccountInfo.pagecount);
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	public class msgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action is tested independently, so adding an action means adding its own check
			// here and an addAction in onCreate.
			if (HIPPO_SERVICE_REFRESHWARNMESSAGE.equals(intent.getAction())) {
				AsyncDownloadInfo sdif = new AsyncDownloadInfo(
						HomePageActivity.this, "", sysmsgcountHandler);
				sdif.setShow(false);
				sdif.execute();
			}
			if (HIPPO_SERVICE_MYINFOCLICK.equals(intent.getAction())) {
				sysmsgpushcount.setVisibility(View.INVISIBLE);
			}
			if (HIPPO_SERVICE_REFRESHDG.equals(intent.getAction())) {
				initVip();
			}
			if (HIPPO_SERVICE_REFRESHPUSHMESSAGE.equals(intent.getAction())) {
				AsyncDownloadInfo sdif = new AsyncDownloadInfo(
						HomePageActivity.this, "", msgcountHandler);
				sdif.setShow(false);
				sdif.execute();
			}
			// Logout only resets the views. The AccountInfo fields are left as they are.
			if (HIPPO_SERVICE_LOGOUT.equals(intent.getAction())) {
				account_name.setText("游客");
				account_vip.setBackgroundResource(R.drawable.vip2);
				sysmsgpushcount.setVisibility(View.INVISIBLE);
				homemsgpushcount.setVisibility(View.GONE);
			}
			if ("hcdl.stock.refreshvip".equals(intent.getAction())) {
				if (AccountInfo.userstatus == 1
					||	AccountInfo.productStarStatus
							.equals("")) {
					account_vip.setBackgroundResource(R.drawable.vip2);
				} else {

					if (AccountInfo.productStarStatus.equals("1")) {
						account_vip.setBackgroundResource(R.drawable.vip1);
					} else {
						account_vip.setBackgroundResource(R.drawable.vip2);
					}
				}
			}
			if (HIPPO_SERVICE_REFRESHINFO.equals(intent.getAction())) {
				account_name.setText(AccountInfo.nick);
				if (AccountInfo.userstatus == 1
				 		||AccountInfo.productStarStatus
							.equals("")) {
					account_vip.setBackgroundResource(R.drawable.vip2);
				} else {

					if (AccountInfo.productStarStatus.equals("1")) {
						account_vip.setBackgroundResource(R.drawable.vip1);
					} else {
						account_vip.setBackgroundResource(R.drawable.vip2);
					}
				}
			}
		}
	}

	private Button sysmsgpushcount;
	private String newpushcount = "0";
	private DownloadHandler<ARResponse> msgcountHandler = new DownloadHandler<ARResponse>() {
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				if (result.next()) {
					// This local variable shadows the field of the same name; the field is set
					// explicitly through HomePageActivity.this.
					String newpushcount = result.getValue("atten_info_num");
					// This handler and sysmsgcountHandler both write
					// AccountInfo.newmessagepushcount, so whichever response is handled last
					// decides its value.
					AccountInfo.newmessagepushcount = newpushcount;
					if (!newpushcount.equals("0")) {

						// Counts of three or more characters are shown as "99", e.g. "150" becomes
						// "99". AccountInfo.newmessagepushcount still receives the uncapped text.
						if (newpushcount.length() > 2) {
							newpushcount = "99";
						}
						HomePageActivity.this.newpushcount = newpushcount;

						homemsgpushcount.setVisibility(View.VISIBLE);
						homemsgpushcount
								.setText(HomePageActivity.this.newpushcount);
					} else {
						// The push badge uses GONE, which frees its layout space; the system badge
						// uses INVISIBLE, which keeps it. Logout follows the same split.
						homemsgpushcount.setVisibility(View.GONE);
					}
				} else {
					homemsgpushcount.setVisibility(View.GONE);
				}
			} else {
				homemsgpushcount.setVisibility(View.GONE);
			}
		};

		public ARResponse doInBackground(String... params) {
			ARResponse responsemsgcount = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// The request time comes from "pushmsgintime" in preferences. If that key was never
			// stored, the current system time is used instead.
			arRequest.setParam("time",
					DateUtil.StrToString7(sharedPreferences.getString(
							"pushmsgintime", DateUtil.returnSystemTime3())));
			CJLog.e("==============>pushmsgintime: "
					+ DateUtil.StrToString7(sharedPreferences.getString(
							"pushmsgintime", DateUtil.returnSystemTime3())));
			arRequest.setParam("userid", AccountInfo.userId);
			responsemsgcount = MessageManager.getNewMessageCount(
					HomePageActivity.this, arRequest);
			CJLog.e("pushresponsemsgcount", "=====>" + responsemsgcount);
			return responsemsgcount;
		};

	};
	private String newsyscount = "0";
	private DownloadHandler<ARResponse> sysmsgcountHandler = new DownloadHandler<ARResponse>() {
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				if (result.next()) {
					String newmycounts = result.getValue("my_info_num");
					AccountInfo.newmessagepushcount = newmycounts;
					// Unlike the push count, this count also treats the text "null" and the empty
					// string as zero.
					if (newmycounts.equals("0")
							|| newmycounts.equals("null")
							|| newmycounts.equals("")) {
						sysmsgpushcount.setVisibility(View.INVISIBLE);
					} else {

						if (newmycounts.length() > 2) {
							newmycounts = "99";
						}
						HomePageActivity.this.newsyscount = newmycounts;
						sysmsgpushcount
								.setText(HomePageActivity.this.newsyscount);
						sysmsgpushcount.setVisibility(View.VISIBLE);
					}
				} else {
					sysmsgpushcount.setVisibility(View.INVISIBLE);
				}
			} else {
				sysmsgpushcount.setVisibility(View.INVISIBLE);
			}
		};

		public ARResponse doInBackground(String... params) {
			ARResponse responsemsgcount = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("time",
					DateUtil.StrToString7(sharedPreferences.getString(
							"sysmsgintime", DateUtil.returnSystemTime3())));
			CJLog.e("==============>sysmsgintime: "
					+ DateUtil.StrToString7(sharedPreferences.getString(
							"sysmsgintime", DateUtil.returnSystemTime3())));
			arRequest.setParam("userid", AccountInfo.userId);
			responsemsgcount = MessageManager.getNewMessageCount(
					HomePageActivity.this, arRequest);
			CJLog.e("sysresponsemsgcount", "=====>" + responsemsgcount);
			return responsemsgcount;
		};

	};
}
