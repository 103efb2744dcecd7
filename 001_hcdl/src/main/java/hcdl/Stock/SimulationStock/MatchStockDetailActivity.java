/*
 * Shows a list of weekly or monthly star stocks and lets the user add or remove each one from
 * their own stock list. The "flag" intent extra picks the query: "0" means the week list and any
 * other value means the month list. onCreate sets the page counter, then initViews builds the list
 * view and initData runs ccgHandler through AsyncDownloadInfo. ccgHandler fetches rows through
 * MatchingManager, fills sdatas and, after its first successful load, installs the adapter,
 * pull-to-refresh listener and header in the CListView. Row buttons start addStockHandler or
 * deleteHandler, which update sdatas and send a "hcdl.stock.refreshinfo" broadcast.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.MatchingManager;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.StockWallInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

public class MatchStockDetailActivity extends TopTitleActivity {
	private CListView Tcstock_list;
	private RefreshListView matchstock_list;
	/**
	 * Shared by the initial load, the pull-to-refresh task, the adapter and both add/remove
	 * handlers; each successful fetch clears it and refills it in server order.
	 */
	private ArrayList<StockWallInfo> sdatas = new ArrayList<StockWallInfo>();
	private StockAdapter radapter;
	private View title;
	private String flag;// flag:0为本周明星股,1为本月明星股

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry "flag", because every later equals call is made on it; onCreate
		// sets pagecount only for "0" or "1".
		flag = getIntent().getStringExtra("flag");
		if (flag.equals("0")) {
			// AccountInfo.pagecount is a static field; onResume, which runs after onCreate, later
			// overwrites it with "88".
			AccountInfo.pagecount = "28";
		} else if (flag.equals("1")) {
			AccountInfo.pagecount = "29";
		}
		setContentView(R.layout.matchstockdetail);

		// initViews must run first, because ccgHandler's result path uses both Tcstock_list and
		// matchstock_list.
		this.initViews();
		this.initData();

	}

	private void initViews() {
		Tcstock_list = (CListView) this.findViewById(R.id.starstock);
		// The refresh list is built in code rather than taken from the layout; it appears on
		// screen only once ccgHandler passes it to Tcstock_list.setListView after a successful
		// load.
		matchstock_list = new RefreshListView(this);
		Drawable dr = this.getResources().getDrawable(R.drawable.list_divider);
		matchstock_list.setDivider(dr);
		Drawable drs = this.getResources().getDrawable(R.drawable.none);
		matchstock_list.setSelector(drs);
		matchstock_list.setCacheColorHint(0);
		matchstock_list.setVerticalScrollBarEnabled(false);
	}

	private void initData() {
		// Runs ccgHandler with no parameters, so its doInBackground gets an empty params array;
		// the shown message is displayed while loading and the user may cancel it.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(
				MatchStockDetailActivity.this, "正在加载，请稍后...", ccgHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute();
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
	protected void initialTopViews() {
		// The title text follows flag: "0" gives the weekly title and any other value gives the
		// monthly one, matching the query that ccgHandler picks.
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);

		if (flag.equals("0")) {
			tvTitle.setText("本周明星股");
		} else {
			tvTitle.setText("本月明星股");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		AccountInfo.pagecount = "88";
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	/**
	 * 本周明星股（月明星股）查询
	 */
	private DownloadHandler<ARResponse> ccgHandler = new DownloadHandler<ARResponse>() {
		// Ignores params; the request carries only the user id, and flag decides between the week
		// and month query.
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_client_id", AccountInfo.userId);
			if (flag.equals("0")) {
				response = MatchingManager.getWeekHotStock(
						MatchStockDetailActivity.this, arRequest);
			} else {
				response = MatchingManager.getMonthHotStock(
						MatchStockDetailActivity.this, arRequest);
			}
			return response;
		}

		public void handlerResult(ARResponse result) {
			// An error number of 0 is the only success case; any other value just shows the
			// server's error message.
			if (result.getErroNo() == 0) {
				sdatas.clear();
				// next() walks the response rows in order, and each row becomes one StockWallInfo;
				// starflag is true only when is_free_stock is exactly "1".
				while (result.next()) {
					String stockname = result.getValue("hqzqjc");
					String stockcode = result.getValue("hqzqdm");
					String stockprice = result.getValue("cur_price");
					String stockzf = result.getValue("change_rate");
					String stockzd = result.getValue("change_num");
					boolean starflag = result.getValue("is_free_stock").equals(
							"1");
					StockWallInfo info = new StockWallInfo(stockname, stockcode,
							stockprice, stockzf, stockzd, starflag);
					sdatas.add(info);
				}
				// The header is inflated again on each successful initial load and is attached
				// below through setTitle.
				title = LayoutInflater.from(MatchStockDetailActivity.this)
						.inflate(R.layout.matchstockdetaillistheader, null);
				Tcstock_list.setVisibility(View.VISIBLE);
				matchstock_list.SetLoadingView(true);
				// This path builds a new adapter each time, while the refresh path below reuses
				// radapter and only notifies it.
				radapter = new StockAdapter();
				matchstock_list.setAdapter(radapter);
				matchstock_list
						.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
							@Override
							public void OnRefresh() {
								// Pull-to-refresh repeats the same request and parsing as
								// ccgHandler, but in a plain AsyncTask with no progress dialog.
								new AsyncTask<Void, Void, ARResponse>() {
									@Override
									protected ARResponse doInBackground(
											Void... params) {
										ARResponse response = new ARResponse();
										ARRequest arRequest = new ARRequest();
										arRequest.setParam("i_client_id",
												AccountInfo.userId);
										if (flag.equals("0")) {
											response = MatchingManager
													.getWeekHotStock(MatchStockDetailActivity.this,
															arRequest);
										} else {
											response = MatchingManager
													.getMonthHotStock(
															MatchStockDetailActivity.this,
															arRequest);
										}
										return response;
									}

									@Override
									protected void onPostExecute(
											ARResponse result) {

										if (result.getErroNo() == 0) {
											sdatas.clear();
											while (result.next()) {
												String stockname = result
														.getValue("hqzqjc");
												String stockcode = result
														.getValue("hqzqdm");
												String stockprice = result
														.getValue("cur_price");
												String stockzf = result
														.getValue("change_rate");
												String stockzd = result
														.getValue("change_num");
												boolean starflag = result
														.getValue(
																"is_free_stock")
														.equals("1");
												StockWallInfo info = new StockWallInfo(
														stockname, stockcode,
														stockprice, stockzf,
														stockzd, starflag);
												sdatas.add(info);
											}
											if (radapter != null) {
												radapter.refreshData();
											}
											// Both completion calls run on success and on failure,
											// so the list always leaves its refreshing state.
											matchstock_list.onRefreshComplete();
											matchstock_list
													.onLoadMoreComplete(false);
										} else {
											matchstock_list.onRefreshComplete();
											matchstock_list
													.onLoadMoreComplete(false);
											creatToast(result.getErrorMsg());
										}
										if (radapter != null) {
											// Twenty rows or fewer hide the loading view, and more
											// rows show it: for example, 20 rows give false and 21
											// rows give true.
											if (sdatas.size() <= 20) {
												matchstock_list
														.SetLoadingView(false);
											} else {
												matchstock_list
														.SetLoadingView(true);
											}
										}
									}
								}.execute();
							}
						});
				// The first load passes true to onLoadMoreComplete, while later refreshes pass
				// false.
				matchstock_list.onRefreshComplete();
				matchstock_list.onLoadMoreComplete(true);
				// Clearing the container first keeps a repeated successful load from stacking a
				// second header and list.
				Tcstock_list.removeAllViews();
				Tcstock_list.setTitle(title);
				Tcstock_list.setListView(matchstock_list);
			} else {
				creatToast(result.getErrorMsg());
			}
			// Runs after success and after failure; a failed first load leaves radapter null, so
			// the loading view is left alone.
			if (radapter != null) {
				if (sdatas.size() <= 20) {
					matchstock_list.SetLoadingView(false);
				} else {
					matchstock_list.SetLoadingView(true);
				}
			}
		}
	};

	/**
	 * Reads sdatas directly without copying it, so callers must call notifyDataSetChanged or
	 * refreshData after changing the list.
	 */
	class StockAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public StockAdapter() {
			inflater = (LayoutInflater) MatchStockDetailActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return sdatas.size();
		}

		public void refreshData() {
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the StockWallInfo; callers that need the
			// item index sdatas directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mViewHolder;
			// Inflates and looks up the child views only for a new row; recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.matchstockdetail_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.starstocklayout = (LinearLayout) convertView
						.findViewById(R.id.starstocklayout);
				mViewHolder.star_add = (ImageView) convertView
						.findViewById(R.id.star_add);
				mViewHolder.star_name = (TextView) convertView
						.findViewById(R.id.star_name);
				mViewHolder.star_price = (TextView) convertView
						.findViewById(R.id.star_price);
				mViewHolder.star_zd = (TextView) convertView
						.findViewById(R.id.star_zd);
				mViewHolder.star_code = (TextView) convertView
						.findViewById(R.id.star_code);
				mViewHolder.star_zf = (TextView) convertView
						.findViewById(R.id.star_zf);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// 按涨、停牌、跌设置颜色
			if (sdatas.get(position).isZhang()) {
				// Rows where isZhang is true use a red shade, rows where isTingPai is true use
				// gray, and all other rows use a green shade, applied to all five text fields.
				mViewHolder.star_code.setTextColor(Color.rgb(186, 62, 39));
				mViewHolder.star_name.setTextColor(Color.rgb(186, 62, 39));
				mViewHolder.star_price.setTextColor(Color.rgb(186, 62, 39));
				mViewHolder.star_zd.setTextColor(Color.rgb(186, 62, 39));
				mViewHolder.star_zf.setTextColor(Color.rgb(186, 62, 39));
			} else if (sdatas.get(position).isTingPai()) {
				mViewHolder.star_code.setTextColor(Color.GRAY);
				mViewHolder.star_name.setTextColor(Color.GRAY);
				mViewHolder.star_price.setTextColor(Color.GRAY);
				mViewHolder.star_zd.setTextColor(Color.GRAY);
				mViewHolder.star_zf.setTextColor(Color.GRAY);
			} else {
				mViewHolder.star_code.setTextColor(Color.rgb(38, 115, 8));
				mViewHolder.star_name.setTextColor(Color.rgb(38, 115, 8));
				mViewHolder.star_price.setTextColor(Color.rgb(38, 115, 8));
				mViewHolder.star_zd.setTextColor(Color.rgb(38, 115, 8));
				mViewHolder.star_zf.setTextColor(Color.rgb(38, 115, 8));
			}
			// 判断是否为自选股
			if (sdatas.get(position).isfocus()) {
				mViewHolder.star_add.setBackgroundResource(R.drawable.removeicon);
			} else {
				mViewHolder.star_add.setBackgroundResource(R.drawable.addicon);
			}
			mViewHolder.star_code.setText(sdatas.get(position).getStockcode());
			mViewHolder.star_name.setText(sdatas.get(position).getStockname());
			mViewHolder.star_price
					.setText(sdatas.get(position).getStockprice());
			mViewHolder.star_zd.setText(sdatas.get(position).getStockzd());
			// change_rate is shown with a percent sign appended, so a value of 1.25 displays as
			// "1.25%".
			mViewHolder.star_zf.setText(sdatas.get(position).getStockzf() + "%");

			// Both listeners are replaced on every bind, so a recycled row never keeps the
			// position of the row it showed before.
			final int arg = position;
			mViewHolder.star_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!sdatas.get(arg).isfocus()) {
						// Both branches send a user with status 1 to LoginActivity instead of
						// changing their stock list.
						if (AccountInfo.userstatus == 1) {// 判断用户是否登录
							Intent intent = new Intent(
									MatchStockDetailActivity.this,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else { // 添加自选股
							AsyncDownloadInfo sdif = new AsyncDownloadInfo(
									MatchStockDetailActivity.this,
									"正在添加自选股，请稍后...", addStockHandler);
							sdif.setShow(true);
							sdif.setCancelable(true);
							// Passes the stock code and the row position as strings; the handler
							// returns the position so handlerResult can find the row again.
							sdif.execute(sdatas.get(arg).getStockcode(),
									String.valueOf(arg));
						}
					} else {
						if (AccountInfo.userstatus == 1) {
							Intent intent = new Intent(
									MatchStockDetailActivity.this,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else { // 移除自选股
							AsyncDownloadInfo sdif = new AsyncDownloadInfo(
									MatchStockDetailActivity.this,
									"正在移除自选股，请稍后...", deleteHandler);
							sdif.setShow(true);
							sdif.setCancelable(true);
							sdif.execute(sdatas.get(arg).getStockcode(),
									String.valueOf(arg));

						}
					}
				}
			});
			mViewHolder.starstocklayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping anywhere in the row opens TransactionsHostActivity with the
							// stock's name and code.
							Intent intent = new Intent(
									MatchStockDetailActivity.this,
									TransactionsHostActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("name", sdatas.get(arg)
									.getStockname());
							intent.putExtra("code",
									sdatas.get(arg).getStockcode());
							startActivity(intent);
						}
					});
			return convertView;
		}

		class ViewHolder {
			LinearLayout starstocklayout;
			ImageView star_add;
			TextView star_name;
			TextView star_price;
			TextView star_zf;
			TextView star_zd;
			TextView star_code;

		}

	}

	/**
	 * 自选股-添加
	 */
	private DownloadHandler<String> addStockHandler = new DownloadHandler<String>() {
		// Written by doInBackground and read by handlerResult of this one shared handler instance,
		// so the two steps pass the response through this field.
		ARResponse responseAdd;

		@Override
		public String doInBackground(String... params) {
			String code = params[0];
			String arg = params[1];
			// An empty or null code returns the position without calling addMyStock, so
			// responseAdd keeps whatever value it already held.
			if (code == null || TextUtils.isEmpty(code))
				return arg;
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("code", code);
			responseAdd = MyStockManager.addMyStock(
					MatchStockDetailActivity.this, arRequest);
			return arg;
		}

		@Override
		public void handlerResult(String result) {
			// A change counts as successful only when the error number is 0 and the first row's
			// v_result is 0.
			if (responseAdd.getErroNo() == 0) {
				if (responseAdd.next()) {
					int code = responseAdd.getIntValue("v_result");
					if (code == 0) {
						// Parses the returned position and marks every row with the same stock
						// code; for example, a code listed twice gets both of its rows updated.
						for (int i = 0; i < sdatas.size(); i++) {
							if (sdatas.get(Integer.valueOf(result)).stockcode
									.equals(sdatas.get(i).stockcode)) {
								sdatas.get(i).setFocus(true);
							}

						}
						radapter.notifyDataSetChanged();
						// Tells other screens that the user's stock list changed, passing along
						// the current flag.
						Intent iinfo = new Intent("hcdl.stock.refreshinfo");
						iinfo.putExtra("flag", flag);
						sendBroadcast(iinfo);
					} else {
						Toast.makeText(MatchStockDetailActivity.this,
								"添加自选股错误！", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(MatchStockDetailActivity.this,
						responseAdd.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 自选股-删除
	 */
	private DownloadHandler<String> deleteHandler = new DownloadHandler<String>() {
		ARResponse responseDel;

		@Override
		public String doInBackground(String... params) {
			// Unlike the add handler, this handler does not check the code before sending the
			// delete request.
			String code = params[0];
			String arg = params[1];

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("code", code);
			responseDel = MyStockManager.delMyStock(
					MatchStockDetailActivity.this, arRequest);
			return arg;
		}

		@Override
		public void handlerResult(String result) {
			if (responseDel.getErroNo() == 0) {
				if (responseDel.next()) {
					int code = responseDel.getIntValue("v_result");
					if (code == 0) {
						// Mirrors the add path: every row sharing the code at the returned
						// position is set back to not-focused.
						for (int i = 0; i < sdatas.size(); i++) {
							if (sdatas.get(Integer.valueOf(result)).stockcode
									.equals(sdatas.get(i).stockcode)) {
								sdatas.get(i).setFocus(false);
							}

						}
						radapter.notifyDataSetChanged();
						Intent iinfo = new Intent("hcdl.stock.refreshinfo");
						iinfo.putExtra("flag", flag);
						sendBroadcast(iinfo);
					} else {
						Toast.makeText(MatchStockDetailActivity.this,
								"移除自选股错误！", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(MatchStockDetailActivity.this,
						responseDel.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

}
