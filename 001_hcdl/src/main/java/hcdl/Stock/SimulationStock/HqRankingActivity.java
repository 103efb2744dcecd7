/*
 * Shows a pageable list of ranked stocks fetched through MyStockManager.listRankStock, sorted by
 * the column header the user taps. Three request paths build the same request: initData (run by
 * AsyncDownloadInfo and myStockListHandler), the pull-to-refresh task and the load-more task. All
 * three send sctype from isselect, ordercolumn from seltitle, ordertype from sortOrder and a count
 * of 20. Each converts the response rows into MyStockInfo objects in the shared datas list and
 * hands that list to MyStockAdapter, while pos holds the page number across the paths. Two arrow
 * buttons switch the three value headers between the SORT_COLUMNS and SORT_COLUMNS2 sets, and
 * handlermenu changes the market code in isselect and reloads from page one.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.MyStockInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity state is shared by the header click handler, the two arrow buttons, the list listeners
 * and handlermenu, so all of them must run on the main thread, apart from the doInBackground
 * bodies that read it.
 */
public class HqRankingActivity extends Activity {
	private RefreshListView myStockList;
	private MyStockAdapter myStockdapter;
	/**
	 * The one row list used by the adapter and all three loaders; each successful load clears it
	 * and refills it with that response's rows, so it never holds more than one response at a
	 * time.
	 */
	private List<MyStockInfo> datas = new ArrayList<MyStockInfo>();
	/**
	 * Formats the trade volume with one decimal place, e.g. 12.345678 becomes "12.3".
	 */
	private DecimalFormat df2 = new DecimalFormat("0.0");
	private TextView[] mTextHead;
	/**
	 * Header views in column order. Index i here lines up with index i in SORT_COLUMNS,
	 * SORT_COLUMNS2 and state.
	 */
	private int ids[] = { R.id.hqzx_name, R.id.hqzx_price, R.id.hqzx_zhangfu,
		R.id.hqzx_zhangdie };
	/**
	 * Tags for the first header set. They are looked up again in changeState and in returnSelTag,
	 * which maps each one to the server's ordercolumn code.
	 */
	String SORT_COLUMNS[] = { "stock_name", "newest", "rise_extent", "change_quota" };
	/**
	 * Tags for the second header set, shown after the left arrow is tapped; index 0 is the same
	 * name column as in the first set.
	 */
	String SORT_COLUMNS2[] = { "stock_name", "totalhand", "highest", "lowest" };
	String sortColumn = SORT_COLUMNS[2];
	private int sortOrder = RS_SORT_ASC;
	/**
	 * The value sent as ordertype is the string form of these constants, so requests carry "-1" or
	 * "1".
	 */
	public static final int RS_SORT_ASC = -1;
	public static final int RS_SORT_DESC = 1;
	/**
	 * The sort direction of each header, set to RS_SORT_ASC by initHeads and by each arrow switch;
	 * changeState flips an entry only when the same header is tapped twice in a row.
	 */
	private int state[];
	/**
	 * The ordercolumn code for the server. Its start value "4" matches
	 * returnSelTag("rise_extent"), the column selected in onCreate.
	 */
	private String seltitle = "4";
	/**
	 * The market code sent as sctype. Its start value "2" is the same one handlermenu sets for
	 * message 1, and the row click handler never opens details while it is "1".
	 */
	private String isselect = "2";
	boolean isNum = true;
	/**
	 * The tag of the header tapped last. onCreate's changeState call leaves it empty, so the first
	 * tap on any header keeps that header's current direction.
	 */
	private String oldtag = "";
	private LinearLayout hqzx_bottom;
	private TextView hqtxt01;
	private TextView hqtxt02;
	private TextView hqtxt03;

	private TextView arrmoreleft;
	private TextView arrmoreright;

	/**
	 * Holds the most recently constructed instance; it is set in the constructor and is never
	 * cleared here.
	 */
	public static HqRankingActivity instance = null;

	public static HqRankingActivity getInstance() {
		return instance;
	}

	public HqRankingActivity() {
		instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hqmystock);
		initViews();
		myStockList.initDate();
		// sortOrder is still RS_SORT_ASC at this point, so the first load asks for ordertype "-1",
		// page 1, with no progress display and no refresh mode.
		initData(String.valueOf(sortOrder), false, false);
		// Runs after initViews has built mTextHead, which changeState loops over. It marks the
		// rise_extent header with the down arrow; because oldtag is still empty, the direction is
		// not flipped.
		changeState("rise_extent");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	/**
	 * Reloads with isrefresh "true", so doInBackground requests the current page pos instead of
	 * page 1.
	 */
	public void invisibleOnScreen() {
		initData(String.valueOf(sortOrder), false, true);
	}

