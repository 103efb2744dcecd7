/*
 * Lays out one month as 42 day cells, six weeks starting on the Sunday on or before the 1st, and
 * builds each cell as a vertical pair of texts: the day number and a smaller line from
 * CalendarUtil or a holiday name. The constructor fixes the dates once through getDates, which
 * moves the passed Calendar and sets iMonthViewCurrentMonth, the month whose cells get in-month
 * colours. Selection and marked dates are plain fields read at draw time, so setSelectedDate or
 * setInfoDate need a following notifyDataSetChanged.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.util.CalendarUtil;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.LunarCalendar;
import hcdl.Stock.SimulationStock.util.SystemUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

// 适配器类
public class CalendarGridViewAdapter extends BaseAdapter {

	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历的日期
	private Calendar calSelected = Calendar.getInstance(); // 选择的日历日期
	private String calInfo = "";
	private Calendar calToday = Calendar.getInstance(); // 今日
	/**
	 * Zero-based month, as Calendar.MONTH gives it, captured from the 1st before the start date is
	 * moved back.
	 */
	private int iMonthViewCurrentMonth = 0; // 当前视图月

	private Activity activity;
	ArrayList<java.util.Date> titles;

	public CalendarGridViewAdapter(Activity a, Calendar cal, String info) {

		// The caller's Calendar is kept by reference, and getDates leaves it 42 days past the
		// first grid cell, so the caller should not reuse it as the shown month.
		calStartDate = cal; // 设置日历日期

		activity = a;
		resources = activity.getResources();
		titles = getDates();
		calInfo = info;

	}

	public void setSelectedDate(Calendar cal) { // 设置选择的日历日期
		calSelected = cal;
	}

	public void setInfoDate(String info) { // 设置需标记的日期信息
		calInfo = info;
	}

	private void UpdateStartDateForMonth() {

		// Moves to the 1st before reading the month, so a Calendar on any day of the month yields
		// the same grid.
		calStartDate.set(Calendar.DATE, 1); // 设置成当月第一天
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);// 得到当前日历月
		// 星期一是2哦
		int iDay = 0;
		int iFirstDayOfWeek = Calendar.MONDAY;

		// 日历的第一天
		if (iFirstDayOfWeek == Calendar.MONDAY) {
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; a 1st falling on Sunday gives -1
			// and stays -1, so the step back below lands on the 1st itself.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = -1;
			}
		}
		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// Example: a 1st on Wednesday gives DAY_OF_WEEK 4 and iDay 2, so this steps back to Monday
		// and the line below to the Sunday before.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay); // 周几

		calStartDate.add(Calendar.DATE, -1);// 周日 ,所以减一

	}

	private ArrayList<java.util.Date> getDates() {

		UpdateStartDateForMonth();

		ArrayList<java.util.Date> alArrayList = new ArrayList<java.util.Date>();

		// Six weeks always cover a month: even a 31-day month starting on Saturday spans only six
		// Sunday-first rows.
		for (int i = 1; i <= 42; i++) { // 42格,共六周

			alArrayList.add(calStartDate.getTime());
			calStartDate.add(Calendar.DATE, 1);
		}

		return alArrayList;

	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	Resources resources;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout iv = new LinearLayout(activity);

		// Cell ids are 5000 plus the position and day-number ids 500 plus the position, so a
		// cell's views can be found by index.
		iv.setId(5000 + position);
		iv.setGravity(Gravity.CENTER);
		iv.setOrientation(LinearLayout.VERTICAL);

		Date myDate = (Date) getItem(position);

		Calendar calCalendar = Calendar.getInstance();
		calCalendar.setTime(myDate);
		final int iMonth = calCalendar.get(Calendar.MONTH);
		final int iDay = calCalendar.get(Calendar.DAY_OF_WEEK);
		final TextView txtToDay = new TextView(activity);
		txtToDay.setGravity(Gravity.CENTER_HORIZONTAL);
		txtToDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtil.dip2px(activity, 6));

		CalendarUtil calendarUtil = new CalendarUtil(calCalendar);
		if (equalsDate(calToday.getTime(), myDate)) {
			txtToDay.setText(calendarUtil.toString());
		} else {
			txtToDay.setText(calendarUtil.toString());
		}

		TextView txtDay = new TextView(activity); // 显示每月的
		txtDay.setGravity(Gravity.CENTER_HORIZONTAL);
		txtDay.setPadding(0, SystemUtil.dip2px(activity, 6), 0, 0);
		TextPaint tp = txtDay.getPaint();
		tp.setFakeBoldText(true); // 设置为粗体
		txtDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtil.dip2px(activity, 10));

		int day = myDate.getDate();
		txtDay.setText(String.valueOf(day));
		txtDay.setId(500 + position);

		iv.setTag(myDate);

		boolean isHoliday = false;
		// Solar key built from the zero-based month plus one, e.g. October 1 becomes "10月1日" to
		// match the solarHoliday table.
		String holidayString = setHoliday(iMonth + 1 + "月" + day + "日",
				calendarUtil.getMonthDay(), calCalendar);
		// A holiday name replaces the CalendarUtil text in the small line.
		if (!holidayString.equals("")) {
			isHoliday = true;
			txtToDay.setText(holidayString);
		}

		// Today's number is replaced by "今天" and drawn without bold.
		if (equalsDate(calToday.getTime(), myDate)) { // 包括年月日
			txtDay.setText("今天");
			tp.setFakeBoldText(false); // 取消为粗体
		}

		// Cells outside the month keep the TextView's default colour, which sets them apart from
		// the ToDayText of in-month cells.
		if (iMonth == iMonthViewCurrentMonth) {

			txtToDay.setTextColor(resources.getColor(R.color.ToDayText));
			txtDay.setTextColor(resources.getColor(R.color.ToDayText));

			if (isHoliday || equalsDate(calToday.getTime(), myDate)) {
				txtToDay.setTextColor(resources.getColor(R.color.currentFont));
			}

			if (equalsDate(calToday.getTime(), myDate)) { // 包括年月日
				txtDay.setTextColor(resources.getColor(R.color.currentFont));
			}

		}

		// Background order for in-month cells: selected star, then a date marked in calInfo, then
		// today's colour, each over the weekend shading; cells outside the month only get weekend
		// shading.
		iv.setBackgroundColor(resources.getColor(R.color.stockwhite));

		if (iMonth == iMonthViewCurrentMonth) {
			if (iDay == 7 || iDay == 1) {
				iv.setBackgroundColor(resources.getColor(R.color.zm));
			}
			if (equalsDate(calSelected.getTime(), myDate)) { // 设置选中的日期背景
				iv.setBackgroundResource(R.drawable.vip_star);
			} else if (calInfo.contains(DateUtil.DateToString(myDate).trim())) {
				// A substring match, so calInfo can hold any number of dates in DateUtil's string
				// form.
				iv.setBackgroundResource(R.drawable.vip_gth);
			} else if (equalsDate(calToday.getTime(), myDate)) {
				iv.setBackgroundColor(resources
						.getColor(R.color.calendar_zhe_day));
			}
		} else {
			if (iDay == 7 || iDay == 1) {
				iv.setBackgroundColor(resources.getColor(R.color.zm));
			}
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.addView(txtDay, lp);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, SystemUtil.dip2px(activity, 15));
		iv.addView(txtToDay, lp1);

		return iv;

	}

	@Override
	public void notifyDataSetChanged() {

		// Only redraws; titles are not rebuilt, so the same 42 dates come back with the current
		// selection and marks.
		super.notifyDataSetChanged();
	}

	private Boolean equalsDate(Date date1, Date date2) {

		// Compares year, month and day only, so the time of day carried by calToday and by the
		// grid dates does not matter.
		if (date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate()) {
			return true;
		} else {
			return false;
		}
	}

	private Boolean equalsString(String date1, String date2) {

		if (date1.equals(date2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否当前月
	 */
	public boolean isCurrMonth(Calendar selectCal) {
		// Compares the month number only, so the same month of another year also counts.
		return (selectCal.get(Calendar.MONTH) == iMonthViewCurrentMonth);
	}

	private String setHoliday(String solarday, String lunarday,
			Calendar calCalendar) {

		// First match wins in the order solar table, lunar table, LunarCalendar; a 14 February
		// that falls on 一月初一 shows 情人节, not 春节.
		for (String[] beat : solarHoliday) {
			if (beat[0].equals(solarday)) {
				return beat[1];
			}
		}
		for (String[] beat : lunarHoliday) {
			if (beat[0].equals(lunarday)) {
				return beat[1];
			}
		}

		// With no table match the result comes from LunarCalendar.GetLunarHolDay; an empty string
		// means no holiday, as the caller checks.
		LunarCalendar lunar = new LunarCalendar();
		int iYear = calCalendar.get(Calendar.YEAR);
		int iMonth = calCalendar.get(Calendar.MONTH) + 1;
		int iDay = calCalendar.get(Calendar.DATE);
		return lunar.GetLunarHolDay(iYear, iMonth, iDay);
	}

	private String[][] lunarHoliday = { { "一月初一", "春节" }, { "一月十五", "元宵节" },
			{ "五月初五", "端午节" }, { "七月初七", "乞巧节" }, { "七月十五", "中元节" },
			{ "八月十五", "中秋节" }, { "九月初九", "重阳节" }, { "十二月初八", "腊八节" },
			{ "十二月廿三", "小年" } };

	/**
	 * Keys use the unpadded "M月D日" form built in getView.
	 */
	private String[][] solarHoliday = { { "1月1日", "元旦" }, { "2月14日", "情人节" },
			{ "3月8日", "妇女节" }, { "5月1日", "劳动节" }, { "5月4日", "青年节" },
			{ "6月1日", "儿童节" }, { "7月1日", "建党日" }, { "8月1日", "建军节" },
			{ "9月10日", "教师节" }, { "10月1日", "国庆节" }, { "12月25日", "圣诞节" } };

}
