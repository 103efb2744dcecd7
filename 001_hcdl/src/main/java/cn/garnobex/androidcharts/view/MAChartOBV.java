package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class MAChartOBV extends MAChartBase {

	/**
	 * Passed to the adapter's setMultiple each time an OBV adapter is set.
	 */
	int length = Y_AXIS_LENGTH;
	private static final int Y_AXIS_LENGTH = 5;

	public MAChartOBV(Context context) {
		super(context);
		init();
	}

	public MAChartOBV(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MAChartOBV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setAxisMarginBottom(20);
		setDisplayAxisXTitle(true);
		setDisplayAxisYTitle(true);
		setDisplayLatitude(true);
		setDisplayLongitude(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The label is painted before super.onDraw, so the grid and lines are drawn over it; it
		// appears only when the OBV adapter reports hasMultiple.
		if (adapter != null && adapter.getSize() > 0
				&& adapter instanceof GridChartOBVAdapter
				&& ((GridChartOBVAdapter) adapter).hasMultiple()) {
			drawMultiple(canvas);
		}

		super.onDraw(canvas);
	}

	/**
	 * 指示系数倍率
	 * 
	 * @param canvas
	 */
	private void drawMultiple(Canvas canvas) {
		Paint mPaint = new Paint();
		mPaint.setColor(Color.GRAY);
		// Text baseline 2 pixels above the view's bottom, inside the 20-pixel bottom margin set in
		// init.
		float postY = super.getHeight() - 2;
		canvas.drawText(((GridChartOBVAdapter) adapter).getMultiple(),
				2, postY, mPaint);
	}

	@Override
	public void setAdapter(GridChartAdapter adapter) {
		// Replaces the base setAdapter: loading ends and isTouch is cleared directly, with no
		// initTouchMode call and so no invalidate here.
		this.adapter = adapter;
		this.isloading = false;
		this.isTouch = false;
		if (adapter instanceof GridChartOBVAdapter) {
			((GridChartOBVAdapter) adapter).setMultiple(length);
		}
		this.setAxisYTitles(this.adapter.getYTitle());
		this.setAxisXTitles(this.adapter.getXTitle());

	}

	@Override
	protected String[] getStockInfo(int index) {
		if (adapter.getMaxLinesSize() > index) {
			return new String[] {
					getUseful(adapter.getLines().get(0).getLineData()
							.get(index)) };
		} else {
			return new String[] {
					"-" };
		}

	}

}
