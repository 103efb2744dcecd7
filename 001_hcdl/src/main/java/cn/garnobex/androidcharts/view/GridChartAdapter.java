/*
 * Wraps a list of LineEntity series and computes a padded value range once, in the constructor.
 * That range supplies the Y titles: min, midpoint and max, each with two decimals. X titles are
 * the first, middle and last entries of a list given to setXTitle. Series titled "arrow" are left
 * out of the range. setStandard picks one series' data as a reference line that getStandard
 * returns later.
 */
package cn.garnobex.androidcharts.view;

import cn.garnobex.androidcharts.entity.LineEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GridChartAdapter implements IGridChartBaseAdapter {

	protected List<LineEntity> datas;

	protected List<Float> standards;

	protected List<String> xtitle;
	protected List<String> ytitle;

	protected float fMaxValue;
	protected float fMinValue;

	public GridChartAdapter(List<LineEntity> datas) {
		this.datas = datas;
		// The range is fixed here, so later changes to datas do not move it.
		fMaxValue = getMax();
		fMinValue = getMin();

	}

	@Override
	public List<LineEntity> getLines() {
		return datas;
	}

	@Override
	public List<String> getXTitle() {
		return xtitle;
	}

	@Override
	public List<String> getYTitle() {
		// A new list is built on each call from the current range.
		ytitle = new ArrayList<String>();

		ytitle.add(format(getMinValue()));
		ytitle.add(format((getMinValue() + getMaxValue()) / 2));
		ytitle.add(format(getMaxValue()));

		return ytitle;
	}

	@Override
	public float getMaxValue() {
		return fMaxValue;
	}

	@Override
	public float getMinValue() {
		return fMinValue;
	}

	// 线条总数
	public int getSize() {
		if (datas != null) {
			return datas.size();
		} else {
			return 0;
		}
	}

	// 每组点的个数
	public int getMaxLinesSize() {
		if (datas != null && !datas.isEmpty()) {
			// The point count is taken from the first series only.
			return datas.get(0).getLineData().size();
		} else {
			return 0;
		}
	}

	protected String format(float value) {
		DecimalFormat df2 = new DecimalFormat("0.00");
		return df2.format(value);
	}

	// 求坐标最大值
	private float getMax() {
		// Starts at 0 and only rises, so data with no positive value yields a max of 0. Values
		// equal to Float.MAX_VALUE are skipped.
		float max = 0;
		for (LineEntity data : datas) {
			if (!data.getTitle().equals("arrow")) {
				for (Float iLineData : data.getLineData()) {
					if (iLineData != Float.MAX_VALUE) {
						if (iLineData > max) {
							max = iLineData;
						}
					}
				}
			}
		}
		// 统一在真实最大值基础上增加1/5Max
		if (max > 0) {
			// Pads by a fifth of the max, for example 100 -> 120.
			max = (max + max / 5);
		} else {
			max = (max - max / 5);
		}

		return max;
	}

	private float getMin() {
		float min = Float.MAX_VALUE;
		float min2 = 0;
		for (LineEntity data : datas) {
			if (!data.getTitle().equals("arrow")) {
				for (Float iLineData : data.getLineData()) {
					if (iLineData < min) {
						min = iLineData;
					}
				}
			}
		}

		// A min still at Float.MAX_VALUE means no value was seen, and the result is 0. Otherwise
		// the range widens by a fifth, for example 50 -> 40 and -50 -> -60.
		if (min != Float.MAX_VALUE) {
			// 统一在真实最小值基础上缩小1/5min 或增 1/5min
			if (min > 0) {
				min2 = min - (min / 5);
			} else {
				min2 = min + (min / 5);
			}
		}
		return min2;
	}

	public void setStandard(String Title) {

		for (LineEntity data : datas) {
			// The last series with a matching title wins, and no match leaves standards unchanged.
			if (data.getTitle().equals(Title)) {
				standards = data.getLineData();
			}
		}

	}

	/**
	 * 返回由setStandard设置的标准线
	 * 
	 * @return
	 */
	public List<Float> getStandard() {
		return standards;
	}

	// 横坐标取三个值
	public void setXTitle(List<String> ls) {
		if (ls.size() > 0) {
			xtitle = new ArrayList<String>();
			// 取首值、中间值、末值
			xtitle.add(ls.get(0));
			// The middle index size/2-1 is clamped at 0: size 10 gives indices 0, 4 and 9, and
			// size 3 gives 0, 0 and 2. An empty list leaves xtitle as it was.
			xtitle.add(ls.get((ls.size() / 2 - 1) > 0 ? (ls.size() / 2 - 1) : 0));
			xtitle.add(ls.get(ls.size() - 1));
		}
	}
}
