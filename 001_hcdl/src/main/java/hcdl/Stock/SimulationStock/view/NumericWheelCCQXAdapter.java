/*
 * Wheel adapter over a plain list of price strings, which getItem returns unchanged; the width
 * estimate doubles the last string's length.
 */
package hcdl.Stock.SimulationStock.view;

import hcdl.Stock.SimulationStock.util.StringUtil;

import java.util.List;

/**
 * 数字显示的滚动轮的适配器
 */
public class NumericWheelCCQXAdapter extends NumericWheelAdapter{
	// 波段价列表
	private List<String> datas;
	
	// 选中底仓的最小价位  (在datas列表中与底仓对应的item要选中)
	private String minv;
	
	public NumericWheelCCQXAdapter( List<String> datas,String minv) {
		this.datas = datas;
		this.minv  = minv;
	}

	@Override
	public String getItem(int index) {
		return datas != null && datas.size() > 0 ? datas.get(index) : null;
	}

	@Override
	public int getItemsCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public int getMaximumLength() {
		return datas != null && datas.size() != 0 ? (datas.get(datas.size()-1).length() * 2) : 0;
	}

	@Override
	public int getDeviation() {
		// Deviation is minv parsed as an int by StringUtil, whereas the two adapters above return
		// 0.
		return StringUtil.parseInt(minv);
	}
}
