/*
 * Date picker made of three WheelViews from the datawheel layout: year from 1900 to the current
 * year, month 1–12, and day from 1 to the month's length. Wheel positions are zero-based indexes
 * and become values by adding the adapter's deviation, which is its minimum. Any change of year or
 * month calls updateDays, which swaps the day adapter when the day count differs. getNumber reads
 * the three wheels back as yyyyMMdd.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import hcdl.Stock.SimulationStock.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 年、月、日三个滚动轮组成的日期选择(datawheel)；年或月变化时日的条目随当月天数变化。
 */
public class CJDateWheelView extends LinearLayout {
	private static final int START_YEAR = 1900;

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private int endYear;

	public CJDateWheelView(Context context) {
		super(context);
		initView(context);
	}

	public CJDateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.datawheel, this, true);
		yearWheel = (WheelView) findViewById(R.id.data_year);
		monthWheel = (WheelView) findViewById(R.id.data_month);
		dayWheel = (WheelView) findViewById(R.id.data_day);
		// The year range ends at the year the view was built in, so later years cannot be chosen.
		endYear = Calendar.getInstance().get(Calendar.YEAR);
		yearWheel.setAdapter(new NumericWheelAdapter(START_YEAR, endYear, "%04d"));
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		yearWheel.addChangingListener(listener);
		monthWheel.addChangingListener(listener);
		setAdapter();
	}

	/**
	 * 显示今天
	 */
	public void setAdapter() {
		setAdapter(new Date());
	}

	/**
	 * 显示指定日期
	 */
	public void setAdapter(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		stopScrolling();
		// The year index is counted from 1900, while Calendar.MONTH is already zero-based and
		// matches the month wheel index directly.
		yearWheel.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
		monthWheel.setCurrentItem(c.get(Calendar.MONTH));
		// updateDays has to run before the day is set; otherwise a day beyond the old adapter's
		// count would be wrapped by the cyclic day wheel to the wrong index.
		updateDays();
		dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
	}

	/**
	 * 当月天数变化时更换日的条目，超出的日取当月最后一天
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() resets the other fields so getActualMaximum sees only the chosen year and month;
		// February gives 29 in a leap year and 28 otherwise.
		c.clear();
		c.set(Calendar.YEAR, getValue(yearWheel));
		c.set(Calendar.MONTH, monthWheel.getCurrentItem());
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The adapter is replaced only when the length changes, and WheelView.setAdapter clamps
		// the day to the last item, so day 31 becomes 30 when the month switches to a 30-day one.
		if (dayWheel.getAdapter() == null || dayWheel.getAdapter().getItemsCount() != maxDay) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, maxDay, "%02d"));
		}
	}

	private int getValue(WheelView wheel) {
		// The value is the index plus the adapter minimum; year index 124 gives 1900 + 124.
		return wheel.getCurrentItem() + wheel.getAdapter().getDeviation();
	}

	public void stopScrolling() {
		yearWheel.stopScrolling();
		monthWheel.stopScrolling();
		dayWheel.stopScrolling();
	}

	/**
	 * 选中的日期，yyyyMMdd
	 */
	public String getNumber() {
		// The month value is index + 1 because the month adapter starts at 1.
		return String.format("%04d%02d%02d", getValue(yearWheel), getValue(monthWheel), getValue(dayWheel));
	}
}
