/*
 * Lists value-added VIP products fetched for the current user and routes taps to joining,
 * portfolio, hot stock or message screens. initData starts an async request, and its handler
 * rebuilds the screen. Products whose tariff_way is "1" become subscribable cards in the top
 * layout, and the rest go into a list. Card and row taps both go through onclick, which sends
 * visitors to login and otherwise opens a screen chosen by product id. A successful return from
 * the join screen (request code 12) calls initData again, so the whole screen is rebuilt from
 * fresh data.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.Vip2ImageAdapter;
import hcdl.Stock.SimulationStock.buz.VipManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.VipImgInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.util.SystemUtil;
import hcdl.Stock.SimulationStock.view.VipItem1;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: Vip2Activity
 * @Description: VIP超值服务
 */
public class Vip2Activity extends TopTitleActivity {

	/** List **/
	private ListView lv;

	/**
	 * Holds one VipItem1 card per tariff_way "1" product; it is emptied before each rebuild.
	 */
	private LinearLayout layout_top;
	/** ScrollView **/
	private ScrollView vipScrolllayout;

	/** 产品列表 **/
	private List<VipImgInfo> imgs = new ArrayList<VipImgInfo>();

	/**
	 * Drawable ids stored as strings and indexed by product id minus one, so ids 1 to 6 map to
	 * these six icons in order.
	 */
	private String[] img = { String.valueOf(R.drawable.icon_mxzz), String.valueOf(R.drawable.icon_tzzh),
			String.valueOf(R.drawable.icon_ggld), String.valueOf(R.drawable.icon_gl),
			String.valueOf(R.drawable.icon_rdg), String.valueOf(R.drawable.icon_xxjx) };

