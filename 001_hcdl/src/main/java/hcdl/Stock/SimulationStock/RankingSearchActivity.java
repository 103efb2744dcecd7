/*
 * Runs a screen that searches the ranking of simulated-trading users by held stock, by yield over
 * a period, or by nickname. A popup menu picks the category, which sets searchflag and decides
 * which of the two input fields is shown. The stock field filters a cached all-stock response
 * locally through getNewData, and downloads that response through allStockHandler when the cache
 * is empty. Pressing the search icon sends searchflag together with SearchText or SearchCode
 * through rankingListHandler. Its result fills rdatas, installs a RankingAdapter, and wires
 * pull-to-refresh and load-more, which page through results twenty rows at a time. The result area
 * is shared by search_list, search_helptxt and crankingList, and most handlers set the visibility
 * of all three together.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.model.sRankingInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.ActivityTools;
import hcdl.Stock.SimulationStock.util.SystemUtil;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.InputEditTextView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The title-bar fields used in initialTopViews (btnBack, tvTitle and the others) and the onClick
 * override come from TopTitleActivity.
 */
public class RankingSearchActivity extends TopTitleActivity {
	/**
	 * Header row inflated in initViews and handed to crankingList as its title in iniData.
	 */
	private View title;
	/**
	 * Stock-code input. Every text change filters the cached stock list into search_list.
	 */
	private InputEditTextView rank_selectedit;
	/**
	 * Free-text input for nickname and yield searches. The menu handlers show one of the two
	 * inputs and hide the other.
	 */
	private EditText rank_selectedityh;
	private ImageView rank_selectsearch;
	private TextView rank_selectbtn; // 搜索分类选择
	private LinearLayout rank_selecticon;
	/**
	 * Built in code rather than inflated, then wrapped by crankingList in iniData. It carries the
	 * refresh and load-more behaviour.
	 */
	private RefreshListView rankingList;
	private CListView crankingList;
	/**
	 * Rows read by RankingAdapter. The first page and a refresh clear and refill it, load-more
	 * appends to it, and refreshData can replace the reference.
	 */
	private ArrayList<sRankingInfo> rdatas = new ArrayList<sRankingInfo>();
	private RankingAdapter radapter;
	private ListView search_list;
	private WebView search_helptxt;

	/**
	 * Starts at "0". The menu items set it directly, and the search click derives it from the
	 * button label only while it is still "0". It is sent as the request's "type" parameter.
	 */
	private String searchflag = "0";// 搜索分类 1-持股 2-总收益 3-月收益 4-周收益 5-日收益 6-昵称
	/**
	 * Text from whichever input changed last. It is sent as "content" unless SearchCode takes
	 * precedence.
	 */
	private String SearchText = "";// 搜索内容
	/**
	 * Set only when a suggestion row is tapped and cleared on every keystroke in the stock field.
	 * When searchflag is "1" and this is non-empty, it is sent instead of SearchText.
	 */
	private String SearchCode = "";

