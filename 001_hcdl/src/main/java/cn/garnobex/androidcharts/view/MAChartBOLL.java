/*
 * Sets up MAChartBase with axis titles and latitude and longitude lines shown, and on touch
 * returns the first three adapter lines' values at the chosen slot.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

public class MAChartBOLL extends MAChartBase {

	public MAChartBOLL(Context context) {
		super(context);
		init();
	}

	public MAChartBOLL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public MAChartBOLL(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setDisplayAxisXTitle(true);
		setDisplayAxisYTitle(true);
		setDisplayLatitude(true);
		setDisplayLongitude(true);
	}

	@Override
	protected String[] getStockInfo(int index) {
		// The result always has three entries: dashes when the index is out of range, and a dash
		// for each Float.MAX_VALUE sample.
		if (adapter.getMaxLinesSize() > index) {
			return new String[] {
					getUseful(adapter.getLines().get(0).getLineData()
							.get(index)),
					getUseful(adapter.getLines().get(1).getLineData()
							.get(index)),
					getUseful(adapter.getLines().get(2).getLineData()
							.get(index)) };
		} else {
			return new String[] {
					"-", "-", "-" };
		}

	}
 
}
