package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

public class MAChartBIAS extends MAChartBase {


	public MAChartBIAS(Context context) {
		super(context);
		init();
	}


	public MAChartBIAS(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MAChartBIAS(Context context, AttributeSet attrs) {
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
		// An index at or beyond getMaxLinesSize gives three dashes; a missing sample
		// (Float.MAX_VALUE) also becomes a dash through getUseful.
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
