/*
 * Wheel adapter that shows each SpoilWeekBean as a week label with its start and end dates, or 无数据
 * when the bean's flag is -1. getItem and getMaximumLength both build labels through getTitle,
 * while getWeek returns only the week text, empty for flagged entries.
 */
package hcdl.Stock.SimulationStock.view;

import hcdl.Stock.SimulationStock.model.SpoilWeekBean;

import java.util.List;

public class NumericWheelCCQX2Adapter extends NumericWheelAdapter{

	private List<SpoilWeekBean> datas;
	public NumericWheelCCQX2Adapter(List<SpoilWeekBean> datas) {
		this.datas = datas;
	}
	@Override
	public CharSequence getItem(int index) {
		return datas != null && datas.size() > 0 ? getTitle(index) : null;
	}

	@Override
	public int getItemsCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public int getMaximumLength() {
		// Width is the last item's label length times two; e.g. a 20-character label gives 40. The
		// index passed to getTitle must lie within 0..size-1, since datas.get is called directly.
		return datas != null && datas.size() != 0 ? (getTitle(datas.size()-1).length() * 2) : 0;
	}

	@Override
	public int getDeviation() {
		return 0;
	}

	private CharSequence getTitle(int index) {
		//第N周(开始日期 ~ 结束日期)
		String title = "";
		if (datas != null && datas.size() != 0) {
			SpoilWeekBean spw = datas.get(index);
			title = spw.getFlag() == -1 ? "无数据" : String.format("第%s周(%s ~ %s)", spw.getWeek(), spw.getStartDate(), spw.getEndDate());
		}
		return title;
	}
	/**
	 * 得到周数
	 */
	public String getWeek(int index){
		String week = "";
		if (datas != null && datas.size() != 0) {
			SpoilWeekBean spw = datas.get(index);
			week = spw.getFlag() == -1 ? "" : spw.getWeek();
		}
		return week;
	}
}
