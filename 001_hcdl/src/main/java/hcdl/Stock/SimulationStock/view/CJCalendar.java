/*
 * Month calendar view that inflates stock_calendar_main and keeps two Calendars: calSelected for
 * the highlighted day and calShow for the month on screen. Whenever either changes, setCell
 * rebuilds the whole grid. The left and right buttons move calShow by one month, and setday sets
 * both values from outside. Tapping a cell updates calSelected, redraws the adapter and passes the
 * date as a yyyyMMdd string to the registered CalendarClick, if there is one. The Context must be
 * an Activity because the grid adapter is built with a cast to Activity.
 */
package hcdl.Stock.SimulationStock.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.adapter.CalendarGridView;
import hcdl.Stock.SimulationStock.adapter.CalendarGridViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历(stock_calendar_main)：左右按钮翻月，点击某一天时通过CalendarClick报告该日(yyyyMMdd)。
 */
public class CJCalendar extends LinearLayout {
	private TextView mCurrentYear;
	private LinearLayout calendarMain;
	private CalendarGridView gridView;
	private CalendarGridViewAdapter gridAdapter;
	private CalendarClick calendarClick;
	// 选中的日期
	private Calendar calSelected = Calendar.getInstance();
	// 显示的月份
	private Calendar calShow = Calendar.getInstance();

	public CJCalendar(Context context) {
		super(context);
		initView(context, 0);
	}

	public CJCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads an optional top margin from XML, defaulting to 0, and recycles the TypedArray once
		// the value is taken.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CJCalender);
		int topMargin = a.getDimensionPixelSize(R.styleable.CJCalender_Topmargin, 0);
		a.recycle();
		initView(context, topMargin);
	}

	private void initView(Context context, int topMargin) {
		setOrientation(VERTICAL);
		// Inflated with attachToRoot false so that the LayoutParams carrying the margin are the
		// ones used when it is added below.
		View main = LayoutInflater.from(context).inflate(R.layout.stock_calendar_main, this, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = topMargin;
		addView(main, lp);
		mCurrentYear = (TextView) main.findViewById(R.id.mCurrentYear);
		calendarMain = (LinearLayout) main.findViewById(R.id.calendar_main);
		main.findViewById(R.id.btnLeft).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add carries across the year boundary, so January minus one month shows
				// December of the previous year.
				calShow.add(Calendar.MONTH, -1);
				setCell();
			}
		});
		main.findViewById(R.id.btnRight).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calShow.add(Calendar.MONTH, 1);
				setCell();
			}
		});
		setCell();
	}

	public void setCalendarClick(CalendarClick calendarClick) {
		this.calendarClick = calendarClick;
	}

	/**
	 * 设置选中的日期和显示的月份
	 */
	public void setday(Date d, Calendar c) {
		calSelected = Calendar.getInstance();
		calSelected.setTime(d);
		// Cloned so later month navigation does not change the caller's Calendar; the selected day
		// and the shown month may lie in different months.
		calShow = (Calendar) c.clone();
		setCell();
	}

	/**
	 * 创建显示月份的月历
	 */
	public void setCell() {
		mCurrentYear.setText(new SimpleDateFormat("yyyy年MM月").format(calShow.getTime()));
		// Each call throws away the old grid and adapter and builds new ones, so any state held in
		// the old adapter is lost.
		calendarMain.removeAllViews();
		gridView = new CalendarGridView(getContext());
		// 适配器会改动传入的Calendar，所以传副本
		gridAdapter = new CalendarGridViewAdapter((Activity) getContext(), (Calendar) calShow.clone(), "");
		gridAdapter.setSelectedDate(calSelected);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Assumes the adapter's items are Date objects.
				Date date = (Date) gridAdapter.getItem(position);
				calSelected = Calendar.getInstance();
				calSelected.setTime(date);
				gridAdapter.setSelectedDate(calSelected);
				gridAdapter.notifyDataSetChanged();
				if (calendarClick != null) {
					// The listener hears about the day only after the highlight is updated, and
					// only as an 8-digit yyyyMMdd string.
					calendarClick.calendarClick(new SimpleDateFormat("yyyyMMdd").format(date));
				}
			}
		});
		calendarMain.addView(gridView);
	}
}