	private View sheadMenu;
	private PopupWindow swHeadMenu;
	/**
	 * Cached full stock list, replaced in initViews by the copy kept on the application object. A
	 * zero row count makes the stock field download it again.
	 */
	private ARResponse oldresponse = new ARResponse();
	/**
	 * Suggestions filtered out of oldresponse for the current keyword.
	 */
	private List<StockInfo> stocks = new ArrayList<StockInfo>();
	private QueryStockListAdapter queryStockListAdapter;
	private LinearLayout inputlayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rankingsearch);
		// Order matters: initViews creates rank_selectbtn, crankingList, rankingList and title,
		// and initHeadSearchMenu and iniData both use them.
		initViews();
		initHeadSearchMenu();
		iniData();
		initDataHelp();
	}

	/**
	 * Loads the help page in the background through helpHandler, with no progress dialog
	 * (setShow(false)) and allowing cancellation.
	 */
	private void initDataHelp() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				helpHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		search_list = (ListView) findViewById(R.id.search_list);
		search_helptxt = (WebView) findViewById(R.id.search_helptxt);
		search_helptxt.setVisibility(View.VISIBLE);
		inputlayout = (LinearLayout) findViewById(R.id.inputlayout);

		rank_selectbtn = (TextView) findViewById(R.id.rank_selectbtn);
		// The category button and its icon open the same dropdown. The highlight set here is
		// undone by the popup's dismiss listener.
		rank_selectbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rank_selectbtn.setBackgroundResource(R.drawable.corner);
				rank_selectbtn.setTextColor(Color.BLACK);

				// Drops the menu below the button, shifted 30 pixels to the left.
				swHeadMenu.showAsDropDown(rank_selectbtn, -30, 0);
			}
		});
		rank_selecticon = (LinearLayout) findViewById(R.id.rank_selecticon);
		rank_selecticon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rank_selectbtn.setBackgroundResource(R.drawable.corner);
				rank_selectbtn.setTextColor(Color.BLACK);

				swHeadMenu.showAsDropDown(rank_selectbtn, -30, 0);

			}
		});
		rank_selectedit = (InputEditTextView) findViewById(R.id.rank_selectedit);
		rank_selectedit.setParentView(inputlayout);
		rank_selectedit.setHint("请输入股票代码");
		rank_selectedit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence keyWord, int start,
					int before, int count) {
				// Clearing SearchCode on every edit stops an earlier suggestion pick from
				// overriding newly typed text.
				SearchText = keyWord.toString();
				SearchCode = "";
				// With no cached stock rows, the full list is downloaded with a dialog shown.
				// allStockHandler then filters with whatever SearchText holds when the download
				// returns.
				if (oldresponse == null || oldresponse.getRowNum() == 0) {
					AsyncDownloadInfo adli = new AsyncDownloadInfo(
							RankingSearchActivity.this, "", allStockHandler);
					adli.setShow(true);
					adli.execute();
				} else {
					try {
						// The adapter is rebuilt on every keystroke from a fresh filter of the
						// cache.
						stocks = getNewData(oldresponse, keyWord.toString());
						queryStockListAdapter = new QueryStockListAdapter(
								RankingSearchActivity.this, stocks, keyWord
										.toString(), true, "");
						search_list.setAdapter(queryStockListAdapter);
						// Empty text shows the help page instead of the suggestion list, and the
						// ranking list stays hidden either way.
						if (keyWord != null && !keyWord.toString().equals("")) {
							search_list.setVisibility(View.VISIBLE);
							crankingList.setVisibility(View.GONE);
							search_helptxt.setVisibility(View.GONE);
						} else {
							search_list.setVisibility(View.GONE);
							search_helptxt.setVisibility(View.VISIBLE);
							crankingList.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rank_selectedit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A new Timer is created on each focus change. After 100 ms it hides the soft
				// keyboard for the window that holds rank_selectedityh, running on the timer's own
				// thread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								rank_selectedityh.getWindowToken(), 0);

					}

				}, 100); // 100毫秒后执行
			}
		});
		rank_selectedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click schedules the same delayed keyboard hide as a focus change.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								rank_selectedityh.getWindowToken(), 0);

					}

				}, 100); // 100毫秒后执行
			}
		});

		rank_selectedityh = (EditText) findViewById(R.id.rank_selectedityh);
		rank_selectedityh.setHint("请输入用户昵称");
		rank_selectedityh.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				SearchText = s.toString();
				// Only clearing the field changes the views, back to the help text. Non-empty text
				// waits for the search icon.
				if (TextUtils.isEmpty(s.toString())) {
					search_helptxt.setVisibility(View.VISIBLE);
					crankingList.setVisibility(View.GONE);
					search_list.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Starts hidden, so the stock-code field is the input shown first.
		rank_selectedityh.setVisibility(View.GONE);
		rank_selectsearch = (ImageView) findViewById(R.id.rank_selectsearch);
		rank_selectsearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the field to validate by label: only the "持股" label reads the stock field,
				// and any other label reads rank_selectedityh. Trimming makes input that is only
				// whitespace count as empty.
				if (rank_selectbtn.getText().equals("持股")) {
					if (TextUtils.isEmpty(rank_selectedit.getText().toString()
							.trim())) {
						Toast.makeText(RankingSearchActivity.this, "搜索内容不能为空！",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (TextUtils.isEmpty(rank_selectedityh.getText()
							.toString().trim())) {
						Toast.makeText(RankingSearchActivity.this, "搜索内容不能为空！",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// This mapping runs only while no menu item has been chosen (searchflag "0"). For
				// example, with the label "持股" and no menu choice yet, the flag becomes "1". After
				// a menu choice the whole chain is skipped.
				if (searchflag.equals("0")
						&& rank_selectbtn.getText().equals("持股")) {
					searchflag = "1";
				} else if (searchflag.equals("0")
						&& rank_selectbtn.getText().equals("总收益")) {
					searchflag = "2";
				} else if (searchflag.equals("0")
						&& rank_selectbtn.getText().equals("月收益")) {
					searchflag = "3";
				} else if (searchflag.equals("0")
						&& rank_selectbtn.getText().equals("周收益")) {
					searchflag = "4";
				} else if (searchflag.equals("0")
						&& rank_selectbtn.getText().equals("日收益")) {
					searchflag = "5";
				} else if (searchflag.equals("0")
						&& rank_selectbtn.getText().equals("昵称")) {
					searchflag = "6";
				}

				// Switches to the ranking list, resets it through initDate, and then requests page
				// 1 for the current flag.
				search_list.setVisibility(View.GONE);
				search_helptxt.setVisibility(View.GONE);
				crankingList.setVisibility(View.VISIBLE);
				rankingList.initDate();
				initData(searchflag); // 查询数据

				// Hides the first child of inputlayout, the layout passed to rank_selectedit
				// through setParentView, if it is showing.
				if (inputlayout != null
						&& inputlayout.getChildAt(0) != null
						&& inputlayout.getChildAt(0).getVisibility() == View.VISIBLE) {
					inputlayout.getChildAt(0).setVisibility(View.GONE);
				}
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								rank_selectedityh.getWindowToken(), 0);

					}

				}, 100); // 100毫秒后执行
			}
		});
		// The code-built list gets a divider, a background, an empty selector, a cache color hint
		// of 0 and no vertical scrollbar.
		crankingList = (CListView) findViewById(R.id.ranking_list);
		rankingList = new RefreshListView(this);
		Drawable dr = this.getResources().getDrawable(R.drawable.list_divider);
		rankingList.setDivider(dr);
		rankingList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		rankingList.setSelector(drs);
		rankingList.setCacheColorHint(0);
		rankingList.setVerticalScrollBarEnabled(false);
		title = LayoutInflater.from(this)
				.inflate(R.layout.slistheader_item, null);
		// The application object keeps the stock list across screens, so a list already downloaded
		// is reused here.
		SimulationAplication appState = ((SimulationAplication) getApplicationContext());
		oldresponse = appState.getResponse();
	}

	/**
	 * Walks every row of the response with step(i) and builds a StockInfo marked not-followed
	 * ("0"). A row is kept if its code contains the input, or its trimmed name contains non-blank
	 * input, or its pinyin contains the input ignoring case. For example, "60" keeps code
	 * "600000". An empty input keeps every row, because every string contains "".
	 */
	public List<StockInfo> getNewData(ARResponse response, String inputInfo) {
		List<StockInfo> tmpstocks = new ArrayList<StockInfo>();
		for (int i = 0; i < response.getRowNum(); i++) {
			response.step(i);
			String stock_code = response.getValue("stock_code");
			String stock_name = response.getValue("stock_name");
			String market = response.getValue("market");
			String pinyin = response.getValue("pinyin");
			String isfoucs = "0";
			StockInfo s = new StockInfo(stock_code, stock_name, market, pinyin,
					isfoucs);
			// The tests form an else-if chain, so a row that matches several of them is still
			// added once.
			if (s.stock_code.contains(inputInfo)) {
				tmpstocks.add(s);
			} else if (s.stock_name.trim().contains(inputInfo)
					&& !inputInfo.trim().equals("")) {
				tmpstocks.add(s);
			} else if (s.pinyin.toLowerCase().contains(inputInfo.toLowerCase())) {
				tmpstocks.add(s);
			}
		}
		return tmpstocks;
	}

	/**
	 * 初始化选择条件
	 */
	private void initHeadSearchMenu() {
		sheadMenu = LayoutInflater.from(this).inflate(R.layout.psearch_menu,
				null);
		// The button is passed only to satisfy the constructor, and the menu view replaces it as
		// content on the next line.
		swHeadMenu = new PopupWindow(rank_selectbtn,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		swHeadMenu.setContentView(sheadMenu);
		swHeadMenu.setTouchable(true);
		swHeadMenu.setOutsideTouchable(true);
		swHeadMenu.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				rank_selectbtn.setBackgroundResource(R.drawable.none);
				rank_selectbtn.setTextColor(Color.GRAY);
			}
		});
		// A background drawable is set, because on older Android versions a popup without one does
		// not dismiss on outside touches.
		swHeadMenu.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.squareselectbgd));

		// By the trailing comments, item3 is weekly, item4 daily and item5 monthly. Their handlers
		// below set flags "4", "5" and "3" to match.
		TextView tvHeadMenuItem1 = (TextView) sheadMenu
				.findViewById(R.id.hq_head_menu_item1); // 持股
		TextView tvHeadMenuItem2 = (TextView) sheadMenu
				.findViewById(R.id.hq_head_menu_item2); // 总收益
		TextView tvHeadMenuItem3 = (TextView) sheadMenu
				.findViewById(R.id.hq_head_menu_item3); // 周收益
		TextView tvHeadMenuItem4 = (TextView) sheadMenu
				.findViewById(R.id.hq_head_menu_item4); // 日收益
		TextView tvHeadMenuItem5 = (TextView) sheadMenu
				.findViewById(R.id.hq_head_menu_item5); // 月收益
		TextView tvHeadMenuItem6 = (TextView) sheadMenu
				.findViewById(R.id.hq_head_menu_item6); // 昵称

		// 持股点击事件
		tvHeadMenuItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示持股搜索界面
				searchflag = "1";
				// Every category choice clears the input and returns the result area to the help
				// page, so an earlier query and its results are not carried over.
				search_list.setVisibility(View.GONE);
				search_helptxt.setVisibility(View.VISIBLE);
				crankingList.setVisibility(View.GONE);
				rank_selectbtn.setText("持股");
				rank_selectedit.setVisibility(View.VISIBLE);
				rank_selectedityh.setVisibility(View.GONE);
				rank_selectedit.setText("");
				rank_selectedit.setHint("请输入股票代码");
				hideSearchPopupWindow();
			}
		});
		// 昵称搜索条件
		tvHeadMenuItem6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchflag = "6";
				search_list.setVisibility(View.GONE);
				search_helptxt.setVisibility(View.VISIBLE);
				crankingList.setVisibility(View.GONE);
				rank_selectbtn.setText("昵称");
				rank_selectedit.setVisibility(View.GONE);
				rank_selectedityh.setVisibility(View.VISIBLE);
				rank_selectedityh.setText("");
				rank_selectedityh.setHint("请输入用户昵称");
				// Nickname search asks for a plain text keyboard, while the yield categories ask
				// for TYPE_CLASS_NUMBER.
				rank_selectedityh.setInputType(InputType.TYPE_CLASS_TEXT);
				hideSearchPopupWindow();
				// The stock field is hidden for this category, so the first child of inputlayout
				// is hidden as well.
				if (inputlayout != null
						&& inputlayout.getChildAt(0) != null
						&& inputlayout.getChildAt(0).getVisibility() == View.VISIBLE) {
					inputlayout.getChildAt(0).setVisibility(View.GONE);
				}
			}
		});
		// 总收益搜索条件
		tvHeadMenuItem2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示总收益搜
				searchflag = "2";
				search_list.setVisibility(View.GONE);
				search_helptxt.setVisibility(View.VISIBLE);
				crankingList.setVisibility(View.GONE);
				// The label gets a "%" suffix. The flag was already set just above, so the search
				// click does not need to map this label.
				rank_selectbtn.setText("总收益%");
				rank_selectedit.setVisibility(View.GONE);
				rank_selectedityh.setVisibility(View.VISIBLE);
				rank_selectedityh.setText("");
				rank_selectedityh.setHint("请输入收益率");
				// Requests a numeric keyboard for the yield value.
				rank_selectedityh.setInputType(InputType.TYPE_CLASS_NUMBER);
				hideSearchPopupWindow();
				if (inputlayout != null
						&& inputlayout.getChildAt(0) != null
						&& inputlayout.getChildAt(0).getVisibility() == View.VISIBLE) {
					inputlayout.getChildAt(0).setVisibility(View.GONE);
				}
			}
		});
		// 周收益搜索条件
		tvHeadMenuItem3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示周收益搜
				searchflag = "4";
				// The weekly item (hq_head_menu_item3) sets flag "4".
				search_list.setVisibility(View.GONE);
				search_helptxt.setVisibility(View.VISIBLE);
				crankingList.setVisibility(View.GONE);
				rank_selectbtn.setText("周收益%");
				rank_selectedit.setVisibility(View.GONE);
				rank_selectedityh.setVisibility(View.VISIBLE);
				rank_selectedityh.setText("");
				rank_selectedityh.setHint("请输入收益率");
				rank_selectedityh.setInputType(InputType.TYPE_CLASS_NUMBER);
				hideSearchPopupWindow();
				if (inputlayout != null
						&& inputlayout.getChildAt(0) != null
						&& inputlayout.getChildAt(0).getVisibility() == View.VISIBLE) {
					inputlayout.getChildAt(0).setVisibility(View.GONE);
				}
			}
		});
		// 日收益搜索条件
		tvHeadMenuItem4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示日收益搜索
				searchflag = "5";
				// The daily item (hq_head_menu_item4) sets flag "5".
				search_list.setVisibility(View.GONE);
				search_helptxt.setVisibility(View.VISIBLE);
				crankingList.setVisibility(View.GONE);
				rank_selectbtn.setText("日收益%");
				rank_selectedit.setVisibility(View.GONE);
				rank_selectedityh.setVisibility(View.VISIBLE);
				rank_selectedityh.setText("");
				rank_selectedityh.setHint("请输入收益率");
				rank_selectedityh.setInputType(InputType.TYPE_CLASS_NUMBER);
				hideSearchPopupWindow();
				if (inputlayout != null
						&& inputlayout.getChildAt(0) != null
						&& inputlayout.getChildAt(0).getVisibility() == View.VISIBLE) {
					inputlayout.getChildAt(0).setVisibility(View.GONE);
				}
			}
		});
		// 月收益搜索条件
		tvHeadMenuItem5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示月收益搜
				searchflag = "3";
				// The monthly item (hq_head_menu_item5) sets flag "3".
				search_list.setVisibility(View.GONE);
				search_helptxt.setVisibility(View.VISIBLE);
				crankingList.setVisibility(View.GONE);
				rank_selectbtn.setText("月收益%");
				rank_selectedit.setVisibility(View.GONE);
				rank_selectedityh.setVisibility(View.VISIBLE);
				rank_selectedityh.setText("");
				rank_selectedityh.setHint("请输入收益率");
				rank_selectedityh.setInputType(InputType.TYPE_CLASS_NUMBER);
				hideSearchPopupWindow();
				if (inputlayout != null
						&& inputlayout.getChildAt(0) != null
						&& inputlayout.getChildAt(0).getVisibility() == View.VISIBLE) {
					inputlayout.getChildAt(0).setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 取消窗口显示
	 */
	private void hideSearchPopupWindow() {
		// Guards against calling dismiss before the popup exists or while it is already closed.
		if (swHeadMenu != null && swHeadMenu.isShowing())
			swHeadMenu.dismiss();
	}

	/**
	 * Starts the first-page ranking request. The flag reaches rankingListHandler.doInBackground as
	 * params[0], and no dialog is shown.
	 */
	private void initData(String flag) {

		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				rankingListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(flag);
	}

	/**
	 * Clears crankingList before attaching the header and the code-built list, so calling this
	 * again does not stack duplicates. It requires initViews to have run.
	 */
	private void iniData() {
		crankingList.removeAllViews();
		crankingList.setTitle(title);
		crankingList.setListView(rankingList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads the activity's rdatas field directly rather than keeping its own copy.
	 */
	class RankingAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public RankingAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return rdatas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row object.
			return position;
		}

		/**
		 * Reassigns the activity's rdatas. Callers here pass rdatas itself, so the effect is a
		 * redraw.
		 */
		public void refreshData(ArrayList<sRankingInfo> data) {
			rdatas = data;
			this.notifyDataSetChanged();
		}

		/**
		 * Ignores null observers instead of passing them to the base class.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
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

			final ViewHolder mViewHolder;
			// Inflates and caches child views only for a new row. Recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sranking_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.srankinglayout = (LinearLayout) convertView
						.findViewById(R.id.srankinglayout);
				mViewHolder.sr_flagimg = (ImageView) convertView
						.findViewById(R.id.sr_flagimg);
				mViewHolder.sr_flagtxt = (TextView) convertView
						.findViewById(R.id.sr_flagtxt);
				mViewHolder.sr_name = (TextView) convertView
						.findViewById(R.id.sr_name);
				mViewHolder.sr_sy = (TextView) convertView
						.findViewById(R.id.sr_sy);
				mViewHolder.sr_cg = (TextView) convertView
						.findViewById(R.id.sr_cg);
				mViewHolder.sr_cw = (TextView) convertView
						.findViewById(R.id.sr_cw);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Ranks "1" to "3" show a medal image with red yield text whatever the yield's sign.
			// Other ranks show the rank number and colour the yield by its text: "-1.25" is green,
			// exactly "0.00" is grey, and anything else such as "3.10" is red.
			if (rdatas.get(position).usreranking.equals("1")) {
				mViewHolder.sr_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.sr_flagtxt.setVisibility(View.INVISIBLE);
				mViewHolder.sr_flagimg.setImageResource(R.drawable.one);
				mViewHolder.sr_sy.setTextColor(Color.rgb(186, 62, 39));

			} else if (rdatas.get(position).usreranking.equals("2")) {
				mViewHolder.sr_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.sr_flagtxt.setVisibility(View.INVISIBLE);
				mViewHolder.sr_flagimg.setImageResource(R.drawable.two);
				mViewHolder.sr_sy.setTextColor(Color.rgb(186, 62, 39));

			} else if (rdatas.get(position).usreranking.equals("3")) {
				mViewHolder.sr_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.sr_flagtxt.setVisibility(View.INVISIBLE);
				mViewHolder.sr_flagimg.setImageResource(R.drawable.three);
				mViewHolder.sr_sy.setTextColor(Color.rgb(186, 62, 39));

			} else {
				mViewHolder.sr_flagimg.setVisibility(View.INVISIBLE);
				mViewHolder.sr_flagtxt.setVisibility(View.VISIBLE);
				mViewHolder.sr_flagtxt.setText(" "
						+ rdatas.get(position).usreranking);

				// The length check keeps substring(0, 1) from failing on an empty yield string.
				if (rdatas.get(position).usresy.length() > 0
						&& rdatas.get(position).usresy.substring(0, 1).equals(
								"-")) {
					mViewHolder.sr_sy.setTextColor(Color.rgb(38, 115, 8));
				} else if (rdatas.get(position).usresy.length() > 0
						&& rdatas.get(position).usresy.equals("0.00")) {
					mViewHolder.sr_sy.setTextColor(Color.rgb(122, 122, 122));
				} else {
					mViewHolder.sr_sy.setTextColor(Color.rgb(186, 62, 39));
				}
			}

			mViewHolder.sr_name.setText(rdatas.get(position).usrename);
			// Yield and position are shown with "%" appended, and the held stock is shown as it
			// comes.
			mViewHolder.sr_sy.setText(rdatas.get(position).usresy + "%");
			mViewHolder.sr_cg.setText(rdatas.get(position).usrestock);
			mViewHolder.sr_cw.setText(rdatas.get(position).usrecw + "%");
			// The listener is reattached on every bind, so a recycled row opens the user at its
			// current position. Name and userid are passed, with an empty rating.
			mViewHolder.srankinglayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RankingSearchActivity.this,
							PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", rdatas.get(position).usrename);
					intent.putExtra("userid", rdatas.get(position).userid);
					intent.putExtra("rating", "");
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout srankinglayout;
			ImageView sr_flagimg;
			TextView sr_flagtxt;
			TextView sr_name;
			TextView sr_sy;
			TextView sr_cg;
			TextView sr_cw;
		}
	}

	/**
	 * Fetches the help content with id "1" and loads the "state" value of the first row into the
	 * web view as HTML. An error only shows a toast.
	 */
	private DownloadHandler<ARResponse> helpHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responseList) {

			if (responseList.getErroNo() == 0)// 成功查询
			{
				// Only the first row is read, and an empty result leaves the web view unchanged.
				if (responseList.next()) {
					String state = responseList.getValue("state");
					search_helptxt
							.loadDataWithBaseURL("", state, "text/html",
									"UTF-8", "");
				}
			} else {

				Toast.makeText(RankingSearchActivity.this,
						responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();

			}
		}

		@Override
		public ARResponse doInBackground(String... params) {

			ARResponse arResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("id", "1");
			arResponse = FriendsManager.GetHelpInfo(
					RankingSearchActivity.this, arRequest);
			return arResponse;
		}
	};

	/**
	 * Downloads the full stock list for local filtering, caches it in the field and on the
	 * application object, then refreshes the suggestions.
	 */
	private DownloadHandler<ARResponse> allStockHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseAllStock) {
			if (responseAllStock.getErroNo() == 0)// 成功查询
			{
				// Only a non-empty result replaces the cache. An empty successful result still
				// filters the existing cache.
				if (responseAllStock.getRowNum() > 0) {
					oldresponse = responseAllStock;
					SimulationAplication appState = ((SimulationAplication) getApplicationContext());
					appState.setResponse(oldresponse);
				}
				try {
					// Uses SearchText as it is when the response arrives, which can differ from
					// the text typed when the download started.
					stocks = getNewData(oldresponse, SearchText);
					queryStockListAdapter = new QueryStockListAdapter(
							RankingSearchActivity.this, stocks, SearchText,
							true, "");
					search_list.setAdapter(queryStockListAdapter);
					if (SearchText != null && !SearchText.equals("")) {

						search_list.setVisibility(View.VISIBLE);
						crankingList.setVisibility(View.GONE);
						search_helptxt.setVisibility(View.GONE);
					} else {
						search_list.setVisibility(View.GONE);
						rank_selectedit.setText("");
						search_helptxt.setVisibility(View.VISIBLE);
						crankingList.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(RankingSearchActivity.this,
						responseAllStock.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
				// A failed download shows the error and closes the screen.
				finish();
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse arResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("time", "20130605");
			arResponse = MyStockManager.getAllStock(
					RankingSearchActivity.this, arRequest);
			return arResponse;
		}
	};

	/**
	 * Current page number. The first page and refresh reset it to 1. Load-more increments it
	 * before each request and decrements it again when the request fails or returns no rows, so
	 * the next attempt asks for the same page.
	 */
	private int pos = 1;
	/**
	 * Handles the first-page ranking search. Besides filling the list, its result handler creates
	 * a new adapter and registers the refresh and load-more listeners again on every search.
	 */
	private DownloadHandler<ARResponse> rankingListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responseList) {

			if (responseList.getErroNo() == 0)// 成功查询
			{
				// A new search replaces the old rows and restarts paging at page 1.
				rdatas.clear();
				pos = 1;
				while (responseList.next()) {
					String user_id = responseList.getValue("user_id"); // 用户id
					String name = responseList.getValue("user_name"); // 用户名
					String usersy = responseList.getValue("yield_rate"); // 收益率
					String usercw = responseList.getValue("hold_rate"); // 最新仓位
					String userstock = responseList.getValue("hold_stock"); // 最新持股
					String userrank = responseList.getValue("ranking"); // 排名

					sRankingInfo r = new sRankingInfo(user_id, name, userrank,
							usersy, usercw, userstock);
					rdatas.add(r);
				}

				radapter = new RankingAdapter();
				rankingList.setAdapter(radapter);
				rankingList
						.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {

							@Override
							public void OnRefresh() {

								// Refresh repeats the page-1 request with the current searchflag
								// and text, and replaces rdatas on success.
								new AsyncTask<Void, Void, ARResponse>() {

									@Override
									protected ARResponse doInBackground(
											Void... params) {

										ARResponse arResponse = new ARResponse();
										ARRequest arRequest = new ARRequest();
										arRequest.setParam("type", searchflag);
										arRequest.setParam("count", 20);
										arRequest.setParam("page", 1);

										// SearchCode takes precedence only for holdings searches
										// with a picked suggestion, the same rule as in
										// doInBackground.
										if (searchflag.equals("1")
												&& !SearchCode.equals("")) {
											arRequest.setParam("content",
													SearchCode);
										} else {
											arRequest.setParam("content",
													SearchText);
										}
										arResponse = FriendsManager
												.searchRankingList(
														RankingSearchActivity.this,
														arRequest);
										return arResponse;
									}

									@Override
									protected void onPostExecute(
											ARResponse responseList) {
										if (responseList.getErroNo() == 0)// 成功查询
										{
											rdatas.clear();
											pos = 1;
											while (responseList.next()) {
												String user_id = responseList
														.getValue("user_id"); // 用户id
												String name = responseList
														.getValue("user_name"); // 用户名
												String usersy = responseList
														.getValue("yield_rate"); // 收益率
												String usercw = responseList
														.getValue("hold_rate"); // 最新仓位
												String userstock = responseList
														.getValue("hold_stock"); // 最新持股
												String userrank = responseList
														.getValue("ranking"); // 排名

												sRankingInfo r = new sRankingInfo(
														user_id, name, userrank,
														usersy, usercw,
														userstock);
												rdatas.add(r);
											}

											if (radapter != null) {
												radapter.refreshData(rdatas);
											}

											// Both the refresh and load-more indicators are
											// closed, whether or not the request succeeded.
											rankingList.onRefreshComplete();
											rankingList.onLoadMoreComplete(false);

										} else {

											rankingList.onRefreshComplete();
											rankingList.onLoadMoreComplete(false);

										}

										if (radapter != null) {
											// Checks the total row count, not the size of the
											// latest page. For example, 13 rows hide the loading
											// footer, while 20 rows, or 20 plus 5 after load-more,
											// keep it shown.
											if (rdatas.size() < 20) {

												rankingList
														.SetLoadingView(false);

											} else {
												rankingList.SetLoadingView(true);

											}

										}

									}

								}.execute();

							}
						});

				rankingList
						.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {

							@Override
							public void OnLoadMore() {

								new AsyncTask<Void, Void, ARResponse>() {

									@Override
									protected ARResponse doInBackground(
											Void... params) {

										// Incremented on the background thread before the request
										// is built, so the first load-more asks for page 2.
										pos++;

										ARResponse arResponse = new ARResponse();
										ARRequest arRequest = new ARRequest();
										arRequest.setParam("type", searchflag);
										arRequest.setParam("count", 20);
										arRequest.setParam("page", pos);

										if (searchflag.equals("1")
												&& !SearchCode.equals("")) {
											arRequest.setParam("content",
													SearchCode);
										} else {
											arRequest.setParam("content",
													SearchText);
										}

										arResponse = FriendsManager
												.searchRankingList(
														RankingSearchActivity.this,
														arRequest);
										return arResponse;
									}

									@Override
									protected void onPostExecute(
											ARResponse responseList) {
										if (responseList.getErroNo() == 0)// 成功查询
										{
											// A successful page with zero rows means the end: the
											// increment is undone, a toast says there is no more
											// data, and load-more completes with true.
											if (responseList.getRowNum() != 0) {
												while (responseList.next()) {
													String user_id = responseList
															.getValue("user_id"); // 用户id
													String name = responseList
															.getValue("user_name"); // 用户名
													String usersy = responseList
															.getValue("yield_rate"); // 收益率
													String usercw = responseList
															.getValue("hold_rate"); // 最新仓位
													String userstock = responseList
															.getValue("hold_stock"); // 最新持股
													String userrank = responseList
															.getValue("ranking"); // 排名

													sRankingInfo r = new sRankingInfo(
															user_id, name,
															userrank, usersy,
															usercw, userstock);
													// Appended after the rows already shown, so earlier
													// pages stay visible.
													rdatas.add(r);
												}

												if (radapter != null) {
													radapter.refreshData(rdatas);
												}
												rankingList
														.onLoadMoreComplete(false);

											} else {
												pos--;
												Toast.makeText(
														RankingSearchActivity.this,
														"无更多数据！",
														Toast.LENGTH_SHORT)
														.show();
												rankingList
														.onLoadMoreComplete(true);
											}
										} else {
											// On an error the page number is rolled back, so the
											// next load-more retries the same page.
											pos--;
											rankingList.onLoadMoreComplete(false);
										}

										if (radapter != null) {
											if (rdatas.size() < 20) {

												rankingList
														.SetLoadingView(false);

											} else {

												rankingList.SetLoadingView(true);

											}

										}

									}

								}.execute();

							}
						});

				// Closes both indicators once the first page is shown.
				rankingList.onRefreshComplete();
				rankingList.onLoadMoreComplete(false);

			} else {

				rankingList.onRefreshComplete();
				rankingList.onLoadMoreComplete(false);
				Toast.makeText(RankingSearchActivity.this,
						responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}

			// With no adapter yet (a failure before any success), the footer is left as it is.
			if (radapter != null) {
				if (rdatas.size() < 20) {
					rankingList.SetLoadingView(false);
				} else {
					rankingList.SetLoadingView(true);
				}

			}

		}

		@Override
		public ARResponse doInBackground(String... params) {

			// The flag passed to execute in initData.
			String flag = params[0];

			ARResponse arResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();

			// Requests page 1 with 20 rows per page, matching the paging used by refresh and
			// load-more.
			arRequest.setParam("type", flag);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			if (flag.equals("1") && !SearchCode.equals("")) {
				arRequest.setParam("content", SearchCode);
			} else {
				arRequest.setParam("content", SearchText);
			}
			arResponse = FriendsManager.searchRankingList(
					RankingSearchActivity.this, arRequest);
			return arResponse;
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// The two analytics agents are paired with the onResume calls below.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	@Override
	protected void initialTopViews() {
		// Hides refresh and search. Save is INVISIBLE rather than GONE, so it keeps its space in
		// the title bar.
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvTitle.setText(" 搜索高手");
		tvCode.setVisibility(View.GONE);

	}

	/**
	 * Lists stock suggestions. Tapping a row puts that stock into the stock field and records its
	 * code in SearchCode for the search request.
	 */
	class QueryStockListAdapter extends BaseAdapter {

		private Context mContext; // 上下文对象
		private List<StockInfo> stocks; // 股票列表数据
		private String inputVlue = "";// 输入关键字
		private boolean flag = true;
		private LayoutInflater mInflater;
		private String type;

		public QueryStockListAdapter(Context mContext,
				List<StockInfo> response, String inputValue, boolean flag,
				String type) {
			this.mContext = mContext;
			this.stocks = response;
			this.inputVlue = inputValue;
			this.mInflater = LayoutInflater.from(mContext);
			this.flag = flag;
			this.type = type;
		}

		/**
		 * This constructor leaves inputVlue as "", flag as true and type as null.
		 */
		public QueryStockListAdapter(Context mContext, List<StockInfo> response) {
			this.mContext = mContext;
			this.stocks = response;
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return stocks.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.query_stock_item, null);
				// Fixes each row at 50 dip, converted to pixels by SystemUtil.dip2px.
				convertView.setLayoutParams(new ListView.LayoutParams(
						ListView.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(
								mContext, 50)));
				holder = new ViewHolder();
				holder.querylayout = (LinearLayout) convertView.findViewById(R.id.querylayout);
				holder.one = (TextView) convertView.findViewById(R.id.one);
				holder.two = (TextView) convertView.findViewById(R.id.two);
				holder.three = (TextView) convertView.findViewById(R.id.three);
				holder.addStock = (Button) convertView
						.findViewById(R.id.addStock);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.two.setText(stocks.get(position).stock_name);
			holder.three.setText(stocks.get(position).pinyin);

			// The stock code is written through ActivityTools.onChageTextColor together with the
			// typed keyword.
			ActivityTools.onChageTextColor(holder.one,
					stocks.get(position).stock_code, inputVlue);// 高亮显示代码
			final int arg=position;
			holder.querylayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// setText fires the stock field's watcher, which clears SearchCode and filters
					// again. SearchCode must be set after this line, or the watcher would wipe it.
					rank_selectedit.setText(stocks.get(arg).stock_name+"("+stocks.get(arg).stock_code+")");
					SearchCode=stocks.get(arg).stock_code;
					// Moves focus to the search icon and away from the stock field, whose focus
					// listener then schedules the keyboard hide.
					rank_selectsearch.setFocusable(true);  
					rank_selectsearch.setFocusableInTouchMode(true);  
					rank_selectsearch.requestFocus();  
					rank_selectsearch.requestFocusFromTouch();
					// Only the suggestion list is hidden. The help text and ranking list keep
					// their current visibility.
					search_list.setVisibility(View.GONE);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private LinearLayout querylayout;
			private TextView one;
			private TextView two;
			private TextView three;
			private Button addStock;
		}
	}

	@Override
	public void onClick(View v) {
		// Any click that reaches this method closes the screen.
		finish();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts to the first back press only, ignoring key repeats. If the first child of
		// inputlayout is showing, it is hidden; otherwise the screen closes. The method returns
		// false for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (inputlayout != null
					&& inputlayout.getChildAt(0) != null
					&& inputlayout.getChildAt(0).getVisibility() == View.VISIBLE) {
				inputlayout.getChildAt(0).setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		return false;
	}
}
