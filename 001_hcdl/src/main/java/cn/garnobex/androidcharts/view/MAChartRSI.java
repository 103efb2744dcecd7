package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RSI indicator chart: drawn and touched as MAChartKDJ is, its touch info giving the values of the
 * three RSI series at the touched index.
 */
public class MAChartRSI extends MAChartKDJ {

	/**
	 * All drawing and touch behavior comes from MAChartKDJ; these constructors only pass the View
	 * arguments through.
	 */
	public MAChartRSI(Context context) {
		super(context);
	}

	public MAChartRSI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MAChartRSI(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
