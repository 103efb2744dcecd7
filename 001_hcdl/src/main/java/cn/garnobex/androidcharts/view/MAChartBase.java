/*
 * Base for indicator charts that draw adapter-supplied series on the GridChart grid. Until
 * setAdapter is called, it paints a loading tip. After that, onDraw walks the adapter lines and
 * draws each as a polyline, a zero-based bar histogram or arrow bitmaps, chosen by the line title,
 * then a vertical cross line at the last touch x. A single-pointer touch maps its x to a slot
 * index and posts getStockInfo for that slot to the handler; subclasses override getStockInfo to
 * choose which lines to report. Float.MAX_VALUE marks missing values throughout.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.entity.LineEntity;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.log.CJLog;

import java.util.List;

public class MAChartBase extends GridChart {

	public static final int info_MESSAGE = 5;
	private Handler mHandler;
	/**
	 * Holds the x of the last single-pointer touch, where drawLines places the vertical cross
	 * line.
	 */
	float clickPostY;

	protected GridChartAdapter adapter;

	/**
	 * Set by a touch and cleared by initTouchMode or setAdapter; the cross line is drawn only
	 * while it is true.
	 */
	protected boolean isTouch = false;

	/**
	 * Starts true, so the loading tip shows; setAdapter clears it, and nothing here sets it back.
	 */
	protected boolean isloading = true;
	private String tip = "加载中..";
	private int num = 1;

	public MAChartBase(Context context) {
		super(context);
		init();
	}

	public MAChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MAChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Margins and colors shared by every indicator chart; subclass init methods run after this one
	 * and add their own display flags.
	 */
	private void init() {
		setAxisXColor(Color.LTGRAY);
		setAxisYColor(Color.LTGRAY);
		setBorderColor(Color.LTGRAY);
		setAxisMarginTop(10);
		setAxisMarginLeft(35);
		setAxisMarginRight(0);
		setLongtitudeFontSize(10);
		setLongtitudeFontColor(Color.BLACK);
		setLatitudeColor(Color.LTGRAY);
		setLatitudeFontColor(Color.BLACK);
		setLongitudeColor(Color.LTGRAY);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Loading takes precedence even when an adapter exists; lines are drawn only with a
		// non-empty adapter.
		if (isLoading()) {
			drawLoading(canvas);
		} else if (adapter != null && adapter.getSize() > 0) {
			drawLines(canvas);
		}
	}

	/**
	 * 画线
	 * 
	 * @param canvas
	 */
	protected void drawLines(Canvas canvas) {
		// 计算x轴定点间隔
		float lineLength = (super.getWidth() - super.getAxisMarginLeft() - 1)
				/ adapter.getMaxLinesSize() - 1;

		// 循环画线
		for (int i = 0; i < adapter.getSize(); i++) {
			// 画前的设置
			LineEntity line = adapter.getLines().get(i);
			// The title picks the renderer: "bar" and "arrow" are special, and anything else is
			// drawn as a polyline. A null title throws.
			if (line.isDisplay()) {
				Paint mPaint = new Paint();
				mPaint.setColor(line.getLineColor());
				mPaint.setAntiAlias(true);
				// 画线
				if (line.getTitle().equals("bar")) {
					drawBar(canvas, adapter.getLines().get(i).getLineData(),
							mPaint, lineLength);
				} else if (line.getTitle().equals("arrow")) {
					drawArrow(canvas, adapter.getLines().get(i).getLineData(),
							mPaint, lineLength);
				} else {
					drawLine(canvas, adapter.getLines().get(i).getLineData(),
							mPaint, lineLength);
				}
			}
		}

		// 画边线
		Paint mPaintCross = new Paint();
		mPaintCross.setColor(Color.GRAY);
		mPaintCross.setAntiAlias(true);
		// The cross line spans from y = 1 down to just above the bottom axis margin, at the
		// touched x.
		if (isTouch)
			canvas.drawLine(clickPostY, 1, clickPostY, super.getHeight()
					- super.getAxisMarginBottom() - 1, mPaintCross);
	}

	/**
	 * 画曲线
	 * 
	 * @param canvas
	 * @param lineData
	 * @param mPaint
	 * @param lineLength
	 */
	private void drawLine(Canvas canvas, List<Float> lineData, Paint mPaint,
			float lineLength) {
		// Slots are lineLength + 1 pixels wide and centered: a 35-pixel margin and lineLength 4
		// put point j at x = 37 + 5j.
		float startX = super.getAxisMarginLeft() + lineLength / 2;
		PointF ptFirst = new PointF();
		if (lineData != null) {
			for (int j = 0; j < lineData.size(); j++) {
				float value = lineData.get(j);
				// A missing value keeps y at Float.MAX_VALUE, so the segment check and the next
				// iteration can recognise it.
				float valueY = Float.MAX_VALUE;
				if (value != Float.MAX_VALUE) {
					// Scales onto the plot height with maxValue at the top: range 0..100, value 25
					// and a 200-pixel plot give y = 150.
					valueY = (1 - (value - adapter.getMinValue())
							/ (adapter.getMaxValue() - adapter.getMinValue()))
							* (super.getHeight() - super.getAxisMarginBottom());
				}

				// A segment needs both endpoints present, so a missing value leaves a gap on both
				// sides of it.
				if (j > 0 && value != Float.MAX_VALUE
						&& ptFirst.y != Float.MAX_VALUE) {
					canvas.drawLine(ptFirst.x, ptFirst.y, startX, valueY, mPaint);

				}
				// ptFirst is replaced even for a missing value, which is what makes the following
				// segment skip.
				ptFirst = new PointF(startX, valueY);
				if (value == Float.MAX_VALUE) {
					CJLog.e("ccqx", "drawLine" + startX);
					CJLog.e("ccqx", "drawLine" + valueY);

				}
				startX += 1 + lineLength;
				
			}
		}
	}

	/**
	 * 画柱状线
	 * 
	 * @param canvas
	 * @param lineData
	 * @param mPaint
	 * @param lineLength
	 */
	private void drawBar(Canvas canvas, List<Float> lineData, Paint mPaint,
			float lineLength) {
		float startX = super.getAxisMarginLeft() + lineLength / 2;
		float valuembase = 0;
		// Screen y of the value 0, the baseline every bar grows from; if 0 lies outside min..max,
		// the baseline falls outside the plot.
		float vmy = (1 - (valuembase - adapter.getMinValue())
				/ (adapter.getMaxValue() - adapter.getMinValue()))
				* (super.getHeight() - super.getAxisMarginBottom());
		if (lineData != null) {
			for (int j = 0; j < lineData.size(); j++) {
				float value = lineData.get(j);
				if (value != Float.MAX_VALUE) {
					float vy = (1 - (value - adapter.getMinValue())
							/ (adapter.getMaxValue() - adapter.getMinValue()))
							* (super.getHeight() - super.getAxisMarginBottom());

					// Bars above zero are red and bars below are green; every value, the first
					// included, gets a bar.
					if (vy < vmy) {
						mPaint.setColor(Color.RED);
					} else {
						mPaint.setColor(Color.rgb(0, 128, 1));
					}
					// Each bar starts from the baseline at its own slot's x, so bar j is drawn at
					// x slot j.
					canvas.drawLine(startX, vmy, startX, vy,
							mPaint);
				} else {
					CJLog.e("ccqx", "MAX FLOAT");

				}
				startX += 1 + lineLength;
			}
		}
	}

	/**
	 * 画指示箭头
	 * 
	 * @param canvas
	 * @param lineData
	 * @param mPaint
	 * @param lineLength
	 */
	private void drawArrow(Canvas canvas, List<Float> lineData, Paint mPaint,
			float lineLength) {
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.green);
		Bitmap bitmap2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.red);
		// If the green bitmap decodes to null, no arrows are drawn; both bitmaps are decoded again
		// on every draw.
		if (bitmap != null) {
			// Shifted left by half the bitmap width, so each arrow is centered on its slot.
			float startX = super.getAxisMarginLeft() + lineLength / 2
					- bitmap.getWidth() / 2;
			PointF ptFirst = null;
			if (lineData != null) {
				for (int j = 0; j < lineData.size(); j++) {
					// Arrows are anchored on the adapter's standard series; the line's own values
					// are compared only against -2 and 2. The standard list must be at least as
					// long as the line.
					float valuebasey = adapter.getStandard().get(j);
					float valueY = (1 - (valuebasey - adapter.getMinValue())
							/ (adapter.getMaxValue() - adapter.getMinValue()))
							* (super.getHeight() - super.getAxisMarginBottom());
					ptFirst = new PointF(startX, valueY);
					float value = lineData.get(j);
					if (valuebasey != Float.MAX_VALUE) {
						// A value of -2 puts the green bitmap with its bottom 10 pixels above the
						// anchor; 2 puts the red one 10 pixels below it; any other value draws
						// nothing.
						if (value == -2) {

							canvas.drawBitmap(bitmap, ptFirst.x, ptFirst.y
									- bitmap.getHeight() - 10, null);
						} else if (value == 2) {
							canvas.drawBitmap(bitmap2, ptFirst.x,
									ptFirst.y + 10, null);

						}
					}

					startX += 1 + lineLength;
				}
			}
		}
	}

	/**
	 * Must be called before lines show or touches are mapped: it ends loading, clears the cross
	 * line and requests a redraw, then copies the adapter's axis titles.
	 */
	public void setAdapter(GridChartAdapter _adapter) {
		this.adapter = _adapter;
		this.isloading = false;
		this.initTouchMode();
		this.setAxisYTitles(this.adapter.getYTitle());
		this.setAxisXTitles(this.adapter.getXTitle());

	}

	@Override
	public void setHandler(Handler handler) {
		mHandler = handler;

	}

	public void initTouchMode() {
		isTouch = false;
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handles only single-pointer touches when both a handler and an adapter are set; every
		// event is also passed to the parent.
		if (event.getPointerCount() == 1 && mHandler != null && adapter != null) {
			isTouch = true;
			float clickPostX = event.getX();
			// Unlike drawLines, this also subtracts the right margin, which init here sets to 0,
			// so both compute the same slot width.
			float lineLength = (super.getWidth() - super.getAxisMarginLeft() - super.getAxisMarginRight())
					/ adapter.getMaxLinesSize() - 1;

			// 每条柱线实际占用长度
			float stickWidth = lineLength;
			clickPostY = clickPostX;
			// Slot index: with a 35-pixel margin and lineLength 4, x = 55 gives (55 - 35) / 5 = 4.
			float clickPosYk = (clickPostY - super.getAxisMarginLeft())
					/ (stickWidth + 1);

			int no = (int) clickPosYk;// 点击的点的序号
			// Clamped into 0..getMaxLinesSize()-1, so taps past either end report the first or
			// last slot.
			if (no >= adapter.getMaxLinesSize()) {
				no = adapter.getMaxLinesSize() - 1;
			}
			if (no < 0) {
				no = 0;
			}

			Message mMessage = new Message();
			mMessage.what = info_MESSAGE;
			// The receiver gets a String array whose length depends on the subclass's
			// getStockInfo.
			mMessage.obj = getStockInfo(no);
			mHandler.sendMessage(mMessage);
		}

		return super.onTouchEvent(event);
	}

	protected String[] getStockInfo(int index) {
		if (adapter.getMaxLinesSize() > index) {
			return new String[] {
					getUseful(adapter.getLines().get(0).getLineData()
							.get(index)) };
		} else {
			return new String[] {
					"-", "-" };
		}
	}

	protected String getUseful(Float v) {
		// Float.MAX_VALUE marks a missing sample and shows as "-"; a null v throws when it is
		// unboxed for the comparison.
		return v != Float.MAX_VALUE ? (v + "") : "-";
	}

	public boolean isLoading() {
		return isloading;
	}

	protected void drawLoading(Canvas canvas) {
		Paint mPaint = new Paint();
		mPaint.setColor(Color.GRAY);
		mPaint.setTextSize(26);
		mPaint.setAntiAlias(true);
		// The text starts 1.5 text sizes (39 pixels at size 26) left of the horizontal center, at
		// mid-height.
		canvas.drawText(tip, super.getWidth() / 2 - 3 * mPaint.getTextSize()
				/ 2, super.getHeight() / 2, mPaint);
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (isLoading()) {
				num++;
				tip = "加载中";
				// Appends num % 3 + 1 dots, so from num 2 onward successive runs show 3, 1, then 2
				// dots.
				for (int i = 0; i < num % 3 + 1; i++) {
					tip += ".";
				}
				MAChartBase.this.invalidate();
			} else {

			}

		}
	};

}
