package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Indicator chart whose touch info reports the second and third series and skips the first.
 */
public class MAChartMACD extends MAChartBase {

	public MAChartMACD(Context context) {
		super(context);
		init();
	}

	public MAChartMACD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public MAChartMACD(Context context, AttributeSet attrs) {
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
		// Reads series 1 and 2 only, so the adapter needs at least three series; out of range
		// gives two "-" entries.
		if (adapter.getMaxLinesSize() > index) {
			return new String[] {
					getUseful(adapter.getLines().get(1).getLineData().get(index)),
					getUseful(adapter.getLines().get(2).getLineData().get(index))};
		} else {
			return new String[] {
					"-", "-" };
		}
	}

}