	/**
	 * Must run before changeState, which reads mTextHead and state. Each header gets its
	 * SORT_COLUMNS tag, and the two arrays are rebuilt here to match ids.length.
	 */
	private void initHeads() {
		mTextHead = new TextView[ids.length];
		state = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			state[i] = RS_SORT_ASC;
			mTextHead[i] = (TextView) findViewById(ids[i]);
			mTextHead[i].setTag(SORT_COLUMNS[i]);
			// The name header gets no listener in the first set, though the arrow buttons later
			// attach one to all four headers.
			if (i != 0)// 第一列不可排序
				mTextHead[i].setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * Shared by every sortable header: it updates the arrows and sortOrder, maps the tag to
	 * seltitle, then reloads page 1 unless the tag has no server code.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String selTag = v.getTag().toString();
			CJLog.e("==> onClick selTag:" + selTag);
			// changeState must run before oldtag is updated, because it compares the tag against
			// the previous tap to decide whether to flip the direction. For example, tapping
			// "newest" twice gives -1 on the first tap and 1 on the second.
			changeState(selTag);
			seltitle = returnSelTag(selTag);
			CJLog.e("==> onClick seltitle:" + seltitle);
			if (!seltitle.equals("-1")) {
				// 重新加载排行列表
				initData(String.valueOf(sortOrder), false, false);
			}
			// Stored even when no reload happened, so a later tap on the same header still flips
			// the direction.
			oldtag = selTag;
		}
	};

	/**
	 * Turns a header tag into the server's ordercolumn code. "stock_name" and any unknown tag give
	 * "-1", which makes the click handler skip the reload.
	 */
	private String returnSelTag(String selTag) {
		String tag = "-1";
		if (selTag.equals("newest")) {
			tag = "3";
		} else if (selTag.equals("rise_extent")) {
			tag = "4";
		} else if (selTag.equals("change_quota")) {
			tag = "5";
		} else if (selTag.equals("totalhand")) {
			tag = "6";
		} else if (selTag.equals("highest")) {
			tag = "7";
		} else if (selTag.equals("lowest")) {
			tag = "8";
		}

		return tag;
	}

	/**
	 * Walks every header and returns the index whose tag equals selTag, or -1 if none does. The
	 * matching header gets the sortOrder arrow and the corner background; all other headers have
	 * both cleared, so only one arrow shows at a time.
	 */
	private int changeState(String selTag) {
		int which = -1;
		for (int i = 0; i < mTextHead.length; i++) {
			String tag = mTextHead[i].getTag().toString();
			if (tag.equals(selTag)) {
				which = i;
				if (selTag.equals(SORT_COLUMNS[0])) {
					isNum = false;
				} else {
					isNum = true;
				}
				// A flip happens only on a repeated tap. Switching to another header keeps that
				// header's stored direction, which is reset to ascending by initHeads and by the
				// arrow switches.
				if (oldtag.equals(tag)) {
					state[i] *= -1;
				}
				sortOrder = state[i];
				sortColumn = selTag;

				// 设置列标题小三角状态
				mTextHead[i].setBackgroundResource(R.drawable.corner);
				Drawable drawable = null;
				int w, h;
				// sortOrder is always -1 or 1 here, since state holds only those values, so one of
				// the two cases always sets a drawable. setBounds is needed because
				// setCompoundDrawables draws with the bounds it is given.
				switch (sortOrder) {
				case RS_SORT_ASC:
					drawable = getResources().getDrawable(R.drawable.sortdownarrow);
					w = drawable.getIntrinsicWidth();
					h = drawable.getIntrinsicHeight();
					drawable.setBounds(0, 0, w, h);
					mTextHead[i].setCompoundDrawables(null, null, drawable, null);
					break;
				case RS_SORT_DESC:
					drawable = getResources().getDrawable(R.drawable.sortuparrow);
					w = drawable.getIntrinsicWidth();
					h = drawable.getIntrinsicHeight();
					drawable.setBounds(0, 0, w, h);
					mTextHead[i].setCompoundDrawables(null, null, drawable, null);
					break;
				}
			} else {
				mTextHead[i].setCompoundDrawables(null, null, null, null);
				mTextHead[i].setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
			}
		}

		return which;
	}

	/**
	 * The current page number, starting at 1. Pull-to-refresh sets it back to 1, load-more raises
	 * it before the request and lowers it again on an empty or failed response, and handlerResult
	 * resets it for non-refresh loads.
	 */
	private int pos = 1;

	/**
	 * Sets up the arrow buttons and headers before the list exists, and initHeads must run before
	 * any header tap. The refresh and load-more listeners send the same fields as
	 * myStockListHandler.doInBackground, apart from the page they ask for.
	 */
	private void initViews() {
		hqzx_bottom = (LinearLayout) findViewById(R.id.hqzx_bottom);
		hqzx_bottom.setVisibility(View.GONE);

		hqtxt01 = (TextView) findViewById(R.id.hqzx_price);
		hqtxt02 = (TextView) findViewById(R.id.hqzx_zhangfu);
		hqtxt03 = (TextView) findViewById(R.id.hqzx_zhangdie);

		arrmoreleft = (TextView) findViewById(R.id.arrmoreleft);
		arrmoreleft.setText("<");

		arrmoreright = (TextView) findViewById(R.id.arrmoreright);
		arrmoreright.setText(">");
		arrmoreright.setVisibility(View.INVISIBLE);
		// The left arrow shows the second header set. It only retags the headers and tells the
		// adapter to show the other MyStockInfo fields; it sends no request, because each row
		// already holds both sets of values.
		arrmoreleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Every header, including the name column, gets the shared listener here, and all
				// directions go back to ascending.
				for (int i = 0; i < ids.length; i++) {
					state[i] = RS_SORT_ASC;
					mTextHead[i] = (TextView) findViewById(ids[i]);
					mTextHead[i].setTag(SORT_COLUMNS2[i]);
					mTextHead[i].setOnClickListener(mOnClickListener);
				}
				// hqtxt01..03 are the same views as mTextHead[1..3] (the same ids), so this
				// relabels the sortable headers.
				hqtxt01.setText("总手");
				hqtxt02.setText("最高");
				hqtxt03.setText("最低");
				myStockdapter.setIsFirst(false);

				arrmoreright.setVisibility(View.VISIBLE);
				arrmoreleft.setVisibility(View.INVISIBLE);
			}
		});
		// The right arrow does the reverse of the left one, restoring the SORT_COLUMNS tags and
		// the price columns in the adapter.
		arrmoreright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				for (int i = 0; i < ids.length; i++) {
					state[i] = RS_SORT_ASC;
					mTextHead[i] = (TextView) findViewById(ids[i]);
					mTextHead[i].setTag(SORT_COLUMNS[i]);
					mTextHead[i].setOnClickListener(mOnClickListener);
				}

				hqtxt01.setText("最新");
				hqtxt02.setText("涨幅%");
				hqtxt03.setText("涨跌");
				myStockdapter.setIsFirst(true);
				arrmoreright.setVisibility(View.INVISIBLE);
				arrmoreleft.setVisibility(View.VISIBLE);
			}
		});

		initHeads();

		myStockList = (RefreshListView) findViewById(R.id.hqzx_list);
		myStockdapter = new MyStockAdapter();
		myStockList.setAdapter(myStockdapter);

		// Pull-to-refresh always asks for page 1. On success it replaces datas and sets pos back
		// to 1; on error it keeps pos and shows the server's message.
		myStockList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
			@Override
			public void OnRefresh() {
				new AsyncTask<Void, Void, ARResponse>() {

					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse response = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("sctype", isselect);
						arRequest.setParam("ordercolumn", seltitle);
						arRequest.setParam("ordertype", sortOrder);
						arRequest.setParam("count", 20);
						arRequest.setParam("page", 1);
						// 获取排行列表
						response = MyStockManager.listRankStock(HqRankingActivity.this, arRequest);

						return response;
					}

					@Override
					protected void onPostExecute(ARResponse result) {
						// An error number of 0 means success; any other value leaves datas as it
						// was and only ends the refresh animation.
						if (result.getErroNo() == 0) {
							datas.clear();
							pos = 1;;
							while (result.next()) {
								String flag = result.getValue("point_view");
								String stock_code = result.getValue("stk_code");
								String stock_name = result.getValue("stk_name");

								// 大盘指数别名显示
								if (stock_name.equals("深证成份指数")) {
									stock_name = "深证成指";
								} else if (stock_name.equals("沪深300指数")) {
									stock_name = "沪深300";
								} else if (stock_name.equals("成份Ａ股指数")) {
									stock_name = "成份A指";
								} else if (stock_name.equals("深证Ｂ股指数")) {
									stock_name = "深证B指";
								} else if (stock_name.equals("创业板指数P")) {
									stock_name = "创业板指";
								} else if (stock_name.equals("中小板综指")) {
									stock_name = "中小板综";
								}

								String newest = StringUtil.newprice(result
										.getValue("new_price"));

								String rise_extent = "";
								// An empty up_ratio leaves rise_extent as an empty string instead
								// of being formatted.
								if (!result.getValue("up_ratio").equals("")) {
									rise_extent = StringUtil
											.getUnitDouble2(result
													.getValue("up_ratio"));
								}

								String change_quota = StringUtil.getUnitDouble2(result
										.getValue("price_diff"));
								// The volume stays "0" when trade_vol is null, empty, the text
								// "null" or "0". Otherwise it is divided by 1,000,000 and
								// formatted, e.g. "12345678" becomes "12.3" followed by the
								// suffix.
								String zstotalhand = "0";
								String totalhand = result
										.getValue("trade_vol");
								if (totalhand == null || totalhand.equals("")
										|| totalhand.equals("null")
										|| totalhand.equals("0")) {
								} else {
									Double alld = Double.valueOf(totalhand) / 1000000;
									zstotalhand = df2.format(alld) + "万";
								}

								String highest = StringUtil.getUnitDouble2(result
										.getValue("high_price"));
								String lowest = StringUtil.getUnitDouble2(result
										.getValue("low_price"));

								MyStockInfo r = new MyStockInfo("", stock_name,
										stock_code, newest, rise_extent,
										change_quota, highest, lowest,
										zstotalhand, flag);
								datas.add(r);
							}

							if (myStockdapter != null) {
								myStockdapter.refreshData(datas);
							}
							myStockList.onRefreshComplete();
							myStockList.onLoadMoreComplete(false);
						} else {
							myStockList.onRefreshComplete();
							myStockList.onLoadMoreComplete(false);
							Toast.makeText(HqRankingActivity.this, result.getErrorMsg(), 0)
									.show();
						}

						if (myStockdapter != null) {

							// Fewer than 20 rows means the first page was not full, so
							// SetLoadingView gets false; 20 or more gives true. This check runs
							// after both success and error, against whatever datas holds.
							if (datas.size() < 20) {
								myStockList.SetLoadingView(false);
							} else {
								myStockList.SetLoadingView(true);
							}

						}

					}

				}.execute();
			}
		});

		// Load-more asks for the next page and replaces datas with the rows of that response. A
		// response with no rows, or a failed one, puts pos back so the next attempt asks for the
		// same page again.
		myStockList
				.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
					@Override
					public void OnLoadMore() {
						new AsyncTask<Void, Void, ARResponse>() {
							@Override
							protected ARResponse doInBackground(Void... params) {
								// pos is raised on the background thread before the request is
								// built, so the request carries the new page number.
								pos += 1;
								ARResponse response = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("sctype", isselect);
								arRequest.setParam("ordercolumn", seltitle);
								arRequest.setParam("ordertype", sortOrder);
								arRequest.setParam("count", 20);
								arRequest.setParam("page", pos);
								// 获取排行列表
								response = MyStockManager.listRankStock(HqRankingActivity.this,
										arRequest);

								return response;
							}

							@Override
							protected void onPostExecute(ARResponse result) {
								if (result.getErroNo() == 0) {
									// A successful response with zero rows means there is nothing
									// more. datas is kept as it was and the list is told loading
									// is finished.
									if (result.getRowNum() != 0) {
										datas.clear();
										while (result.next()) {
											String flag = result
													.getValue("point_view");
											String stock_code = result
													.getValue("stk_code");
											String stock_name = result
													.getValue("stk_name");
	
											// 大盘指数别名显示
											if (stock_name.equals("深证成份指数")) {
												stock_name = "深证成指";
											} else if (stock_name.equals("沪深300指数")) {
												stock_name = "沪深300";
											} else if (stock_name.equals("成份Ａ股指数")) {
												stock_name = "成份A指";
											} else if (stock_name.equals("深证Ｂ股指数")) {
												stock_name = "深证B指";
											} else if (stock_name.equals("创业板指数P")) {
												stock_name = "创业板指";
											} else if (stock_name.equals("中小板综指")) {
												stock_name = "中小板综";
											}
	
											String newest = StringUtil
													.newprice(result	.getValue("new_price"));
	
											String rise_extent = "";
											if (!result.getValue("up_ratio").equals("")) {
												rise_extent = StringUtil.getUnitDouble2(result.getValue("up_ratio"));
											}
	
											String change_quota = StringUtil
													.getUnitDouble2(result.getValue("price_diff"));
											String zstotalhand = "0";
											String totalhand = result
													.getValue("trade_vol");
	
											if (totalhand == null
													|| totalhand.equals("")
													|| totalhand.equals("null")
													|| totalhand.equals("0")) {
											} else {
												Double alld = Double.valueOf(totalhand) / 1000000;
												zstotalhand = df2.format(alld) + "万";
											}
	
											String highest = StringUtil
													.getUnitDouble2(result.getValue("high_price"));
											String lowest = StringUtil.getUnitDouble2(result.getValue("low_price"));
	
											MyStockInfo r = new MyStockInfo("",
													stock_name, stock_code,
													newest, rise_extent,
													change_quota, highest,
													lowest, zstotalhand, flag);
											datas.add(r);
										}
										
										if (myStockdapter != null) {
											myStockdapter.refreshData(datas);
										}

										// Compares the row count with the number of rows expected
										// up to this page. For example, with pos 2, 35 rows gives
										// 35 < 40 and passes true, while 40 rows passes false.
										if (result.getRowNum() < pos * 20) {
											myStockList.onLoadMoreComplete(true);
										} else {
											myStockList.onLoadMoreComplete(false);
										}
									} else {
										// Undoes the increment made in doInBackground so the page
										// number still matches what is shown.
										pos -= 1;
										Toast.makeText(HqRankingActivity.this,
												"无更多数据！", 0).show();
										myStockList.onLoadMoreComplete(true);
									}

								} else {
									// A failed request also rolls pos back, but passes false,
									// unlike the empty case.
									pos -= 1;
									Toast.makeText(HqRankingActivity.this, result.getErrorMsg(), 0).show();
									myStockList.onLoadMoreComplete(false);
								}

								if (myStockdapter != null) {
									if (datas.size() < 20) {
										myStockList.SetLoadingView(false);
									} else {
										myStockList.SetLoadingView(true);
									}
								}
							}

						}.execute();
					}
				});
	}

	/**
	 * Runs a load through AsyncDownloadInfo and myStockListHandler. num becomes ordertype, isshow
	 * controls setShow and the error toast, and isrefresh chooses between the current page and
	 * page 1. All three travel as strings, so the handler compares against "true" and "false".
	 */
	private void initData(String num, boolean isshow, boolean isrefresh) {
		// getParent() is used as the context for the loader, not this activity.
		final AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
				"正在加载自选股，请稍后...", myStockListHandler);
		sdif.setShow(isshow);
		sdif.setCancelable(true);
		sdif.execute(new String[] { num, String.valueOf(isshow),
				String.valueOf(isrefresh) });
	}

	/**
	 * 股票排行列表
	 */
	private DownloadHandler<ayncTaskModel> myStockListHandler = new DownloadHandler<ayncTaskModel>() {

		// Runs with the model built in doInBackground below. On success it clears datas and
		// refills it from the response rows; otherwise it only stops the list animations.
		@Override
		public void handlerResult(ayncTaskModel result) {
			if (result.getResponse() != null
					&& result.getResponse().getErroNo() == 0) {
				datas.clear();
				
				// For a non-refresh load (the isrefresh "false" string) the list shows page 1
				// again, so pos goes back to 1; a refresh load keeps pos.
				if (result.getPamar02().equals("false")) {
					pos = 1;
				}
				while (result.getResponse().next()) {
					String flag = result.getResponse().getValue("point_view");
					String stock_code = result.getResponse().getValue("stk_code");
					String stock_name = result.getResponse().getValue("stk_name");
					// 大盘指数别名显示
					if (stock_name.equals("深证成份指数")) {
						stock_name = "深证成指";
					} else if (stock_name.equals("沪深300指数")) {
						stock_name = "沪深300";
					} else if (stock_name.equals("成份Ａ股指数")) {
						stock_name = "成份A指";
					} else if (stock_name.equals("深证Ｂ股指数")) {
						stock_name = "深证B指";
					} else if (stock_name.equals("创业板指数P")) {
						stock_name = "创业板指";
					} else if (stock_name.equals("中小板综指")) {
						stock_name = "中小板综";
					}

					String newest = StringUtil.newprice(result.getResponse().getValue("new_price"));

					String rise_extent = "";
					if (!result.getResponse().getValue("up_ratio").equals("")) {
						rise_extent = StringUtil.getUnitDouble2(result.getResponse().getValue("up_ratio"));
					}

					String change_quota = StringUtil.getUnitDouble2(result
							.getResponse().getValue("price_diff"));
					String zstotalhand = "0";
					String totalhand = result.getResponse().getValue("trade_vol");

					if (totalhand == null || totalhand.equals("") || totalhand.equals("null") || totalhand.equals("0")) {
					} else {
						Double alld = Double.valueOf(totalhand) / 1000000;
						zstotalhand = df2.format(alld) + "万";
					}

					String highest = StringUtil.getUnitDouble2(result
							.getResponse().getValue("high_price"));
					String lowest = StringUtil.getUnitDouble2(result
							.getResponse().getValue("low_price"));

					MyStockInfo r = new MyStockInfo("", stock_name, stock_code,
							newest, rise_extent, change_quota, highest, lowest,
							zstotalhand, flag);
					datas.add(r);
				}

				if (myStockdapter != null) {
					myStockdapter.refreshData(datas);
				}
				myStockList.onRefreshComplete();
				myStockList.onLoadMoreComplete(false);
			} else {
				myStockList.onRefreshComplete();
				myStockList.onLoadMoreComplete(false);
				// The error toast appears only for loads started with isshow "true". A null
				// response falls into this branch too.
				if (result.getPamar01().equals("true")) {
					Toast.makeText(HqRankingActivity.this,
							result.getResponse().getErrorMsg(), 0).show();
				}
			}

			if (myStockdapter != null) {
				// Non-refresh loads use the same 20-row rule as pull-to-refresh. Refresh loads
				// also pass false when the count is above 20 but below pos*20: for example, with
				// pos 3, 45 rows gives false, 60 gives true, and exactly 20 gives true.
				if (result.getPamar02().equals("false")) {
					if (datas.size() < 20) {
						myStockList.SetLoadingView(false);
					} else {
						myStockList.SetLoadingView(true);
					}
				} else {
					if (datas.size() > 20 && datas.size() < (pos * 20)) {
						myStockList.SetLoadingView(false);
					} else if (datas.size() < 20) {
						myStockList.SetLoadingView(false);
					} else {
						myStockList.SetLoadingView(true);
					}
				}
			}
		}

		@Override
		public ayncTaskModel doInBackground(String... params) {
			String flag = params[0];
			String isshow = params[1];
			String isrefresh = params[2];
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("sctype", isselect);
			CJLog.e("=============>sctype: "+isselect);
			arRequest.setParam("ordercolumn", seltitle);
			CJLog.e("=============>ordercolumn: "+seltitle);
			arRequest.setParam("ordertype", flag);
			CJLog.e("=============>ordertype: "+flag);
			
			// A refresh asks again for the current page pos; any other load asks for page 1.
			if (isrefresh.equals("true")) {
				arRequest.setParam("count", 20);
				arRequest.setParam("page", pos);
				CJLog.e("=============>pos: "+pos);
			} else {
				arRequest.setParam("count", 20);
				arRequest.setParam("page", 1);
			}
			CJLog.e("=============>isrefresh: "+isrefresh);
			// 获取排行列表
			response = MyStockManager.listRankStock(HqRankingActivity.this,
					arRequest);
			
			// Carries isshow and isrefresh back as strings so handlerResult can pick the error
			// toast and the pos reset.
			ayncTaskModel aynctaskmodel = new ayncTaskModel(response, isshow,
					isrefresh, "");
			return aynctaskmodel;
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows datas as rows of the list. isfirst chooses whether the three value cells show price,
	 * change and change amount, or volume, high and low.
	 */
	class MyStockAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MyStockAdapter() {

		}

		/**
		 * The callers pass the activity's own datas list, so this assignment keeps the adapter and
		 * the activity on the same list before the redraw.
		 */
		public void refreshData(List<MyStockInfo> data) {
			datas = data;
			notifyDataSetChanged();
		}

		/**
		 * Null observers are ignored instead of being passed to BaseAdapter.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		boolean isfirst = true;

		public void setIsFirst(boolean fag) {
			isfirst = fag;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		/**
		 * Returns the position itself, not the MyStockInfo; rows are read from datas by index in
		 * getView.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the recycled row through ViewHolder, so every branch below sets each color, text
		 * and icon again; skipping one would leave values from a row shown earlier.
		 */
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder mViewHolder;

			final int arg = position;

			if (v == null) {
				v = inflater.inflate(R.layout.hqmystock_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.hqmystocklayout = (LinearLayout) v
						.findViewById(R.id.hqmystocklayout);
				mViewHolder.mystock_icon = (Button) v
						.findViewById(R.id.hqmystock_icon);
				mViewHolder.mystock_iconlayout = (LinearLayout) v
						.findViewById(R.id.hqmystock_iconlayout);
				mViewHolder.mystock_name = (TextView) v
						.findViewById(R.id.hqmystock_name);
				mViewHolder.mystock_code = (TextView) v
						.findViewById(R.id.hqmystock_code);
				mViewHolder.mystock_price = (TextView) v
						.findViewById(R.id.hqmystock_price);
				mViewHolder.mystock_zhangfu = (TextView) v
						.findViewById(R.id.hqmystock_zhangfu);
				mViewHolder.mystock_zhangdie = (TextView) v
						.findViewById(R.id.hqmystock_zhangdie);
				v.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) v.getTag();
			}
			mViewHolder.mystock_iconlayout.setVisibility(View.VISIBLE);
			// 涨跌颜色
			if (datas.get(position).stockzf != null
					&& !datas.get(position).stockzf.equals("")) {
				// The color depends on stockzf: a leading "-" gives rgb(38,115,8), exactly "0.00"
				// gives gray, any other non-empty value gives rgb(226,90,103), and null or empty
				// gives gray.
				if (datas.get(position).stockzf.substring(0, 1).equals("-")) {

					mViewHolder.mystock_name.setTextColor(Color.rgb(38, 115, 8));
					mViewHolder.mystock_code.setTextColor(Color.rgb(38, 115, 8));
					mViewHolder.mystock_price
							.setTextColor(Color.rgb(38, 115, 8));
					mViewHolder.mystock_zhangfu.setTextColor(Color.rgb(
							38, 115, 8));
					mViewHolder.mystock_zhangdie.setTextColor(Color.rgb(38,
							115, 8));
				} else if (datas.get(position).stockzf.equals("0.00")) {
					mViewHolder.mystock_name.setTextColor(Color.GRAY);
					mViewHolder.mystock_code.setTextColor(Color.GRAY);
					mViewHolder.mystock_price.setTextColor(Color.GRAY);
					mViewHolder.mystock_zhangfu.setTextColor(Color.GRAY);
					mViewHolder.mystock_zhangdie.setTextColor(Color.GRAY);

				} else {
					mViewHolder.mystock_name
							.setTextColor(Color.rgb(226, 90, 103));
					mViewHolder.mystock_code
							.setTextColor(Color.rgb(226, 90, 103));
					mViewHolder.mystock_price.setTextColor(Color.rgb(
							226, 90, 103));
					mViewHolder.mystock_zhangfu.setTextColor(Color.rgb(226,
							90, 103));
					mViewHolder.mystock_zhangdie.setTextColor(Color.rgb(226,
							90, 103));

				}
			} else {
				mViewHolder.mystock_name.setTextColor(Color.GRAY);
				mViewHolder.mystock_code.setTextColor(Color.GRAY);
				mViewHolder.mystock_price.setTextColor(Color.GRAY);
				mViewHolder.mystock_zhangfu.setTextColor(Color.GRAY);
				mViewHolder.mystock_zhangdie.setTextColor(Color.GRAY);

			}

			// 表态
			if (datas.get(position).state != null&& !datas.get(position).state.equals("")
					&& !datas.get(position).state.equals("null")) {
				// The state scores "2", "1", "0", "-1" and "-2" each set their own label, arrow
				// and background. Any other value, and null, empty or "null", falls back to the
				// same look as "0".
				String score = datas.get(position).state;
				if (score.equals("2")) { // 偏多2
					mViewHolder.mystock_icon.setText("看涨");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_sjt), null, null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_zhang);
				} else if (score.equals("1")) {// 偏多1
					mViewHolder.mystock_icon.setText("乐观");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_sjt), null, null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_lg);
				} else if (score.equals("0")) {// 中性
					mViewHolder.mystock_icon.setText("中性");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_zjt), null, null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_zx);
				} else if (score.equals("-1")) {// 偏空1
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_js);
					mViewHolder.mystock_icon.setText("谨慎");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_xjt), null, null);
				} else if (score.equals("-2")) {// 偏空2
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_die);
					mViewHolder.mystock_icon.setText("看跌");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_xjt), null, null);
				} else {
					mViewHolder.mystock_icon.setText("中性");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_zjt), null, null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_zx);
				}
			} else {
				mViewHolder.mystock_icon.setText("中性");
				mViewHolder.mystock_icon
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources().getDrawable(
										R.drawable.newstock_zjt), null, null);
				mViewHolder.mystock_icon
						.setBackgroundResource(R.drawable.newstock_zx);
			}

			mViewHolder.mystock_name.setText(datas.get(position).stockname);
			mViewHolder.mystock_code.setText(datas.get(position).stockcode);
			// 隐藏或者显示最新，涨幅，涨跌，总手，高点，低点数据
			if (isfirst) {
				// isfirst is changed by the arrow buttons through setIsFirst, which also redraws
				// the list.
				mViewHolder.mystock_price
						.setText(datas.get(position).stockprice);
				mViewHolder.mystock_zhangfu
						.setText(datas.get(position).stockzf);
				mViewHolder.mystock_zhangdie
						.setText(datas.get(position).stockzd);
			} else {
				mViewHolder.mystock_price
						.setText(datas.get(position).stockallhand);
				mViewHolder.mystock_zhangfu
						.setText(datas.get(position).stockhigh);
				mViewHolder.mystock_zhangdie
						.setText(datas.get(position).stocklow);
			}

			// A new listener is attached on each bind, and it reads datas at that moment through
			// arg.
			mViewHolder.hqmystocklayout
					.setOnClickListener(new View.OnClickListener() {
						// 点击跳转到详情界面
						@Override
						public void onClick(View v) {
							// Details open only when isselect is not "1" and the code is neither
							// "399300" nor "399001". Code "000001" is blocked only when the name
							// also equals the given index name; a stock with that code and another
							// name still opens.
							if (!isselect.equals("1")
									&& (!datas.get(arg).stockcode
											.equals("399300"))
									&& ((!datas.get(arg).stockcode
											.equals("000001"))
									|| (!datas.get(arg).stockname.equals("上证指数")))
									&& (!datas.get(arg).stockcode
											.equals("399001"))) {
								CJLog.print("============code: "
										+ datas.get(arg).stockcode);
								Intent intent = new Intent(
										HqRankingActivity.this,
										TransactionsHostActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("code", datas.get(arg).stockcode);
								intent.putExtra("name", datas.get(arg).stockname);

								startActivity(intent);
							}
						}
					});
			return v;
		}

		/**
		 * Cached child views of one inflated row, kept in the row's tag.
		 */
		class ViewHolder {
			LinearLayout hqmystocklayout;
			TextView mystock_name;
			TextView mystock_code;
			TextView mystock_price;
			TextView mystock_zhangfu;
			TextView mystock_zhangdie;
			Button mystock_icon;
			LinearLayout mystock_iconlayout;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	/**
	 * Each message code 1 to 5 sets the market code in isselect ("2", "3", "6", "5", "4"), shows
	 * that market's label, resets the list with initDate and reloads page 1 in the current sort
	 * order. Any other code does nothing.
	 */
	public Handler handlermenu = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				Toast.makeText(HqRankingActivity.this, "沪深A股", 0).show();
				isselect = "2";
				myStockList.initDate();
				initData(String.valueOf(sortOrder), false, false);
				break;
			case 2:
				Toast.makeText(HqRankingActivity.this, "上证A股", 0).show();
				isselect = "3";
				myStockList.initDate();
				initData(String.valueOf(sortOrder), false, false);
				break;
			case 3:
				Toast.makeText(HqRankingActivity.this, "创业板", 0).show();
				isselect = "6";
				myStockList.initDate();
				initData(String.valueOf(sortOrder), false, false);
				break;
			case 4:
				Toast.makeText(HqRankingActivity.this, "中小板", 0).show();
				isselect = "5";
				myStockList.initDate();
				initData(String.valueOf(sortOrder), false, false);
				break;
			case 5:
				Toast.makeText(HqRankingActivity.this, "深圳A股", 0).show();
				isselect = "4";
				myStockList.initDate();
				initData(String.valueOf(sortOrder), false, false);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
