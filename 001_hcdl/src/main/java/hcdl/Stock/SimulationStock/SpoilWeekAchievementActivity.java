/*
 * Shows weekly or monthly prize rankings as an always-expanded grouped list, where each group is
 * one period and its children are ranked users. The intent extra "flag" picks week or month mode,
 * and a popup menu switches the search between a period and a user nickname. At startup the list
 * of selectable weeks is fetched into qishudatas through ccgHandler, which also builds the
 * week-picker wheel dialog and reloads the rankings. Each ranking load goes through
 * crankingHandler, which reads flag, searchflag and SearchText on the background side and rebuilds
 * the two lists the adapter shares.
 */
package hcdl.Stock.SimulationStock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.SpoilWeekExpandableAdapter;
import hcdl.Stock.SimulationStock.buz.SpoilManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.AchievementInfo;
import hcdl.Stock.SimulationStock.model.SpoilWeekBean;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.NetStatusUtil;
import hcdl.Stock.SimulationStock.util.SystemUtil;
import hcdl.Stock.SimulationStock.view.CJDialog;
import hcdl.Stock.SimulationStock.view.NumericWheelCCQX2Adapter;
import hcdl.Stock.SimulationStock.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周获奖月获奖数据
 */
public class SpoilWeekAchievementActivity extends TopVipTitleActivity {

	// 周获奖月获奖数据的list
	private ExpandableListView weekList;

	// 获取当前系统时间
	private Calendar calendar;
	// 周获奖月获奖的查询按钮
	private TextView rank_selectbtn;
	// 周获奖月获奖的查询图标
	private LinearLayout rank_selecticon;
	// 周获奖月获奖的查询条件框
	private EditText rank_selectedit;
	// 周获奖月获奖的执行查询按钮
	private ImageView rank_selectsearch;
	// 周获奖月获奖查询的二级菜单
	private PopupWindow swHeadMenu;
	// 周获奖月获奖查询的二级菜单的页面
	private View sheadMenu;

	/**
	 * Either "week" or "month"; onCreate replaces it with the intent extra and falls back to
	 * "week" when the extra is absent.
	 */
	private String flag = "week";
	/**
	 * Search mode sent with each ranking request: "1" searches by period, "2" by user nickname,
	 * and "0" marks that the search box was emptied.
	 */
	private String searchflag = "1";

	// 保存搜索内容
	private String SearchText = "";

	// 封装list的适配器
	private SpoilWeekExpandableAdapter weekAdapter;
	// 封装list的Map
	private List<Map<String, String>> mGroupData;

	/**
	 * Kept in step with mGroupData: entry i holds the child rows of group i. Both lists are
	 * cleared in place so the adapter keeps the same references.
	 */
	private List<List<AchievementInfo>> mChildData;

	// 查询期数的dialog
	private AlertDialog dialog;
	/**
	 * Wheel shown inside the week dialog; created anew by every setDialog call.
	 */
	private WheelView catalogWheel;

	/**
	 * Built from qishudatas in setDialog; the dialog's OK button uses it to turn a wheel position
	 * into a week value.
	 */
	NumericWheelCCQX2Adapter spoiladapter;

	// 焦点停留的位置
	private int historyZhou = -1;

	/**
	 * Selectable weeks, appended by ccgHandler. When the server returns no rows, it holds a single
	 * placeholder bean built from -1.
	 */
	private List<SpoilWeekBean> qishudatas = new ArrayList<SpoilWeekBean>();
	/**
	 * "0" means no week_id has been recorded yet; the first row of the week list replaces it once.
	 */
	private String minvalue = "0";
	/**
	 * Year shown in the week dialog title; taken from the first four characters of start_date, or
	 * from the current year when no weeks come back.
	 */
	private String startYear = "";

