/*
 * Shows a paged list of recent trades made by other users, filtered by a star-level string read
 * from the intent extra "flag", and lets the user add or remove each row's stock from a personal
 * watch list. Rows come from DynamicsManager.getDynamicsList as an ARResponse cursor; each row is
 * mapped to a DcontentInfo and stored in the shared cdatas list, which the inner adapter renders
 * directly. The page counter pos and the filter starNo are shared by every loader. A full reload
 * (first load, pull-to-refresh or a filter change) clears cdatas and sets pos to 1. Load-more
 * raises pos and appends, and it lowers pos again when a page comes back empty or fails.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.buz.DynamicsManager;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.DcontentInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.RefreshListView;
import hcdl.Stock.SimulationStock.view.RefreshListView.IOnLoadMoreListener;
import hcdl.Stock.SimulationStock.view.RefreshListView.IOnRefreshListener;

import java.util.ArrayList;

/**
 * Extends TopTitleActivity, whose title-bar widgets are set up in initialTopViews, and acts as
 * click listener for the back button id.
 */
public class DynamicsActivity extends TopTitleActivity  implements OnClickListener {
	/**
	 * Custom list that raises the pull-to-refresh and load-more callbacks wired in iniDate.
	 */
	private RefreshListView staruser_list;
	public enum StarType {
		FIVESTAR, FOURSTAR, THREESTAR
	};

	// 股星用户PopupWindow
	private PopupWindow pwHeadMenu;
	/**
	 * Content view of the filter popup; only initHeadMenu assigns it.
	 */
	private View headMenu;

	/**
	 * Rows on screen, shared by the adapter and every loader; the adapter reads this field
	 * directly, so any change shows once notifyDataSetChanged runs.
	 */
	private ArrayList<DcontentInfo> cdatas = new ArrayList<DcontentInfo>();

