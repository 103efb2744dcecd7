package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RSI indicator chart; its touch info gives the values of the three RSI series at the touched
 * index.
 */
public class MAChartRSI extends MAChartBase {


	public MAChartRSI(Context context) {
		super(context);
		init();
	}

	public MAChartRSI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MAChartRSI(Context context, AttributeSet attrs) {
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
		// Past the longest series it returns three "-" entries instead of reading, keeping the
		// array three long.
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