	/**
	 * flag must be resolved before initViews and initHeadSearchMenu, because both branch on it.
	 * The adapter receives the same list objects that crankingHandler later clears and refills.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoil_week_achievement);
		flag = this.getIntent().getStringExtra("flag");
		if (flag == null) {
			flag = "week";
		}
		if (flag.equals("week")) {
			tvTitle.setText(" 周获奖");
		} else if (flag.equals("month")) {
			tvTitle.setText(" 月获奖");
		}
		weekList = (ExpandableListView) findViewById(R.id.week_list);
		calendar = Calendar.getInstance();
		initViews();
		// 搜索框里查询条件选择
		initHeadSearchMenu();

		// 填充数据到ExpandableListView
		mChildData = new ArrayList<List<AchievementInfo>>();
		mGroupData = new ArrayList<Map<String, String>>();

		// 封装适配器
		weekAdapter = new SpoilWeekExpandableAdapter(this, mChildData,
				mGroupData, flag);
		// 使分组指示器不显示（group前面的展开图标）
		weekList.setGroupIndicator(null);

		// 设置子选项之间的分界线
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		weekList.setChildDivider(dr);
		weekList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = (Drawable) getResources().getDrawable(R.drawable.none);
		weekList.setSelector(drs);
		// 缓存区颜色，滑动时背景
		weekList.setCacheColorHint(0);
		// 无滚动条
		weekList.setVerticalScrollBarEnabled(false);
		// Setting the adapter only attaches the empty lists; rows appear after crankingHandler
		// fills them and calls notifyDataSetChanged.
		weekList.setAdapter(weekAdapter);

		weekList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so a group can never be collapsed and stays
				// expanded as crankingHandler left it.
				return true;
			}
		});

		// Both loads start only when online. ccgHandler reloads the rankings again once the week
		// list arrives, so the rankings request runs twice at startup.
		if (NetStatusUtil.isOnline(this)) {
			initDataQiShu();
			initDataCranking();
		} else {
			CJDialog.toast(this, getString(R.string.check_network));
		}
	}

	/**
	 * Wires the search bar. In week mode the text box cannot be typed into and opens the wheel
	 * dialog; in month mode it takes digits such as 201301.
	 */
	private void initViews() {
		rank_selectbtn = (TextView) findViewById(R.id.rank_selectbtn);
		rank_selectbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rank_selectbtn.setBackgroundResource(R.drawable.corner);
				rank_selectbtn.setTextColor(Color.BLACK);
				// Both the label and its icon open the same mode menu just under the label,
				// shifted 30 pixels left.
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
		rank_selectedit = (EditText) findViewById(R.id.rank_selectedit);
		if (flag.equals("week")) {
			rank_selectbtn.setText("周");
			rank_selectedit.setHint("点击选择周数");
			rank_selectedit.requestFocus();
			// TYPE_NULL keeps the soft keyboard away, so in week mode the box is filled only by
			// the dialog's OK button.
			rank_selectedit.setInputType(InputType.TYPE_NULL);
			rank_selectedit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens only while searchflag is "1". When it already exists, the
					// wheel is moved back to the last confirmed position before it is shown.
					if (searchflag.equals("1")) {
						if (dialog != null) {
							if (historyZhou != -1) {
								catalogWheel.setCurrentItem(historyZhou);
							}
							dialog.show();
						} else {
							setDialog();
							dialog.show();
						}
					}
				}
			});
		} else if (flag.equals("month")) {
			rank_selectbtn.setText("月");
			rank_selectedit.setHint("输入年月,如201301");
			rank_selectedit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		rank_selectedit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit updates SearchText, including text set by code. Clearing the box
				// switches to mode "0" and reloads at once with an empty search value.
				SearchText = s.toString();
				if (TextUtils.isEmpty(s.toString())) {
					searchflag = "0";
					initDataCranking();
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
		rank_selectsearch = (ImageView) findViewById(R.id.rank_selectsearch);
		rank_selectsearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(rank_selectedit.getText().toString()
						.trim())) {
					Toast.makeText(SpoilWeekAchievementActivity.this,
							"搜索内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// Mode "0" is turned back into a real mode from the label's current text
					// ("周"/"月" gives "1", "用户" gives "2") before the request is built.
					if (searchflag.equals("0")
							&& (rank_selectbtn.getText().equals("周") || rank_selectbtn
									.getText().equals("月"))) {
						searchflag = "1";
					} else if (searchflag.equals("0")
							&& rank_selectbtn.getText().equals("用户")) {
						searchflag = "2";
					}
					initDataCranking();
				}
			}
		});
	}

	/**
	 * The popup is focusable, so a touch outside dismisses it. Dismissing it restores the label's
	 * plain look, which the open handlers had changed.
	 */
	private void initHeadSearchMenu() {
		sheadMenu = LayoutInflater.from(this).inflate(R.layout.srank_menu, null);
		swHeadMenu = new PopupWindow(rank_selectbtn,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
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
		swHeadMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.squareselectbgd));

		TextView tvHeadMenuItem1 = (TextView) sheadMenu
				.findViewById(R.id.srank_head_menu_item1);
		if (flag.equals("week")) {
			tvHeadMenuItem1.setText("周");
		} else {
			tvHeadMenuItem1.setText("月");
		}
		TextView tvHeadMenuItem2 = (TextView) sheadMenu
				.findViewById(R.id.srank_head_menu_item2);
		tvHeadMenuItem2.setText("用户");

		tvHeadMenuItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the period item sets the mode and re-applies the input setup from
				// initViews for the current flag.
				searchflag = "1";
				if (flag.equals("week")) {
					rank_selectbtn.setText("周");
					rank_selectedit.setHint("点击选择周数");
					rank_selectedit.requestFocus();
					rank_selectedit.setInputType(InputType.TYPE_NULL);
				} else if (flag.equals("month")) {
					rank_selectbtn.setText("月");
					rank_selectedit.setHint("输入年月,如201301");
					rank_selectedit.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				hideSearchPopupWindow();
			}
		});

		tvHeadMenuItem2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the user item switches to free-text nickname input, which in week mode
				// also stops the box from opening the wheel dialog.
				searchflag = "2";
				rank_selectbtn.setText("用户");
				rank_selectedit.setHint("输入用户昵称");
				rank_selectedit.setInputType(InputType.TYPE_CLASS_TEXT);
				hideSearchPopupWindow();
			}
		});
	}

	// 查询期数选择年周
	private void initDataQiShu() {
		// The progress message is built but setShow(false) suppresses it; results arrive in
		// ccgHandler.handlerResult.
		AsyncDownloadInfo qishu = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				ccgHandler);
		qishu.setShow(false);
		qishu.setCancelable(true);
		qishu.execute();
	}

	/**
	 * Builds the dialog without showing it. Callers show it and may retitle it with the year
	 * afterwards.
	 */
	private void setDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("选择周数");
		catalogWheel = new WheelView(SpoilWeekAchievementActivity.this);
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The chosen position is saved so the next opening can restore it. setText fires
				// the TextWatcher, which stores the week in SearchText before initDataCranking
				// reads it.
				historyZhou = catalogWheel.getCurrentItem();
				if (NetStatusUtil.isOnline(SpoilWeekAchievementActivity.this)) {
					rank_selectedit.setText(spoiladapter.getWeek(historyZhou)
							+ "");

					if (searchflag.equals("0")
							&& (rank_selectbtn.getText().equals("周") || rank_selectbtn
									.getText().equals("月"))) {
						searchflag = "1";
					} else if (searchflag.equals("0")
							&& rank_selectbtn.getText().equals("用户")) {
						searchflag = "2";
					}
					initDataCranking();
				} else {
					CJDialog.toast(SpoilWeekAchievementActivity.this,
							getString(R.string.check_network));
				}
				dialog.dismiss();
			}
		});
		dialog.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		catalogWheel.setAdditional_item_height(SystemUtil.dip2px(
				SpoilWeekAchievementActivity.this, 23));
		catalogWheel.setText_size(SystemUtil.dip2px(
				SpoilWeekAchievementActivity.this, 20));
		catalogWheel.setItem_offset(SystemUtil.dip2px(
				SpoilWeekAchievementActivity.this, -8));
		catalogWheel.setPadding(0);
		catalogWheel.setCyclic(true);
		catalogWheel.setInterpolator(new AnticipateOvershootInterpolator());
		// Shows at most five rows. With fewer weeks the wheel shows them all; an even count has no
		// middle row, so the centre mark and shadow are turned off. Two or fewer rows also get
		// taller items. Example: 4 weeks gives 4 visible rows, no centre and no shadow.
		if (qishudatas.size() >= 5) {
			catalogWheel.setVisibleItems(5);
		} else {
			catalogWheel.setVisibleItems(qishudatas.size());
			if (qishudatas.size() % 2 == 0) {
				catalogWheel.setHascenter(false);
				catalogWheel.sethasShadow(false);
			}
			if (qishudatas.size() <= 2) {
				catalogWheel.sethasShadow(false);
				catalogWheel.setAdditional_item_height(SystemUtil.dip2px(
						SpoilWeekAchievementActivity.this, 40));
			}
		}
		spoiladapter = new NumericWheelCCQX2Adapter(qishudatas);
		catalogWheel.setAdapter(spoiladapter);
		// On first build the wheel starts at the current week of the year minus the adapter's
		// deviation. Example: week 20 with a deviation of 15 selects item 5.
		if (historyZhou == -1) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			catalogWheel
					.setCurrentItem(cal.get(Calendar.WEEK_OF_YEAR)
							- catalogWheel.getAdapter().getDeviation());
		} else {
			catalogWheel.setCurrentItem(historyZhou);
		}

		dialog.setView(catalogWheel);
	}

	/**
	 * Runs once from onCreate. On success it turns each row into a SpoilWeekBean and then reloads
	 * the rankings. On either outcome it rebuilds the dialog so the wheel reflects qishudatas.
	 */
	private DownloadHandler<ARResponse> ccgHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse qishuResponse) {
			if (qishuResponse.getErroNo() == 0) {
				if (qishuResponse.getRowNum() == 0) {
					qishudatas.add(new SpoilWeekBean(-1));
					startYear = calendar.get(Calendar.YEAR) + "";
				}
				while (qishuResponse.next()) {
					if (minvalue.equals("0")) {
						minvalue = qishuResponse.getValue("week_id");
					}
					// Example: a start_date beginning "2013" gives startYear "2013". The first
					// "2013" is then removed from both dates, and the shortened dates go into the
					// bean.
					startYear = qishuResponse.getValue("start_date").substring(
							0, 4);
					String startDate = qishuResponse.getValue("start_date")
							.replaceFirst(startYear, "");
					String endDate = qishuResponse.getValue("end_date")
							.replaceFirst(startYear, "");
					qishudatas.add(new SpoilWeekBean(qishuResponse
							.getValue("week_id"), startDate, endDate));
				}
				initDataCranking();
			} else {
				Toast.makeText(SpoilWeekAchievementActivity.this,
						qishuResponse.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			}
			// An existing dialog is cancelled and rebuilt, then shown at once with the year in its
			// title. On first load it is only built and titled.
			if (dialog != null) {
				dialog.cancel();
				setDialog();
				dialog.setTitle("选择周数  （" + startYear + " 年）");
				dialog.show();
			} else {
				setDialog();
				dialog.setTitle("选择周数  （" + startYear + " 年）");
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse ccgResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			ccgResponse = SpoilManager.getqishu(
					SpoilWeekAchievementActivity.this, arRequest);
			return ccgResponse;
		}
	};

	/**
	 * Safe to call when the menu is already closed; dismissing it triggers the listener that
	 * restores the label style.
	 */
	private void hideSearchPopupWindow() {
		if (swHeadMenu != null) {
			if (swHeadMenu.isShowing()) {
				swHeadMenu.dismiss();
			}
		}
	}

	// 查询周获奖或月获奖的排名数据
	private void initDataCranking() {
		// Each call starts a new background request using the current flag, searchflag and
		// SearchText.
		AsyncDownloadInfo cranking = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				crankingHandler);
		cranking.setShow(false);
		cranking.setCancelable(true);
		cranking.execute();
	}

	/**
	 * Rebuilds the grouped list from the response in row order. A new group starts whenever the
	 * period field differs from the previous row's, so only consecutive rows with the same period
	 * share a group.
	 */
	private DownloadHandler<ARResponse> crankingHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse weekResponse) {
			// Cleared before parsing, so an empty response leaves an empty list.
			mChildData.clear();
			mGroupData.clear();
			String Group = "";
			String tip = "";
			Map<String, String> map = new HashMap<String, String>();
			List<AchievementInfo> data = new ArrayList<AchievementInfo>();
			while (weekResponse.next()) {
				if (flag.equals("week")) {
					if (Group.equals("")) {
						Group = weekResponse.getValue("week_id");
					} else {
						tip = weekResponse.getValue("week_id");
					}
					// 期数变化时新建一个分组
					if (!Group.equals(tip) || tip.equals("")) {
						map = new HashMap<String, String>();
						data = new ArrayList<AchievementInfo>();
						if (tip.equals("")) {
							tip = Group;
						} else {
							Group = tip;
						}
						// The date range shown for a week group comes from the group's first row
						// only.
						String starttime = weekResponse.getValue("start_date");
						String endtime = weekResponse.getValue("end_date");
						map.put("tip", tip);
						map.put("time",
								String.format("(%s ~ %s)", starttime, endtime));
						mGroupData.add(map);
						mChildData.add(data);
					}
					AchievementInfo info = new AchievementInfo(
							weekResponse.getValue("user_id"),
							weekResponse.getValue("week_ranking"),
							weekResponse.getValue("nickname"),
							weekResponse.getValue("yield_rate"),
							weekResponse.getValue("award"),
							weekResponse.getValue("if_atten"));
					data.add(info);
				} else {
					// Month mode groups by award_month, takes the rank from "ranking" rather than
					// "week_ranking", and leaves the group's time text empty.
					if (Group.equals("")) {
						Group = weekResponse.getValue("award_month");
					} else {
						tip = weekResponse.getValue("award_month");
					}
					// 月份变化时新建一个分组
					if (!Group.equals(tip) || tip.equals("")) {
						map = new HashMap<String, String>();
						data = new ArrayList<AchievementInfo>();
						if (tip.equals("")) {
							tip = Group;
						} else {
							Group = tip;
						}
						map.put("tip", tip);
						map.put("time", "");
						mGroupData.add(map);
						mChildData.add(data);
					}
					AchievementInfo info = new AchievementInfo(
							weekResponse.getValue("user_id"),
							weekResponse.getValue("ranking"),
							weekResponse.getValue("nickname"),
							weekResponse.getValue("yield_rate"),
							weekResponse.getValue("award"),
							weekResponse.getValue("if_atten"));
					data.add(info);
				}

			}
			weekAdapter.notifyDataSetChanged();
			// Every group is expanded after the refresh; together with the consumed group click,
			// groups stay open.
			for (int i = 0; i < mGroupData.size(); i++) {
				weekList.expandGroup(i);
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse weekResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// Modes "0" and "1" send the same parameters: i_type "1" and the text as i_week or
			// i_month. In mode "0" that text is empty. Mode "2" sends i_type "2" with the
			// nickname. The current user id goes with every request.
			if (flag.equals("week")) {
				if (searchflag.equals("0")) {
					arRequest.setParam("i_type", "1");
					arRequest.setParam("i_week", SearchText);
				} else if (searchflag.equals("1")) {
					arRequest.setParam("i_type", "1");
					arRequest.setParam("i_week", SearchText);
				} else {
					arRequest.setParam("i_type", "2");
					arRequest.setParam("i_user_name", SearchText);
				}
				arRequest.setParam("i_user_id", AccountInfo.userId);
				weekResponse = SpoilManager.getHjr(
						SpoilWeekAchievementActivity.this, arRequest);
			} else {
				if (searchflag.equals("0")) {
					arRequest.setParam("i_type", "1");
					arRequest.setParam("i_month", SearchText);
				} else if (searchflag.equals("1")) {
					arRequest.setParam("i_type", "1");
					arRequest.setParam("i_month", SearchText);
				} else {
					arRequest.setParam("i_type", "2");
					arRequest.setParam("i_user_name", SearchText);
				}
				arRequest.setParam("i_user_id", AccountInfo.userId);
				weekResponse = SpoilManager.getMonthHjr(
						SpoilWeekAchievementActivity.this, arRequest);

			}
			return weekResponse;
		}
	};

	private void makeData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Both analytics agents get their pause here and their resume in onResume, keeping the calls
	 * paired.
	 */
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
		// Sets the shared static page count to "15" each time this screen comes back to the front.
		AccountInfo.pagecount = "15";
	}

	@Override
	protected void initialTopViews() {
		btnBack.setText(" 返回");
		if (flag.equals("week")) {
			tvTitle.setText(" 周获奖");
		} else if (flag.equals("month")) {
			tvTitle.setText(" 月获奖");
		}
		tv_date.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen on its first press; repeats from a held key are ignored. The
		// superclass is never called, and false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Any click that reaches the activity itself closes the screen.
		finish();
	}

}