	/** VIP mobile Service Create **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viplayout2);

		lv = (ListView) findViewById(R.id.vip_layout_noscrolllistview);
		layout_top = (LinearLayout) findViewById(R.id.vip_layout_top);
		vipScrolllayout = (ScrollView) findViewById(R.id.vipScrolllayout);

		initData();
	}

	/***
	 * 数据加载
	 */
	private void initData() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", ProductListHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/** 初始化TitleBar **/
	@Override
	protected void initialTopViews() {
		super.btnRefresh.setVisibility(View.GONE);
		super.btnSearch.setVisibility(View.GONE);
		super.btnSave.setVisibility(View.INVISIBLE);
		super.btnBack.setVisibility(View.VISIBLE);
		super.btnBack.setText(" 返回");
		super.tvTitle.setText(" 百宝箱");
		super.tvCode.setVisibility(View.GONE);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击了返回
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * doInBackground asks for this user's products, and handlerResult then rebuilds both the cards
	 * and the list from the returned rows.
	 */
	private DownloadHandler<ARResponse> ProductListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) {
				try {
					// Clearing first keeps a reload after joining from duplicating cards or list
					// rows.
					layout_top.removeAllViews();
					imgs.clear();
					CJLog.e("ccqx", "" + responseList);
					// Set only for the two products named below. Any other card takes the value
					// left by the previous card, starting from true.
					boolean isSubscribe = true;
					while (responseList.next()) {

						if (responseList.getValue("tariff_way").equals("1")) {
							String product_id = responseList.getValue("product_id");
							String product_name = responseList.getValue("product_name");
							String product_discription = responseList.getValue("product_description");
							String tariff_way = responseList.getValue("tariff_way");
							String introduction = responseList.getValue("product_introduction");
							if (product_name.equals("观高手和指标预警")) {
								// Status "1" means subscribed and "0" means not subscribed; any
								// other value is treated as subscribed.
								if (AccountInfo.productStarStatus.equals("1")) {
									isSubscribe = true;
								} else if (AccountInfo.productStarStatus.equals("0")) {
									isSubscribe = false;
								} else {
									isSubscribe = true;
								}
							} else if (product_name.equals("投资组合")) {
								if (AccountInfo.productTzzhStatus.equals("1")) {
									isSubscribe = true;
								} else if (AccountInfo.productTzzhStatus.equals("0")) {
									isSubscribe = false;
								} else {
									isSubscribe = true;
								}
							}

							CJLog.e("ccqx", "AccountInfo.productStarStatus: " + AccountInfo.productStarStatus);
							CJLog.e("ccqx", "isSubscribe: " + isSubscribe);
							String sms_number = responseList.getValue("sms_number");
							String value = responseList.getValue("value");
							String used_number = responseList.getValue("used_number");
							String price = responseList.getValue("buy_fee");
							// product_id picks the icon, so id 2 gives img[1]. An exception here
							// or anywhere in the loop jumps to the outer catch. That keeps the
							// cards already added and skips setting the list adapter.
							VipImgInfo r = new VipImgInfo(img[StringUtil.parseInt(product_id) - 1], product_name,
									product_id, "", "", product_discription, introduction, tariff_way, isSubscribe,
									sms_number, used_number, price, value);
							VipItem1 item = new VipItem1(Vip2Activity.this, r);
							// The subscribe button passes flag 1 and a tap on the card body passes
							// flag 0, which is how onclick tells ordering apart from opening.
							item.setVIPitemClickListener(new VipItem1.VipItemClick() {
								@Override
								public void subscribe(VipImgInfo info) {
									CJLog.e("ccqx", "subscribe");
									onclick(info, 1);
								}

								@Override
								public void click(VipImgInfo info) {
									CJLog.e("ccqx", "click");
									onclick(info, 0);
								}
							});
							// Cards are 120dp tall with a 10dp gap above each, converted to pixels
							// by dip2px.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT, SystemUtil.dip2px(Vip2Activity.this, 120));
							lp.setMargins(0, SystemUtil.dip2px(Vip2Activity.this, 10), 0, 0);
							layout_top.addView(item, lp);
						} else {
							String product_id = responseList.getValue("product_id");
							String product_name = responseList.getValue("product_name");
							String product_discription = responseList.getValue("product_description");
							String introduction = responseList.getValue("product_introduction");
							// List rows carry no subscribe state (always false) and none of the
							// fee, count or tariff fields the cards get.
							VipImgInfo r = new VipImgInfo(img[StringUtil.parseInt(product_id) - 1], product_name,
									product_id, "", "", product_discription, false);
							imgs.add(r);
						}
					}

					// 设置Adapter
					lv.setAdapter(new Vip2ImageAdapter(Vip2Activity.this, imgs, img));
					// 设置监听器
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							try {
								// Visitors (status 1) go to login, and statuses 2 and 3 open the
								// tapped product with flag 0. Any other status does nothing.
								if (AccountInfo.userstatus == 1) {
									Intent intentv = new Intent(Vip2Activity.this, LoginActivity.class);
									startActivity(intentv);
								} else if (AccountInfo.userstatus == 2 || AccountInfo.userstatus == 3) {
									onclick(imgs.get(arg2), 0);
								}
							} catch (Exception e) {

							}
						}
					});
				} catch (Exception e) {

				}
			} else {
				Toast.makeText(Vip2Activity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			// Posted so the scroll to the top runs after the new views are laid out; it runs after
			// an error response too.
			vipScrolllayout.post(new Runnable() {
				@Override
				public void run() {

					vipScrolllayout.fullScroll(ScrollView.FOCUS_UP);
				}
			});

		}

		@Override
		public ARResponse doInBackground(String... vParam) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// The query is tied to AccountInfo.userId, so the subscribe states shown depend on who
			// is logged in.
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("flag", "1");
			response = VipManager.IsOpenProduct(Vip2Activity.this, arRequest);
			return response;
		}
	};

	/**
	 * flag：0 整行 1：退订或者订购
	 * 
	 * @Title: onclick
	 * @param vipinfo
	 */
	private void onclick(final VipImgInfo vipinfo, int flag) {
		// Status 1 is a visitor, who is sent to login whatever the flag is.
		if (AccountInfo.userstatus == 1) {
			// 游客
			Intent intentv = new Intent(Vip2Activity.this, LoginActivity.class);
			startActivity(intentv);
		} else {
			Intent intent;
			int id = StringUtil.parseInt(vipinfo.productid);
			CJLog.e("ccqx", "id:" + id + "AccountInfo.userstatus" + AccountInfo.userstatus + "AccountInfo.pakagestatus"
					+ AccountInfo.pakagestatus);
			// Ids 1 and 2 are subscribable products, while 5 and 6 open plain screens. Ids 3, 4
			// and any other id do nothing.
			switch (id) {
			// 免薪赚钱
			case 1:

				if (flag != 0) {
					// Opens joining for a logged-in user (status 2 or 3) whose package status is
					// neither 1 nor 12. It also opens when the package status is 1 or 12 but
					// pakagestatusInfo is -1 or -12. Example: userstatus 2, pakagestatus 12 and
					// pakagestatusInfo 0 match no clause, so nothing opens.
					if (((AccountInfo.userstatus == 2 || AccountInfo.userstatus == 3)
							&& ((AccountInfo.pakagestatus != 1 && AccountInfo.pakagestatus != 12)))
							|| (((AccountInfo.pakagestatus == 1 || AccountInfo.pakagestatus == 12) && (AccountInfo.pakagestatusInfo == -1)))
							|| (((AccountInfo.pakagestatus == 1 || AccountInfo.pakagestatus == 12) && (AccountInfo.pakagestatusInfo == -12)))
					) {
						// 免薪赚钱
						Intent intentjoinmxzz = new Intent();
						intentjoinmxzz.setClass(Vip2Activity.this, VipJoinActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pId", vipinfo.productid);
						bundle.putString("pName", vipinfo.productname);
						bundle.putString("pPrice", vipinfo.price);
						bundle.putString("pInfo", vipinfo.introduction);
						intentjoinmxzz.putExtras(bundle);
						// Request code 12 is what onActivityResult checks before reloading the
						// product data.
						startActivityForResult(intentjoinmxzz, 12);
					}
				}
				break;
			// 投资组合
			case 2:
				// Tapping the row opens the portfolio list directly; only the subscribe button
				// goes through the join check.
				if (flag == 0) {
					// 投资组合
					intent = new Intent();
					intent.setClass(Vip2Activity.this, PortfolioListActivity.class);
					startActivity(intent);
				} else {
					// Same rule as product 1, with package status 2 or 12 and info -2 or -12
					// marking the cases that may join.
					if (((AccountInfo.userstatus == 2 || AccountInfo.userstatus == 3)
							&& (!(AccountInfo.pakagestatus == 2 || AccountInfo.pakagestatus == 12)))
							|| ((((AccountInfo.pakagestatus == 2 || AccountInfo.pakagestatus == 12)) && (AccountInfo.pakagestatusInfo == -2)))
							|| ((((AccountInfo.pakagestatus == 2 || AccountInfo.pakagestatus == 12)) && (AccountInfo.pakagestatusInfo == -12)))
					) {
						// 订购投资组合
						Intent intentjointzzh = new Intent();
						intentjointzzh.setClass(this, VipJoinActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pId", vipinfo.productid);
						bundle.putString("pName", vipinfo.productname);
						bundle.putString("pPrice", vipinfo.price);
						bundle.putString("pInfo", vipinfo.introduction);
						intentjointzzh.putExtras(bundle);
						startActivityForResult(intentjointzzh, 12);
					}
				}
				break;
			// 人对股
			case 5:
				intent = new Intent();
				intent.setClass(this, HotStockActivity.class);
				startActivity(intent);
				break;
			// 短信宝
			case 6:
				intent = new Intent();
				intent.setClass(this, MessageActivity.class);
				intent.putExtra("type", "sjb");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, and only with it, for the join request, is the product data
		// reloaded. super is called only for that result code.
		if (resultCode == -1) {
			if (requestCode == 12) {
				CJLog.e("ccqx", "onActivityResult");
				initData();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng统计
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng统计
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

}
