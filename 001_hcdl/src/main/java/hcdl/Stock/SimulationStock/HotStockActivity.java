/*
 * Shows a day's list of recommended hot stocks, fetched from HotStockManager 20 rows per page for
 * the date held in tv_date, with a pop-up calendar (riqi) for choosing another date. A first-page
 * load runs at start, after a calendar pick and on pull-to-refresh; it clears the shared datas
 * list, refills it and resets pos to 1. Load-more fetches page pos + 1, appends its rows and moves
 * pos forward. loadGen lets any later first-page load void a load-more still in flight.
 * HotStockAdapter reads datas directly and opens a detail screen or a trading screen for a row.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.HotStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.HotStockInfo;
import hcdl.Stock.SimulationStock.model.MyStockInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.CJCalendar;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.CalendarClick;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HotStockActivity extends TopVipTitleActivity {

	private CListView chotStockList;
	private RefreshListView hotList;
	private CJCalendar cjCalendars;
	private RelativeLayout riqi;
	/**
	 * Reused each time the calendar is opened, set to the date currently shown in tv_date.
	 */
	public Calendar c;
	private HotStockAdapter radapter;
	private ArrayList<HotStockInfo> datas = new ArrayList<HotStockInfo>();
	/**
	 * Written by hotListHandler's doInBackground and read by its handlerResult; the refresh and
	 * load-more tasks declare their own field of the same name.
	 */
	private ARResponse responseList;
	/**
	 * True until the calendar has been opened once; setCell is skipped only on that first opening.
	 */
	private boolean first = true;
	/**
	 * Last page whose rows are in datas: every first-page load resets it to 1, and only a
	 * load-more that added rows raises it.
	 */
	private int pos = 1;
	// Raised each time a first-page load starts; a load-more begun before that is then ignored.
	private int loadGen = 0;
	private View title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hotstock);
		/**
		 * 初始化控件
		 * 
		 * @param none
		 * @return void
		 */
		initViews();
		/**
		 * 设置监听事件
		 * 
		 * @param none
		 * @return void
		 */
		setListener();
		/**
		 * 初始化adapter
		 * 
		 * @param none
		 * @return void
		 */
		iniData();
		
		// iniData must run first so the list already has its adapter, header and listeners when
		// the first page arrives; initDate is also called before the reload after a calendar pick.
		hotList.initDate();

		/**
		 * 初始化数据
		 * 
		 * @param none
		 * @return void
		 */
		initData();
	}

	/**
	 * 初始化控件
	 * 
	 * @param none
	 * @return void
	 */
	private void initViews() {
		c = Calendar.getInstance();
		riqi = (RelativeLayout) findViewById(R.id.riqi);
		cjCalendars = (CJCalendar) findViewById(R.id.cjCalendars);

		// The loaders read this text for their "time" parameter, so the first load asks for the
		// current date.
		tv_date.setText(DateUtil.returnCurrentDate());
		chotStockList = (CListView) findViewById(R.id.hotstock_list);
		hotList = new RefreshListView(this);
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		hotList.setDivider(dr);
		hotList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		hotList.setSelector(drs);
		// A transparent cache colour hint keeps the list background from being painted over during
		// scrolling.
		hotList.setCacheColorHint(0);
		hotList.setVerticalScrollBarEnabled(false);
		// The header is inflated without a parent and is attached to chotStockList in iniData.
		title = LayoutInflater.from(this).inflate(R.layout.hotlistheader_item,null);
	}

	/**
	 * 设置监听事件
	 * 
	 * @param none
	 * @return void
	 */
	private void setListener() {
		// Setting a listener makes riqi clickable, so taps on the open calendar are consumed
		// instead of reaching the views behind it.
		riqi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		/**
		 * 日历点击事件，获取点击的时间
		 * 
		 * @param none
		 * @return void
		 */
		cjCalendars.setCalendarClick(new CalendarClick() {

			@Override
			public String calendarClick(String time) {
				riqi.setVisibility(View.GONE);
				// The date text must change before initData, because the load reads tv_date to
				// choose the date it requests.
				tv_date.setText(DateUtil.StrToString(time));
				hotList.initDate();
				initData();
				return null;

			}
		});

	}

	/**
	 * 初始化数据
	 * 
	 * @param none
	 * @return void
	 */
	private void initData() {
		// Any load-more that started before this point sees a different loadGen when it finishes
		// and drops its rows.
		loadGen++;
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				hotListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * 加载第一页热点股列表
	 */
	private DownloadHandler<String> hotListHandler = new DownloadHandler<String>() {
		@Override
		public void handlerResult(String result) {
			// responseList is the field written by this load's doInBackground; the refresh and
			// load-more tasks keep their own.
			if (responseList.getErroNo() == 0) {
				// A successful first page replaces the whole list, so rows from an earlier date or
				// page never stay behind.
				datas.clear();
				pos = 1;
				while (responseList.next()) {
					String name = responseList.getValue("chi_name_abbr");
					String time = DateUtil.StrToString(responseList
							.getValue("rec_date"));
					String code = responseList.getValue("stk_code");
					String rating = responseList.getValue("stk_star");
					String content = responseList.getValue("rec_reason");

					String info;
					// A 15-character reason becomes its first 11 characters plus "...", 14
					// characters in all; a shorter reason keeps all its text and still gets "..."
					// added.
					if (content.length() > 11) {
						info = content.substring(0, 11).toString() + "...";
					} else {
						info = content.toString() + "...";
					}
					// The full reason text is passed as well as the shortened one, and "2" is
					// passed as the last argument for every row.
					HotStockInfo r = new HotStockInfo(name, code, rating, info,
							time, content, "2");
					datas.add(r);
				}
				if(radapter!=null){
					radapter.refreshData(datas);
				}
				// Success and error both end the refresh and load-more states with false, so the
				// list is never left showing a spinner.
				hotList.onRefreshComplete();
				hotList.onLoadMoreComplete(false);
			} else {
				hotList.onRefreshComplete();
				hotList.onLoadMoreComplete(false);
				Toast.makeText(HotStockActivity.this, responseList.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if (radapter != null) {
				// Fewer than 20 rows means the day fits on one page: 13 rows hides the loading
				// footer, while a full page of 20 shows it so more can be requested.
				if (datas.size() < 20) {
					hotList.SetLoadingView(false);
				} else {
					hotList.SetLoadingView(true);
				}
			}
		};

		@Override
		public String doInBackground(String... params) {
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("time", DateUtil.StrToString3(tv_date.getText()
					.toString()));
			// Always page 1 with 20 rows; load-more asks for later pages at the same size.
			arRequest.setParam("page", 1);
			arRequest.setParam("count", 20);
			responseList = HotStockManager.getHotStockList(HotStockActivity.this,
					arRequest);
			return null;
		};
	};

	/**
	 * 初始化adapter
	 * 
	 * @param none
	 * @return void
	 */
	private void iniData() {
		radapter = new HotStockAdapter();
		hotList.setAdapter(radapter);

		hotList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {

			@Override
			public void OnRefresh() {
				// Pull-to-refresh voids pending load-mores just as initData does, then repeats the
				// first-page load with its own task and response.
				loadGen++;
				new AsyncTask<Void, Void, Void>() {
					private ARResponse responseList;

					@Override
					protected Void doInBackground(Void... params) {
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("time", DateUtil.StrToString3(tv_date
								.getText().toString()));
						arRequest.setParam("page", 1);
						arRequest.setParam("count", 20);
						responseList = HotStockManager.getHotStockList(
								HotStockActivity.this, arRequest);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Same handling as hotListHandler: on success the list is rebuilt and pos
						// returns to 1, on error a toast shows the server's message.
						if (responseList.getErroNo() == 0) {
							datas.clear();
							pos = 1;
							while (responseList.next()) {
								String name = responseList.getValue("chi_name_abbr");
								String time = DateUtil.StrToString(responseList
										.getValue("rec_date"));
								String code = responseList.getValue("stk_code");
								String rating = responseList.getValue("stk_star");
								String content = responseList.getValue("rec_reason");
								String info;
								if (content.length() > 11) {
									info = content.substring(0, 11).toString()
											+ "...";
								} else {
									info = content.toString() + "...";
								}
								HotStockInfo r = new HotStockInfo(name, code, rating,
										info, time, content, "2");
								datas.add(r);
							}

							if (radapter != null) {
								radapter.refreshData(datas);
							}
							hotList.onRefreshComplete();
							hotList.onLoadMoreComplete(false);
						} else {
							hotList.onRefreshComplete();
							hotList.onLoadMoreComplete(false);
							Toast.makeText(HotStockActivity.this,
									responseList.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						if (radapter != null) {
							if (datas.size() < 20) {
								hotList.SetLoadingView(false);
							} else {
								hotList.SetLoadingView(true);
							}
						}
					}
				}.execute();
			}
		});

		hotList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {

			@Override
			public void OnLoadMore() {
				new AsyncTask<Void, Void, List<MyStockInfo>>() {
					// Each load-more keeps its own page and response, apart from other requests.
					private final int page = pos + 1;
					private final int gen = loadGen;
					private ARResponse responseList;

					@Override
					protected List<MyStockInfo> doInBackground(Void... params) {
						// page names the page being fetched; pos is moved to it only when rows
						// were added, so the next load-more otherwise retries the same page.
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("time", DateUtil.StrToString3(tv_date
								.getText().toString()));
						arRequest.setParam("page", page);
						arRequest.setParam("count", 20);
						responseList = HotStockManager.getHotStockList(
								HotStockActivity.this, arRequest);
						return null;
					}

					@Override
					protected void onPostExecute(List<MyStockInfo> result) {
						// For example, a load-more started when loadGen was 3 returns after a
						// refresh has made it 4; its page was asked for under the old list, so it
						// is discarded without touching datas or pos.
						if (gen != loadGen) {
							return;
						}
						if (responseList.getErroNo() == 0) {
							// An error-free answer with zero rows means the end of the list: pos
							// stays where it is and the list is told there is no more data.
							if (responseList.getRowNum() != 0) {
								while (responseList.next()) {
									String name = responseList
											.getValue("chi_name_abbr");
									String time = DateUtil.StrToString(responseList
											.getValue("rec_date"));
									String code = responseList.getValue("stk_code");
									String rating = responseList
											.getValue("stk_star");
									String content = responseList
											.getValue("rec_reason");
									String info;
									if (content.length() > 11) {
										info = content.substring(0, 11).toString()
												+ "...";
									} else {
										info = content.toString() + "...";
									}
									HotStockInfo r = new HotStockInfo(name, code,
											rating, info, time, content, "2");
									datas.add(r);
								}

								if (radapter != null) {
									radapter.refreshData(datas);
								}
								pos = page;
								hotList.onLoadMoreComplete(false);
							} else {
								Toast.makeText(HotStockActivity.this, "无更多数据！",
										Toast.LENGTH_SHORT).show();
								// true here, unlike every other completion call, is the only place
								// the list learns that nothing remains.
								hotList.onLoadMoreComplete(true);
							}

						} else {
							// On error pos is unchanged, so the next load-more asks for the same
							// page again.
							Toast.makeText(HotStockActivity.this,
									responseList.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
							hotList.onLoadMoreComplete(false);
						}

						if (radapter != null) {
							// datas only grows during load-more, so after any successful append of
							// a full first page this stays above 20.
							if (datas.size() < 20) {
								hotList.SetLoadingView(false);
							} else {
								hotList.SetLoadingView(true);
							}
						}
					}
				}.execute();
			}
		});
		
		
			chotStockList.removeAllViews();
			chotStockList.setTitle(title);
			chotStockList.setListView(hotList);
	
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Back first closes an open calendar and leaves the screen only when the calendar
				// is already hidden.
				if (riqi.getVisibility() == View.VISIBLE) {
					riqi.setVisibility(View.GONE);
				} else {
					finish();
				}
				break;
			case R.id.tv_date:
				if (riqi.getVisibility() == View.GONE) {
					riqi.setVisibility(View.VISIBLE);
					// The shown text is parsed as yyyy-MM-dd so the calendar opens on the date
					// being displayed.
					Date d = DateUtil.convertDate(tv_date.getText().toString(),
							"yyyy-MM-dd");
					c.setTime(d);

					cjCalendars.setday(d, c);
					// setday runs on every opening, while setCell runs only from the second
					// opening on.
					if (!first) {
						cjCalendars.setCell();
					}
					if (first)
						first = false;
				} else {
					riqi.setVisibility(View.GONE);
				}

				break;
		}

	}

	@Override
	protected void initialTopViews() {
		btnBack.setText(" 返回");
		tvTitle.setText(" 每日热点股");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated key events from holding back are ignored, so one press closes the calendar or
		// finishes but not both.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (riqi.getVisibility() == View.VISIBLE) {
				riqi.setVisibility(View.GONE);
			} else {
				finish();
			}

		}
		// Returns false in every case, including after handling back.
		return false;
	}

	class HotStockAdapter extends BaseAdapter {

		/**
		 * Obtained when the adapter is built in iniData, after setContentView.
		 */
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public HotStockAdapter() {

		}

		@Override
		public int getCount() {

			// Reads the activity's datas each time, so changes to that list show after
			// notifyDataSetChanged.
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the HotStockInfo at that position.
			return position;
		}

		public void refreshData(ArrayList<HotStockInfo> data) {
			// Callers here pass datas itself, so the assignment keeps the same list and the call
			// mainly notifies the list view.
			datas = data;
			this.notifyDataSetChanged();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// A null observer is ignored instead of being passed to BaseAdapter.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder mViewHolder;
			// A row view is inflated only when none can be recycled; its child views are looked up
			// once and kept in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hotstock_item, null);

				mViewHolder = new ViewHolder();
				mViewHolder.hotstocklayout = (LinearLayout) convertView
						.findViewById(R.id.hotstocklayout);
				mViewHolder.hotstock_rating = (RatingBar) convertView
						.findViewById(R.id.hotstock_rating);
				mViewHolder.hotstock_btn = (Button) convertView
						.findViewById(R.id.hotstock_btn);
				mViewHolder.hotstock_name = (TextView) convertView
						.findViewById(R.id.hotstock_name);
				mViewHolder.hotstock_code = (TextView) convertView
						.findViewById(R.id.hotstock_code);
				mViewHolder.hotstock_info = (TextView) convertView
						.findViewById(R.id.hotstock_info);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Text colour depends on stockflag: "0" gives green, "1" gives red, any other value
			// gives gray.
			if(datas.get(position).stockflag.equals("0")){
				mViewHolder.hotstock_name.setTextColor(Color.rgb(99, 200, 80));
				mViewHolder.hotstock_code.setTextColor(Color.rgb(99, 200, 80));
				mViewHolder.hotstock_info.setTextColor(Color.rgb(99, 200, 80));
			}else if(datas.get(position).stockflag.equals("1")){
				mViewHolder.hotstock_name.setTextColor(Color.rgb(226, 90, 103));
				mViewHolder.hotstock_code.setTextColor(Color.rgb(226, 90, 103));
				mViewHolder.hotstock_info.setTextColor(Color.rgb(226, 90, 103));
			}else{
				mViewHolder.hotstock_name.setTextColor(Color.GRAY);
				mViewHolder.hotstock_code.setTextColor(Color.GRAY);
				mViewHolder.hotstock_info.setTextColor(Color.GRAY);
			}
			// A null or empty rating shows zero stars; otherwise the string is parsed as a float.
			if (datas.get(position).stockrating != null
					&& !datas.get(position).stockrating.equals("")) {
				mViewHolder.hotstock_rating.setRating(Float
						.valueOf(datas.get(position).stockrating));
			} else {
				mViewHolder.hotstock_rating.setRating(0);
			}
			mViewHolder.hotstock_name.setText(datas.get(position).stockname);
			mViewHolder.hotstock_code.setText(datas.get(position).stockcode);
			// The reason text is shown through Html.fromHtml, so markup in it is rendered rather
			// than printed.
			mViewHolder.hotstock_info.setText(Html
					.fromHtml(datas.get(position).stockcontent));
			final int arg = position;
			// Listeners are set on every bind, so a recycled row always acts on the position it
			// now shows.
			mViewHolder.hotstock_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(HotStockActivity.this,
							ContentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail screen receives the title built as the label, name and code in
					// brackets, plus the row's time and full reason.
					intent.putExtra("name", "关注理由： "
							+ datas.get(arg).stockname + "("
							+ datas.get(arg).stockcode + ")");
					intent.putExtra("time", datas.get(arg).stocktime);
					intent.putExtra("content", datas.get(arg).stockcontent);

					startActivity(intent);
				}
			});
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent mIntent = new Intent(HotStockActivity.this,
							TransactionsHostActivity.class);
					// CLEAR_TOP means an existing trading screen higher in the stack is brought
					// back, closing the screens above it, rather than a second one being stacked.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("name", datas.get(arg).stockname);
					mIntent.putExtra("code", datas.get(arg).stockcode);
					startActivity(mIntent);
				}
			};

			mViewHolder.hotstocklayout.setOnClickListener(onClickListener);
			return convertView;
		}

		class ViewHolder {
			LinearLayout hotstocklayout;
			Button hotstock_btn;
			RatingBar hotstock_rating;
			TextView hotstock_name;
			TextView hotstock_code;
			TextView hotstock_info;

		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both analytics agents are paused here and resumed in onResume, so each visible period of
		// the screen is counted as one session.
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
