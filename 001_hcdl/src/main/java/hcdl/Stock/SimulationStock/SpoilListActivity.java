/*
 * Shows user rankings (yield rate and award details) in two lists: one for the latest period and
 * one for a past period picked from a wheel dialog. Both lists start empty. When online, a
 * background request fetches the period list, and its handler fills the wheel labels, the year and
 * the latest week, then requests that week's ranking for the top list. Confirming the dialog turns
 * the wheel index into a week number and loads that week into the history list. Each row's button
 * opens a detail screen with the user's id, photo and detail.
 */
package hcdl.Stock.SimulationStock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.SpoilManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.RankingInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.NetStatusUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.util.SystemUtil;
import hcdl.Stock.SimulationStock.view.CJDialog;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.NumericWheelCCQXAdapter;
import hcdl.Stock.SimulationStock.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnClickListener only for the back button; the search and period rows use the separate
 * listener field instead.
 */
public class SpoilListActivity extends BasicActivity implements OnClickListener
{
	private TextView currentTime, currentTip, ls_currentTime;
	private CListView crankingList, spoil_lishi_list;
	private RankingAdapter radapter;
	private AlertDialog dialog;
	/**
	 * Week number of the last confirmed history period; -1 means none has been confirmed yet,
	 * which makes the wheel open on the current calendar week.
	 */
	private int historyZhou = -1;
	/**
	 * response holds the latest period's ranking, written in crankingHandler's background step and
	 * read in its result step; qishuResponse holds the period list fetched by ccgHandler.
	 */
	private ARResponse response, qishuResponse;
	private LinearLayout linear_Search, linear_qs;
	private Calendar calendar;
	private WheelView catalogWheel;
	/**
	 * Week id of the last row of the period list, taken as the latest period and sent as i_week
	 * for the top ranking request.
	 */
	private int singleWeek;
	private ListView rankingList;
	private View title;
	private List<RankingInfo> rdatas;
	/**
	 * Wheel labels, one per period row except the last; holds a single placeholder entry when the
	 * server returns no rows.
	 */
	private List<String> qishudatas = new ArrayList<String>();
	/**
	 * Year sent as i_year with every ranking request; set from the period rows or, when there are
	 * none, from the current year.
	 */
	private String startYear = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoil_list);
		qishuResponse = new ARResponse();
		calendar = Calendar.getInstance();
		findView();
		// Both lists start with their header row and an empty body, so the screen has its layout
		// before any data arrives.
		initData(crankingList, new ARResponse());
		initData(spoil_lishi_list, new ARResponse());
		// 得到第一期
		if (NetStatusUtil.isOnline(this))
		{
			// Offline, nothing is fetched and only a toast is shown; online, the period request
			// started here drives all further loading, including the top ranking.
			CJLog.print("打印--------------->" + response);
			// 期数请求
			initDataQiShu();

		} else
		{
			CJDialog.toast(this, getString(R.string.check_network));
		}

	}

	/**
	 * 初始化控件* <b>Description: </b><br>
	 */
	private void findView()
	{
		linear_Search = (LinearLayout) findViewById(R.id.linear_Search);
		linear_qs = (LinearLayout) findViewById(R.id.linear_qs);
		linear_Search.setOnClickListener(listener);
		linear_qs.setOnClickListener(listener);
		ls_currentTime = (TextView) findViewById(R.id.ls_currentTime);
		crankingList = (CListView) findViewById(R.id.spoil_zhou_list);
		spoil_lishi_list = (CListView) findViewById(R.id.spoil_lishi_list);
		currentTime = (TextView) findViewById(R.id.currentTime);
		currentTip = (TextView) findViewById(R.id.currentTip);
	}

	/**
	 * 初始化列表* <b>Description: </b><br>
	 */
	private void initData(CListView cjList, ARResponse arResponse)
	{

		// Each call replaces the shared rankingList, title, rdatas and radapter fields, so after
		// onCreate they refer to the history list, which was built last.
		rankingList = new ListView(this);
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		rankingList.setDivider(dr);
		rankingList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		rankingList.setSelector(drs);
		rankingList.setCacheColorHint(Color.rgb(200, 200, 200));
		rankingList.setVerticalScrollBarEnabled(false);
		title = LayoutInflater.from(this).inflate(R.layout.spoil_list_item_top,
				null);
		rdatas = new ArrayList<RankingInfo>();
		// Rows are read in server order, and the 1-based loop index is passed as the position
		// string, so row 0 gets "1".
		for (int i = 0; i < arResponse.getRowNum(); i++)
		{
			arResponse.step(i);
			String order = arResponse.getValue("week_ranking");
			RankingInfo r = new RankingInfo(arResponse.getValue("user_id"),
					arResponse.getValue("nickname"), "", "", "",
					arResponse.getValue("yield_rate"),
					String.valueOf((i + 1)), order,
					arResponse.getValue("award_photo"),
					arResponse.getValue("award_detail"), "");
			rdatas.add(r);
		}
		radapter = new RankingAdapter(rdatas);
		rankingList.setAdapter(radapter);

		// Cleared before the header and list are set, so a rebuild replaces the previous views
		// instead of adding to them.
		cjList.removeAllViews();
		cjList.setTitle(title);
		cjList.setListView(rankingList);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
	}

	/**
	 * Shared by the search and period rows: the first tap builds the dialog, and later taps reuse
	 * it.
	 */
	private OnClickListener listener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// On reopen the wheel is moved back to the last confirmed period, if there is one. The
			// wheel works in indexes, so the adapter's deviation is subtracted from the week number.
			if (dialog != null)
			{
				if (historyZhou != -1)
				{
					catalogWheel
							.setCurrentItem(historyZhou
									- catalogWheel.getAdapter().getDeviation());
				}
				dialog.show();

			} else
			{
				setDialog();
				dialog.show();
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 返回
		case R.id.btn_back:
			finish();
			break;
		}

	}

	/**
	 * <b>Description: 弹出对话框</b><br>
	 */
	private void setDialog()
	{
		dialog = new AlertDialog.Builder(SpoilListActivity.this).create();
		dialog.setTitle("选择期数");

		catalogWheel = new WheelView(this);
		dialog.setButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Converts the wheel index back to a week number; for example, with a deviation of
				// 20 and index 3 selected, historyZhou is 23 and the label reads 第23周.
				historyZhou = catalogWheel.getCurrentItem()
						+ catalogWheel.getAdapter().getDeviation();
				ls_currentTime.setText("第" + historyZhou + "周");
				linear_qs.setVisibility(View.GONE);
				spoil_lishi_list.setVisibility(View.VISIBLE);
				// 历史排名数据
				if (NetStatusUtil.isOnline(SpoilListActivity.this))
				{
					// Copied into a final local so the background request uses the week confirmed
					// now, even if historyZhou changes before it runs.
					final int week = historyZhou;
					AsyncDownloadInfo history = new AsyncDownloadInfo(
							SpoilListActivity.this, "正在加载，请稍后...",
							new DownloadHandler<String>()
					{
						// Private to this handler, so the history fetch does not overwrite the
						// activity's response used by the top list; handlerResult reads what
						// doInBackground stored here.
						private ARResponse response;

						@Override
						public void handlerResult(String result)
						{
							rdatas = new ArrayList<RankingInfo>();
							for (int i = 0; i < response.getRowNum(); i++)
							{
								response.step(i);
								String order = response.getValue("week_ranking");
								RankingInfo r = new RankingInfo(response
										.getValue("user_id"), response
										.getValue("nickname"), "", "", "", response
										.getValue("yield_rate"),
										String.valueOf((i + 1)), order, response
												.getValue("award_photo"), response
												.getValue("award_detail"), "");
								rdatas.add(r);
							}
							radapter = new RankingAdapter(rdatas);
							// Only the adapter of the history list's existing ListView is
							// replaced, so the header set by initData stays.
							spoil_lishi_list.getListView().setAdapter(radapter);
						}

						@Override
						public String doInBackground(String... arg0)
						{
							ARRequest arRequest = new ARRequest();
							arRequest.setParam("i_year", startYear);
							arRequest.setParam("i_week", week);
							response = SpoilManager.getHjr(
									SpoilListActivity.this, arRequest);
							CJLog.print("打印--------------->" + response);
							return null;
						}
					});
					history.setShow(false);
					history.setCancelable(true);
					history.execute();
				} else
				{
					CJDialog.toast(SpoilListActivity.this,
							getString(R.string.check_network));
				}

				// The dialog is dismissed whether or not the request was started.
				dialog.dismiss();
			}
		});
		dialog.setButton2("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		catalogWheel.setAdditional_item_height(SystemUtil.dip2px(
				SpoilListActivity.this, 23));
		catalogWheel.setText_size(SystemUtil.dip2px(SpoilListActivity.this, 20));
		catalogWheel
				.setItem_offset(SystemUtil.dip2px(SpoilListActivity.this, -8));
		catalogWheel.setPadding(0);
		catalogWheel.setCyclic(true);
		catalogWheel.setInterpolator(new AnticipateOvershootInterpolator());
		// Visible rows are capped at 5, and with fewer labels all of them show. For example, 4
		// labels give 4 visible rows and, being even, no center marker or shadow; 2 labels also
		// use 40dp extra item height instead of 23dp.
		if (qishudatas.size() >= 5)
		{
			catalogWheel.setVisibleItems(5);
		} else
		{
			catalogWheel.setVisibleItems(qishudatas.size());
			if (qishudatas.size() % 2 == 0)
			{
				catalogWheel.setHascenter(false);
				catalogWheel.sethasShadow(false);

			}
			if (qishudatas.size() <= 2)
			{
				catalogWheel.sethasShadow(false);
				catalogWheel.setAdditional_item_height(SystemUtil.dip2px(
						SpoilListActivity.this, 40));
			}

		}
		// minvalue, the first period's week id, is passed along with the labels; the adapter's
		// deviation is then used to map between week numbers and wheel indexes.
		catalogWheel.setAdapter(new NumericWheelCCQXAdapter(qishudatas,minvalue));
		// With no confirmed period, the wheel opens on the current week of the year: for example,
		// week 15 with a deviation of 10 gives index 5. Otherwise it reopens on the confirmed
		// week.
		if (historyZhou == -1)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			catalogWheel.setCurrentItem(cal.get(Calendar.WEEK_OF_YEAR)
					- catalogWheel.getAdapter().getDeviation());
		} else
		{
			catalogWheel.setCurrentItem(historyZhou
					- catalogWheel.getAdapter().getDeviation());
		}
		dialog.setView(catalogWheel);

	}

	/**
	 * <b>Description: 异步刷新列表</b><br>
	 */
	private void initDataCranking()
	{

		// Fetches the latest period's ranking; it is started only from the period handler, after
		// singleWeek and startYear are set from the period rows.
		AsyncDownloadInfo cranking = new AsyncDownloadInfo(
				SpoilListActivity.this, "正在加载，请稍后...", crankingHandler);
		cranking.setShow(false);
		cranking.setCancelable(true);
		cranking.execute();
	}

	private void initDataQiShu()
	{
		AsyncDownloadInfo qishu = new AsyncDownloadInfo(SpoilListActivity.this,
				"正在加载，请稍后...", ccgHandler);
		qishu.setShow(false);
		qishu.setCancelable(true);
		qishu.execute();
	}

	/**
	 * doInBackground stores the ranking in the shared response field, and handlerResult then
	 * rebuilds the top list from it through initData.
	 */
	private DownloadHandler<String> crankingHandler = new DownloadHandler<String>()
	{

		@Override
		public void handlerResult(String result)
		{

			initData(crankingList, response);

		}

		@Override
		public String doInBackground(String... arg0)
		{
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_year", startYear);
			arRequest.setParam("i_week", singleWeek);
			response = SpoilManager.getHjr(SpoilListActivity.this, arRequest);
			CJLog.e("ccqx", response.toString());
			return null;
		}
	};
	/**
	 * Stays "0" until the first period row supplies its week_id; after that, the check at the head
	 * of the loop leaves it unchanged.
	 */
	private String minvalue="0";
	private DownloadHandler<String> ccgHandler = new DownloadHandler<String>()
	{

		@Override
		public void handlerResult(String result)
		{
			// 返回码
			if (qishuResponse.getErroNo() == 0)
			{
				if (qishuResponse.getRowNum()==0 )
				{
					qishudatas.add("无数据");
					startYear=calendar.get(Calendar.YEAR)+ "";
				}
				// Rows are walked in order. startYear is overwritten on every row, so it ends as
				// the year of the last row, which is also the row taken as the current period and
				// left out of the wheel labels.
				while (qishuResponse.next())
				{
					if (minvalue.equals("0"))
					{
						minvalue =qishuResponse.getValue("week_id");
					}
					
					// The year is taken as the first four characters of start_date.
					startYear = qishuResponse.getValue("start_date").substring(
							0, 4);
					if (!qishuResponse.hasNext())
					{
						singleWeek = StringUtil.parseInt(qishuResponse
								.getValue("week_id"));
						int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
						// If the latest period is not the current calendar week, the heading tip
						// is switched to the last-week wording.
						if (weekOfYear != singleWeek)
						{

							currentTip.setText("上周获奖");
						}

						currentTime.setText(String.format("%s ~ %s 第%s周",
								qishuResponse.getValue("start_date"),
								qishuResponse.getValue("end_date"), singleWeek));

					} else
					{
						// The row's year text is removed from its first occurrence in each date,
						// so the wheel label shows only the rest of the date.
						String startDate = qishuResponse
								.getValue("start_date").replaceFirst(startYear,
										"");
						String endDate = qishuResponse.getValue("end_date")
								.replaceFirst(startYear, "");
						qishudatas.add(String.format("第%s期(%s ~ %s)",
								qishuResponse.getValue("week_id"), startDate,
								endDate));

					}
				}
				// The top ranking is requested only after the period rows have set startYear and
				// singleWeek.
				initDataCranking();
			} else
			{
				Toast.makeText(SpoilListActivity.this,
						qishuResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			// The dialog is rebuilt because the wheel reads qishudatas and minvalue only in
			// setDialog. If it was already built, it is cancelled and shown again with the new
			// labels; otherwise it is built but not shown.
			if (dialog != null)
			{
				dialog.cancel();
				setDialog();
				dialog.setTitle("选择期数" + "  （" + startYear + " 年）");
				dialog.show();
			} else
			{
				setDialog();
				dialog.setTitle("选择期数" + "  （" + startYear + " 年）");
			}
		}

		@Override
		public String doInBackground(String... arg0)
		{
			ARRequest arRequest = new ARRequest();
			qishuResponse = SpoilManager.getqishu(SpoilListActivity.this,
					arRequest);
			CJLog.e("ccqx", qishuResponse.toString());
			return null;
		}
	};

	/**
	 * Adapter over a list of RankingInfo; each ranking load in this activity creates a new
	 * instance rather than calling refreshData.
	 */
	class RankingAdapter extends BaseAdapter
	{
		List<RankingInfo> rdatas = new ArrayList<RankingInfo>();
		LayoutInflater inflater;

		public RankingAdapter(List<RankingInfo> rdatas)
		{
			this.rdatas = rdatas;
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return rdatas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		public void refreshData(List<RankingInfo> data)
		{
			this.rdatas = data;
			notifyDataSetChanged();
		}

		/**
		 * Passes only non-null observers on to the base class.
		 */
		public void unregisterDataSetObserver(DataSetObserver observer)
		{
			if (observer != null)
			{
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// Row views are reused through a ViewHolder stored as the view tag, so findViewById
			// runs only when a row is first inflated.
			ViewHolder mViewHolder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.spoli_list_item, null);

				mViewHolder = new ViewHolder();

				mViewHolder.r_flagimg = (ImageView) convertView
						.findViewById(R.id.r_flagimg);
				mViewHolder.r_btn = (TextView) convertView
						.findViewById(R.id.r_btn);
				mViewHolder.r_flagtxt = (TextView) convertView
						.findViewById(R.id.r_flagtxt);
				mViewHolder.r_name = (TextView) convertView
						.findViewById(R.id.r_name);
				mViewHolder.r_sy = (TextView) convertView
						.findViewById(R.id.r_sy);
				convertView.setTag(mViewHolder);

			} else
			{

				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Ranks "1" to "3" show a medal image and red yield text; any other rank shows its
			// text with a leading space, and the yield in grey.
			if (rdatas.get(position).rankingmc.equals("1"))
			{
				mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
				mViewHolder.r_flagimg.setImageResource(R.drawable.one);
				mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));

			} else if (rdatas.get(position).rankingmc.equals("2"))
			{
				mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
				mViewHolder.r_flagimg.setImageResource(R.drawable.two);
				mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
			} else if (rdatas.get(position).rankingmc.equals("3"))
			{
				mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
				mViewHolder.r_flagimg.setImageResource(R.drawable.three);
				mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
			} else
			{
				mViewHolder.r_flagimg.setVisibility(View.INVISIBLE);
				mViewHolder.r_flagtxt.setVisibility(View.VISIBLE);
				mViewHolder.r_flagtxt.setText(" "
						+ rdatas.get(position).rankingmc);
				mViewHolder.r_sy.setTextColor(Color.rgb(122, 122, 122));
			}
			mViewHolder.r_name.setText(rdatas.get(position).rankingname);
			// The yield is formatted by StringUtil.getUnitDouble2 and suffixed with a percent
			// sign.
			mViewHolder.r_sy.setText(StringUtil.getUnitDouble2(rdatas.get(
					position).rankingsy)
					+ "%");

			// The listener is attached again on every bind, so a reused row opens the detail of
			// the item it now shows.
			final int itemPosition = position;
			mViewHolder.r_btn.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(SpoilListActivity.this,
							SpoilDetail.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("userId", rdatas.get(itemPosition).userid);
					intent.putExtra("photo",
							rdatas.get(itemPosition).award_photo);
					intent.putExtra("detail",
							rdatas.get(itemPosition).award_detail);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder
		{
			ImageView r_flagimg;
			TextView r_btn;
			TextView r_flagtxt, r_name, rtitle_sy, r_sy;

		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Both analytics agents are paused here and resumed in onResume, keeping their session
		// calls paired.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}
}