	private contentAdapter cadapter;
	private Button staruserlayout;
	/**
	 * Filter sent as the "star" request parameter: "-1" for all users, or "5", "4" or "3" for a
	 * star level; onCreate overwrites it with the intent extra, which may be null.
	 */
	private String starNo = "-1";
	/**
	 * Number of the last page loaded, with 20 rows per page; after a full reload it is 1, so the
	 * next load-more asks for page 2.
	 */
	private int pos = 1;// 页面计数器
	/**
	 * Sent as the "flag" extra of the watch-list broadcast; being private and never assigned here,
	 * it stays null.
	 */
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamics);
		// Writes a static shared value; the requests built in this class pass their own count of
		// 20 instead.
		AccountInfo.pagecount = "30";
		/* 传递的获取股星用户类型标识 */
		starNo = getIntent().getStringExtra("flag");
		// Order matters: initViews uses starNo for the button text, and iniDate creates the
		// adapter that initData's handler later fills.
		initViews();
		iniDate();
		initData();
	}
		
	private void initViews() {
		staruserlayout = (Button) findViewById(R.id.staruserlayout);
		staruser_list = (RefreshListView) findViewById(R.id.staruser_list);
		staruser_list.setVerticalScrollBarEnabled(false);
		staruser_list.setBackgroundResource(R.drawable.defaultbgd);
		Drawable dr = getResources().getDrawable(R.drawable.listline2);
		staruser_list.setDivider(dr);

		Drawable drs = getResources().getDrawable(R.drawable.none);
		staruser_list.setSelector(drs);		
		
		staruser_list.setCacheColorHint(0);		
		// The extra can be absent, hence the null check; values other than "5", "4" and "3", such
		// as "-1", leave the layout's own button text in place.
		if (starNo != null) {
			if (starNo.equals("5")) {
				staruserlayout.setText("五星用户最新买入");
			} else if (starNo.equals("4")) {
				staruserlayout.setText("四星用户最新买入");
			} else if (starNo.equals("3")) {
				staruserlayout.setText("三星用户最新买入");
			}
		}

	}

	/**
	 * Attaches the adapter and wires the pull-to-refresh and load-more callbacks, each of which
	 * runs its own AsyncTask.
	 */
	private void iniDate() {
		cadapter = new contentAdapter();
		staruser_list.setAdapter(cadapter);
		staruser_list.setOnRefreshListener(new IOnRefreshListener() {

			@Override
			public void OnRefresh() {
				// The request runs in doInBackground on a worker thread; onPostExecute then
				// updates cdatas and the list on the UI thread.
				new AsyncTask<Void, Void, ARResponse>() {

					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse response = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", AccountInfo.userId);
						// Refresh always asks for page 1 with 20 rows, whatever page was loaded
						// before.
						arRequest.setParam("page", 1);
						arRequest.setParam("count", 20);
						arRequest.setParam("star", starNo);

						response = DynamicsManager.getDynamicsList(
								DynamicsActivity.this, arRequest);
						return response;
					}

					@Override
					protected void onPostExecute(ARResponse result) {
						// An error number of 0 means the server call succeeded; any other value
						// shows the server's message as a toast.
						if (result.getErroNo() == 0) {
							// Clearing first makes refresh replace the rows instead of appending;
							// resetting pos makes the next load-more ask for page 2.
							cdatas.clear();
							pos = 1;
							// next() moves the cursor to the following row, and getValue reads a
							// column of that current row.
							while (result.next()) {
								DcontentInfo d;
								String imgurl = result
										.getValue("personal_image");
								String newprice = result.getValue("hqzjcj");
								String stockname = result.getValue("hqzqjc");
								String stock_code = result
										.getValue("stock_code");
								String transaction_date = result
										.getValue("transaction_date");
								String transaction_time = result
										.getValue("transaction_time");
								// The raw time string is reformatted by DateUtil before it is
								// stored, so rows hold the display form.
								transaction_time = DateUtil
										.StrToString2(transaction_time);
								String transaction_price = result
										.getValue("transaction_price");
								String entrust_direction = result
										.getValue("entrust_direction");
								String is_free_stock = result
										.getValue("is_free_stock");
								String star_client_id = result
										.getValue("star_client_id");
								String nickname = result.getValue("nickname");
								String userpm = result.getValue("year_rank");
								String levelid = result.getValue("level_id");

								// Arguments are positional and must match DcontentInfo's
								// constructor order; the trailing empty string fills its last
								// parameter.
								d = new DcontentInfo(star_client_id, nickname,
										stockname, imgurl, stock_code,
										entrust_direction, transaction_price,
										newprice, transaction_date,
										transaction_time, levelid,
										is_free_stock, userpm, "");
								cdatas.add(d);

							}
							if (cadapter != null){
								cadapter.refreshData(cdatas);
							}
							// Both indicators are ended on success and on failure, so the list
							// never stays in a loading state.
							staruser_list.onRefreshComplete();
							staruser_list.onLoadMoreComplete(false);
						} else {
							staruser_list.onRefreshComplete();
							staruser_list.onLoadMoreComplete(false);
							Toast.makeText(DynamicsActivity.this,
									result.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						// Switches the loading footer on only when the list holds at least one
						// full page; for example, 15 rows switches it off and 20 or more switch it
						// on.
						if (cadapter != null) {
							if (cdatas.size() < 20) {
								staruser_list.SetLoadingView(false);
							} else {
								staruser_list.SetLoadingView(true);
							}
						}
					}
				}.execute();

			}
		});
		// Load-more appends the next page to the rows already shown.
		staruser_list.setOnLoadMoreListener(new IOnLoadMoreListener() {

			@Override
			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>() {

					@Override
					protected ARResponse doInBackground(Void... params) {
						// Raised before the request, so with pos at 1 this call asks for page 2.
						pos++;
						ARResponse response = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", AccountInfo.userId);
						arRequest.setParam("page", pos);
						arRequest.setParam("count", 20);
						arRequest.setParam("star", starNo);

						response = DynamicsManager.getDynamicsList(
								DynamicsActivity.this, arRequest);
						return response;
					}

					@Override
					protected void onPostExecute(ARResponse result) {
						if (result.getErroNo() == 0) {
							// Zero rows marks the end of the data: pos goes back to the last page
							// actually loaded, and only this branch passes true to
							// onLoadMoreComplete.
							if (result.getRowNum() != 0) {
								while (result.next()) {
									DcontentInfo d;
									String imgurl = result
											.getValue("personal_image");
									String newprice = result.getValue("hqzjcj");
									String stockname = result
											.getValue("hqzqjc");
									String stock_code = result
											.getValue("stock_code");
									String transaction_date = result
											.getValue("transaction_date");
									String transaction_time = result
											.getValue("transaction_time");
									transaction_time = DateUtil
											.StrToString2(transaction_time);
									String transaction_price = result
											.getValue("transaction_price");
									String entrust_direction = result
											.getValue("entrust_direction");
									String is_free_stock = result
											.getValue("is_free_stock");
									String star_client_id = result
											.getValue("star_client_id");
									String nickname = result
											.getValue("nickname");
									String userpm = result
											.getValue("year_rank");
									String levelid = result
											.getValue("level_id");

									d = new DcontentInfo(star_client_id,
											nickname, stockname, imgurl,
											stock_code, entrust_direction,
											transaction_price, newprice,
											transaction_date, transaction_time,
											levelid, is_free_stock, userpm, "");
									cdatas.add(d);
								}
								if (cadapter != null) {
									cadapter.refreshData(cdatas);
								}
								staruser_list.onLoadMoreComplete(false);
							} else {
								// Example: pos was 2 and page 2 came back empty, so pos returns to
								// 1 and a later load-more asks for page 2 again.
								pos--;
								Toast.makeText(DynamicsActivity.this, "无更多数据！",
										Toast.LENGTH_SHORT).show();
								staruser_list.onLoadMoreComplete(true);
							}

						} else {
							// A failed call also rolls back the counter, so a retry requests the
							// same page.
							pos--;
							Toast.makeText(DynamicsActivity.this,
									result.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
							staruser_list.onLoadMoreComplete(false);
						}
						if (cadapter != null) {
							// The test uses the total row count, so once a full first page is on
							// screen, the footer stays on after any load-more.
							if (cdatas.size() < 20) {
								staruser_list.SetLoadingView(false);
							} else {
								staruser_list.SetLoadingView(true);
							}
						}
					}
				}.execute();
			}
		});
		// Puts both list indicators in their idle state before the first load starts.
		staruser_list.onRefreshComplete();
		staruser_list.onLoadMoreComplete(false);
	}

	/**
	 * Reloads page 1 with the current starNo through changeListHandler; the filter menu items call
	 * it after they change starNo.
	 */
	private void changeData() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,
				"正在加载，请稍后...", changeListHandler);
		// Both list loaders pass setShow(false), while the watch-list actions pass true.
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();

	}

	/**
	 * First load at startup, done through dynamicsListHandler with the starNo taken from the
	 * intent.
	 */
	private void initData() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,
				"正在加载，请稍后...", dynamicsListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();

	}

	/**
	 * Loader for the first page: doInBackground builds the page-1 request, and handlerResult
	 * replaces cdatas with the rows, just as the refresh task does.
	 */
	private DownloadHandler<ARResponse> dynamicsListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				cdatas.clear();
				pos = 1;
				while (result.next()) {
					DcontentInfo d;
					String imgurl = result.getValue("personal_image");
					String newprice = result.getValue("hqzjcj");
					String stockname = result.getValue("hqzqjc");
					String stock_code = result.getValue("stock_code");
					String transaction_date = result
							.getValue("transaction_date");
					String transaction_time = result
							.getValue("transaction_time");
					transaction_time = DateUtil.StrToString2(transaction_time);
					String transaction_price = result
							.getValue("transaction_price");
					String entrust_direction = result
							.getValue("entrust_direction");
					String is_free_stock = result.getValue("is_free_stock");
					String star_client_id = result.getValue("star_client_id");
					String nickname = result.getValue("nickname");
					String userpm = result.getValue("year_rank");
					String levelid = result.getValue("level_id");

					d = new DcontentInfo(star_client_id, nickname, stockname,
							imgurl, stock_code, entrust_direction,
							transaction_price, newprice, transaction_date,
							transaction_time, levelid, is_free_stock, userpm,
							"");
					cdatas.add(d);

				}
				if (cadapter != null) {
					cadapter.refreshData(cdatas);
				}
				staruser_list.onRefreshComplete();
				staruser_list.onLoadMoreComplete(false);
			} else {
				staruser_list.onRefreshComplete();
				staruser_list.onLoadMoreComplete(false);
				Toast.makeText(DynamicsActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if (cadapter != null) {
				if (cdatas.size() < 20) {
					staruser_list.SetLoadingView(false);
				} else {
					staruser_list.SetLoadingView(true);
				}
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("page", 1);
			arRequest.setParam("count", 20);
			arRequest.setParam("star", starNo);

			response = DynamicsManager.getDynamicsList(DynamicsActivity.this,
					arRequest);
			return response;
		}
	};
	/**
	 * Same request and row mapping as dynamicsListHandler; the only difference is that the footer
	 * check at the end tests cdatas rather than the adapter for null.
	 */
	private DownloadHandler<ARResponse> changeListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				cdatas.clear();
				pos = 1;
				while (result.next()) {
					DcontentInfo d;
					String imgurl = result.getValue("personal_image");
					String newprice = result.getValue("hqzjcj");
					String stockname = result.getValue("hqzqjc");
					String stock_code = result.getValue("stock_code");
					String transaction_date = result
							.getValue("transaction_date");
					String transaction_time = result
							.getValue("transaction_time");
					transaction_time = DateUtil.StrToString2(transaction_time);
					String transaction_price = result
							.getValue("transaction_price");
					String entrust_direction = result
							.getValue("entrust_direction");
					String is_free_stock = result.getValue("is_free_stock");
					String star_client_id = result.getValue("star_client_id");
					String nickname = result.getValue("nickname");
					String userpm = result.getValue("year_rank");
					String levelid = result.getValue("level_id");

					d = new DcontentInfo(star_client_id, nickname, stockname,
							imgurl, stock_code, entrust_direction,
							transaction_price, newprice, transaction_date,
							transaction_time, levelid, is_free_stock, userpm,
							"");
					cdatas.add(d);

				}
				if (cadapter != null) {
					cadapter.refreshData(cdatas);
				}
				staruser_list.onRefreshComplete();
				staruser_list.onLoadMoreComplete(false);
			} else {
				staruser_list.onRefreshComplete();
				staruser_list.onLoadMoreComplete(false);
				Toast.makeText(DynamicsActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if (cdatas != null) {
				if (cdatas.size() < 20) {
					staruser_list.SetLoadingView(false);
				} else {
					staruser_list.SetLoadingView(true);
				}
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("page", 1);
			arRequest.setParam("count", 20);
			arRequest.setParam("star", starNo);

			response = DynamicsManager.getDynamicsList(DynamicsActivity.this,
					arRequest);
			return response;
		}
	};

	private void hidePopupWindow() {
		// Dismisses only when the popup exists and is showing, so it is harmless to call before
		// initHeadMenu has run.
		if (pwHeadMenu != null && pwHeadMenu.isShowing()) {
			pwHeadMenu.dismiss();
		}
	}

	// 初始化顶部弹出菜单
	private void initHeadMenu() {
		headMenu = LayoutInflater.from(this).inflate(R.layout.staruser_menu,
				null);
		// Anchored content is the star-user button; the true argument makes the popup focusable,
		// and together with outside touches and a background drawable, a tap outside closes it.
		pwHeadMenu = new PopupWindow(staruserlayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		pwHeadMenu.setContentView(headMenu);
		pwHeadMenu.setTouchable(true);
		pwHeadMenu.setOutsideTouchable(true);
		pwHeadMenu.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// On dismiss, the button gets the openicon2 drawable back on its right side.
				staruserlayout.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.openicon2, 0);
			}
		});
		pwHeadMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		TextView tvHeadMenuItem0 = (TextView) headMenu
				.findViewById(R.id.staruser_menu_item0);
		TextView tvHeadMenuItem1 = (TextView) headMenu
				.findViewById(R.id.staruser_menu_item1);
		TextView tvHeadMenuItem2 = (TextView) headMenu
				.findViewById(R.id.staruser_menu_item2);
		TextView tvHeadMenuItem3 = (TextView) headMenu
				.findViewById(R.id.staruser_menu_item3);
		// Each menu item sets starNo before calling changeData so the request uses the new filter,
		// updates the button text, closes the popup, and resets the list through initDate before
		// reloading.
		tvHeadMenuItem0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				starNo = "-1";
				staruserlayout.setText("所有用户最新买入");
				hidePopupWindow();
				staruser_list.initDate();
				changeData();
			}
		});
		tvHeadMenuItem1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				starNo = "5";
				staruserlayout.setText("五星用户最新买入");
				hidePopupWindow();
				staruser_list.initDate();
				changeData();
			}
		});
		tvHeadMenuItem2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				starNo = "4";
				staruserlayout.setText("四星用户最新买入");
				hidePopupWindow();
				staruser_list.initDate();
				changeData();
			}
		});
		tvHeadMenuItem3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				starNo = "3";
				staruserlayout.setText("三星用户最新买入");
				hidePopupWindow();
				staruser_list.initDate();
				changeData();
			}
		});
	}

	/**
	 * Renders cdatas into rows and handles each row's avatar, watch-list toggle and row taps.
	 */
	class contentAdapter extends BaseAdapter {
		// 声明布局加载器
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		public contentAdapter() {

		}

		/**
		 * Callers pass cdatas itself, so the assignment keeps the same list and the notify call is
		 * what redraws the rows.
		 */
		public void refreshData(ArrayList<DcontentInfo> ldatas) {
			cdatas = ldatas;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holds a row's child views so that recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			LinearLayout citemlayout;
			ImageView userimg;
			Button dc_pm;
			ImageView dc_focus;
			TextView stockname;
			TextView stockno;
			TextView stockflag;
			TextView stockmpice;
			TextView stockdprice;
			TextView stockdate;
			TextView stocktime;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are skipped and never reach the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Final copy of the position that the click listeners use to look up their row when
			// tapped; new listeners are set on each getView, so a recycled view always points at
			// its current row.
			final int arg = position;
			ViewHolder mViewHolder;
			// A view is inflated and its holder built only when there is no recycled view;
			// otherwise the holder comes back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dcontent_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.citemlayout = (LinearLayout) convertView
						.findViewById(R.id.citemlayout);
				mViewHolder.userimg = (ImageView) convertView
						.findViewById(R.id.dc_img);
				mViewHolder.dc_pm = (Button) convertView
						.findViewById(R.id.dc_pm);
				mViewHolder.dc_focus = (ImageView) convertView
						.findViewById(R.id.dc_focus);
				mViewHolder.stockname = (TextView) convertView
						.findViewById(R.id.dc_name);
				mViewHolder.stockno = (TextView) convertView
						.findViewById(R.id.dc_no);
				mViewHolder.stockflag = (TextView) convertView
						.findViewById(R.id.dc_czfx);
				mViewHolder.stockmpice = (TextView) convertView
						.findViewById(R.id.dc_mprice);
				mViewHolder.stockdprice = (TextView) convertView
						.findViewById(R.id.dc_dprice);
				mViewHolder.stockdate = (TextView) convertView
						.findViewById(R.id.dc_date);
				mViewHolder.stocktime = (TextView) convertView
						.findViewById(R.id.dc_time);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows whose icon URL is null show the default icon. When a URL is present, the view is
			// tagged with it and reset to the default icon before the load starts.
			if (cdatas.get(position).userIconUrl != null) {
				ImageView imageView = mViewHolder.userimg;
				imageView.setTag(cdatas.get(position).userIconUrl);
				imageView.setImageResource(R.drawable.icon_default);
				asyncImageLoader.loadImage(
						cdatas.get(position).userIconUrl, imageView, "1");

			} else {
				mViewHolder.userimg.setTag("");
				mViewHolder.userimg.setImageResource(R.drawable.icon_default);
			}
			// These fields are put as they are into the row's views, with no formatting.
			mViewHolder.dc_pm.setText(cdatas.get(position).userpm);
			mViewHolder.stockname.setText(cdatas.get(position).stockname);
			mViewHolder.stockno.setText(cdatas.get(position).stockno);
			mViewHolder.stockmpice.setText(cdatas.get(position).stockmpice);
			// Only the value "1" shows a red buy label; any other value, including an empty one,
			// shows a green sell label.
			if (cdatas.get(position).stockflag.equals("1")) {
				mViewHolder.stockflag.setTextColor(Color.rgb(226, 90, 103));
				mViewHolder.stockflag.setText("买入");
			} else {
				mViewHolder.stockflag.setTextColor(Color.rgb(38, 115, 8));
				mViewHolder.stockflag.setText("卖出");
			}
			// Compares the newest price with the trade price. Identical strings show gray with
			// "-"; otherwise they are compared as numbers. For example, "10.50" against "10.20"
			// shows red "10.50↑", and "9.80" against "10.20" shows green "9.80↓".
			if (!cdatas.get(position).stockdprice.equals("")
					&& !cdatas.get(position).stockmpice.equals("")) {
				if (cdatas.get(position).stockdprice.equals(cdatas.get(position).stockmpice)){
					mViewHolder.stockdprice.setTextColor(Color.GRAY);
					mViewHolder.stockdprice.setText(cdatas.get(position).stockdprice+"-");
				}else{
				if (Double.valueOf(cdatas.get(position).stockdprice) > Double
						.valueOf(cdatas.get(position).stockmpice)) {
					mViewHolder.stockdprice.setTextColor(Color.rgb(226, 90, 103));
					mViewHolder.stockdprice.setText(cdatas.get(position).stockdprice+"↑");
				} else {
					mViewHolder.stockdprice.setTextColor(Color.rgb(38, 115, 8));
					mViewHolder.stockdprice.setText(cdatas.get(position).stockdprice+"↓");
				}
			    }
			} else {
				// If either price is empty, the newest price is shown in gray with no arrow.
				mViewHolder.stockdprice.setTextColor(Color.GRAY);
				mViewHolder.stockdprice.setText(cdatas.get(position).stockdprice);
			}
			mViewHolder.stockdate.setText(cdatas.get(position).stockdate);
			mViewHolder.stocktime.setText(cdatas.get(position).stocktime);
			// "0" shows the add icon; any other value shows the remove icon.
			if (cdatas.get(position).ismystock.equals("0")) {
				mViewHolder.dc_focus
						.setBackgroundResource(R.drawable.addicon);
			} else {
				mViewHolder.dc_focus
						.setBackgroundResource(R.drawable.removeicon);
			}
			// Tapping the avatar opens the trader's profile page, passing the row's name, user id
			// and rating.
			mViewHolder.userimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DynamicsActivity.this,
							PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", cdatas.get(arg).username);
					intent.putExtra("userid", cdatas.get(arg).userid);
					intent.putExtra("rating", cdatas.get(arg).rating);
					startActivity(intent);
				}
			});
			mViewHolder.dc_focus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A user status of 1 sends the user to the login screen instead of calling the
					// server; otherwise the stock code and the row index, as a string, go to the
					// add or delete handler.
					if (cdatas.get(arg).ismystock.equals("0")) {
						if (AccountInfo.userstatus == 1){
							Intent intent = new Intent(
									DynamicsActivity.this,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
						AsyncDownloadInfo sdif = new AsyncDownloadInfo(
								DynamicsActivity.this, "正在添加自选股，请稍后...",
								addStockHandler);
						sdif.setShow(true);
						sdif.setCancelable(true);
						sdif.execute(cdatas.get(arg).stockno,
								String.valueOf(arg));
						}
					} else {
						if (AccountInfo.userstatus == 1){
							Intent intent = new Intent(
									DynamicsActivity.this,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
						AsyncDownloadInfo sdif = new AsyncDownloadInfo(
								DynamicsActivity.this, "正在移除自选股，请稍后...",
								deleteHandler);
						sdif.setShow(true);
						sdif.setCancelable(true);
						sdif.execute(cdatas.get(arg).stockno,
								String.valueOf(arg));
						}
					}
					// Runs right after the request starts, before any reply; the icon changes only
					// once a handler updates ismystock and notifies again.
					contentAdapter.this.notifyDataSetChanged();
				}
			});
			// Tapping the row body opens the stock's trading screen with its code and name.
			mViewHolder.citemlayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							DynamicsActivity.this,
							TransactionsHostActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("code", cdatas.get(arg).stockno);
					intent.putExtra("name", cdatas.get(arg).stockname);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Built with the application context; getView uses it to load avatar images into views tagged
	 * with their URL.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
			SimulationAplication.context);

	// 添加自选股
	private DownloadHandler<String> addStockHandler = new DownloadHandler<String>() {

		// Set in doInBackground and read in handlerResult; it carries the server reply between the
		// two.
		ARResponse responseAdd;

		@Override
		public void handlerResult(String result) {
			if (responseAdd.getErroNo() == 0) {
				if (responseAdd.next()) {
					// A v_result of 0 means the stock was added; any other value shows an error
					// toast.
					int code = responseAdd.getIntValue("v_result");
					if (code == 0) {
						// Marks every row with the same stock code as the tapped row, because one
						// stock can appear in several trade rows; for example, if rows 0 and 3
						// both hold code 600000, both get ismystock "1".
						for (int i = 0; i < cdatas.size(); i++) {
							if (cdatas.get(Integer.valueOf(result)).stockno
									.equals(cdatas.get(i).stockno)) {
								cdatas.get(i).ismystock = "1";
							}
						}
						cadapter.notifyDataSetChanged();
						// After a successful change, sends the "hcdl.stock.refreshinfo" broadcast
						// with the flag extra.
						Intent iinfo = new Intent("hcdl.stock.refreshinfo");
						iinfo.putExtra("flag", flag);
						sendBroadcast(iinfo);
					} else {
						Toast.makeText(DynamicsActivity.this, "添加自选股错误！",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				Toast.makeText(DynamicsActivity.this,
						responseAdd.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public String doInBackground(String... params) {
			String code = params[0];
			String arg = params[1];
			// The server is called only for a non-empty code; the row index string is returned in
			// every case, and handlerResult parses it back as a position.
			if (code != null && !TextUtils.isEmpty(code)) {
				// 添加股票代码
				ARRequest arRequest = new ARRequest();
				arRequest.setParam("userid", AccountInfo.userId);
				arRequest.setParam("code", code);
				responseAdd = MyStockManager.addMyStock(
						DynamicsActivity.this, arRequest);

			}
			return arg;
		}
	};

	// 删除自选股
	private DownloadHandler<String> deleteHandler = new DownloadHandler<String>() {

		// Set in doInBackground and read in handlerResult, like responseAdd in the add handler.
		ARResponse responseDel;

		@Override
		public void handlerResult(String result) {
			if (responseDel.getErroNo() == 0) {
				if (responseDel.next()) {
					int code = responseDel.getIntValue("v_result");
					if (code == 0) {
						for (int i = 0; i < cdatas.size(); i++) {
							if (cdatas.get(Integer.valueOf(result)).stockno
									.equals(cdatas.get(i).stockno)) {
								// Clears the watch-list mark on every row that shares the tapped
								// row's stock code, mirroring the add handler.
								cdatas.get(i).ismystock = "0";
							}
						}
						cadapter.notifyDataSetChanged();
						Intent iinfo = new Intent("hcdl.stock.refreshinfo");
						iinfo.putExtra("flag", flag);
						sendBroadcast(iinfo);
					} else {
						Toast.makeText(DynamicsActivity.this, "移除自选股错误！",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				Toast.makeText(DynamicsActivity.this,
						responseDel.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public String doInBackground(String... params) {
			String code = params[0];
			// Unlike the add handler, the request is sent without checking the code for emptiness.
			String arg = params[1];
			// 删除股票代码
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("code", code);
			responseDel = MyStockManager.delMyStock(
					DynamicsActivity.this, arRequest);

			return arg;
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back button id is handled, and it closes this screen.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both analytics agents are told of resume here and of pause in onPause, so the calls stay
		// paired.
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);	
		tvTitle.setText("明星操作");
	}
}
