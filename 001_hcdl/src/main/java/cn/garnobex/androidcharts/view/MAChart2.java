package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.OHLCEntity;
import cn.garnobex.androidcharts.entity.kdjEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MAChart2 extends GridChart {
	/**
	 * The two what codes tell the handler's receiver which path built the kdjEntity: 7 comes from
	 * onTouchEvent, 9 from showdate.
	 */
	public static final int info_MESSAGE = 7;
	public static final int update_MESSAGE = 9;
	private Handler mHandler;
	private List<LineEntity> lineData;
	/**
	 * x轴間隔数
	 */
	private int maxPointNum;
	private Context con;
	ArrayList<HashMap<String, Object>> listItem;

	private List<Float> lineDataX;
	private List<Float> lineDataY;
	/**
	 * Value range mapped onto the plot height; equal min and max make the float division yield
	 * infinity or NaN.
	 */
	private int minValue;
	private int maxValue;


	public MAChart2(Context context) {
		super(context);
		this.con = context;

	}

	public MAChart2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.con = context;
	}

	public MAChart2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.con = context;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Lines are drawn only after setLineData has supplied a list; otherwise only the parent's
		// drawing runs.
		if (this.lineData != null) {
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
				/ getMaxPointNum() - 1;

		// 循环画线
		for (int i = 0; i < this.lineData.size(); i++) {
			// 画前的设置
			LineEntity line = this.lineData.get(i);
			if (line.isDisplay()) {
				Paint mPaint = new Paint();
				mPaint.setColor(line.getLineColor());
				mPaint.setAntiAlias(true);

				// 画线
				List<Float> lineData = line.getLineData();

				if (i == 0) {
					this.lineDataX = new ArrayList<Float>();
					this.lineDataX.add((float) 0);
					this.lineDataY = new ArrayList<Float>();
					this.lineDataY.add((float) 0);
				}
				// Slots are lineLength + 1 pixels apart and centered: a left margin of 35 and
				// lineLength 4 put point j at x = 37 + 5j.
				float startX = super.getAxisMarginLeft() + lineLength / 2;
				PointF ptFirst = null;
				if (lineData != null) {
					for (int j = 0; j < lineData.size(); j++) {
						float value = lineData.get(j);
						// Maps the value onto the plot with maxValue at the top: with min 0, max
						// 100, value 25 and a 200-pixel plot, y = (1 - 0.25) * 200 = 150.
						float valueY = (1 - (value - this.getMinValue())
								/ (this.getMaxValue() - this.getMinValue()))
								* (super.getHeight() - super.getAxisMarginBottom());

						// The first point only seeds ptFirst; each later point draws a segment
						// back to the previous one.
						if (j > 0) {
							canvas.drawLine(ptFirst.x, ptFirst.y, startX,
									valueY, mPaint);
							if (i == 0) {
								this.lineDataX.add(ptFirst.x);
								this.lineDataY.add(valueY);
							}
						}
						ptFirst = new PointF(startX, valueY);
						startX += 1 + lineLength;
					}
				}
			}

		}
	}

	@Override
	public void setHandler(Handler handler) {
		mHandler = handler;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches above the bottom axis margin and right of the left margin are mapped to a
		// point; all others go straight to the parent.
		if (event.getY() > 0
				&& event.getY() < super.getBottom()
						- this.getAxisMarginBottom()) {

			if (event.getX() > super.getLeft() + this.getAxisMarginLeft()
					&& event.getX() < super.getRight()) {
				if (event.getPointerCount() == 1 && lineData != null) {
					float clickPostX = event.getX();
					float lineLength = (super.getWidth()
							- super.getAxisMarginLeft() - 1)
							/ getMaxPointNum() - 1;

					// 每条柱线实际占用长度
					float stickWidth = lineLength;
					// Slot index as a float, (x - left margin) / (lineLength + 1): x = 55, margin
					// 35 and lineLength 4 give 4.
					float clickPostY = (clickPostX - super.getAxisMarginLeft())
							/ (stickWidth + 1);
					LineEntity lineW = lineData.get(0);
					LineEntity lineR = lineData.get(1);
					LineEntity lineG = lineData.get(2);
					int no = (int) clickPostY;// 点击的点的序号
					if (no >= lineW.getLineData().size()) {
						no = lineW.getLineData().size() - 1;
					} else if (no < 0) {
						no = 0;
					}
					
					// 传递值
					kdjEntity kdj = new kdjEntity();
					kdj.setOhlcw(lineW.getLineData().get(no));
					kdj.setOhlcr(lineR.getLineData().get(no));
					kdj.setOhlcg(lineG.getLineData().get(no));
					// Stores the touch x on the selected OHLC entry through setYpoint before
					// sending, so the receiver also gets the tapped position.
					if (lineData != null) {
						((OHLCEntity) lineW.getOhlc().get(no))
								.setYpoint(event.getX());
						kdj.setOhlc(((OHLCEntity) lineW.getOhlc().get(no)));
						Message mMessage = new Message();
						mMessage.what = info_MESSAGE;
						mMessage.obj = kdj;
						mHandler.sendMessage(mMessage);

						// 画边线
						if (this.lineDataY != null && no < this.lineDataY.size()) {
							super.setlineY(this.lineDataY.get(no));
						}
					}

				} else {
					// 2点及以上触摸
					if (event.getPointerCount() > 1) {

					}

				}
			}
		}
		// Every event, handled here or not, is also passed to the parent.
		return super.onTouchEvent(event);
	}

	@Override
	public void showdate(float point) {

		// 将X轴坐标值转换成相应柱线的编号
		float clickPostX = point;
		float lineLength = (super.getWidth() - super.getAxisMarginLeft() - 1)
				/ getMaxPointNum() - 1;

		// 每条柱线实际占用长度
		float stickWidth = lineLength;
		// Same slot mapping as onTouchEvent, applied to a position supplied by the caller, with no
		// check that it lies inside the plot.
		float clickPostY = (clickPostX - super.getAxisMarginLeft())
				/ (stickWidth + 1);
		// Returns before reading any line when no data is set; otherwise the index is clamped
		// exactly as for touches.
		if (lineData == null) {
			return;
		}
		LineEntity lineW = lineData.get(0);
		LineEntity lineR = lineData.get(1);
		LineEntity lineG = lineData.get(2);
		int no = (int) clickPostY;// 点击的点的序号
		if (no >= lineW.getLineData().size()) {
			no = lineW.getLineData().size() - 1;
		} else if (no < 0) {
			no = 0;
		}


		// 传递值
		kdjEntity kdj = new kdjEntity();
		kdj.setOhlcw(lineW.getLineData().get(no));
		kdj.setOhlcr(lineR.getLineData().get(no));
		kdj.setOhlcg(lineG.getLineData().get(no));
		if (lineData != null) {
			// Unlike the touch path, the OHLC entry is sent unchanged, and the message is tagged
			// update_MESSAGE.
			kdj.setOhlc(((OHLCEntity) lineW.getOhlc().get(no)));
			Message mMessage = new Message();
			mMessage.what = update_MESSAGE;
			mMessage.obj = kdj;
			mHandler.sendMessage(mMessage);

			// 画边线
			if (this.lineDataY != null && no < this.lineDataY.size()) {
				super.setlineY(this.lineDataY.get(no));
			}
		}

	}

	@Override
	public void setline(float point) {
		super.setline(point);
	}

	public List<LineEntity> getLineData() {
		return lineData;
	}

	public void setLineData(List<LineEntity> lineData) {
		this.lineData = lineData;
	}

	public int getMaxPointNum() {
		return maxPointNum;
	}

	public void setMaxPointNum(int maxPointNum) {
		this.maxPointNum = maxPointNum;
	}


	public int getMinValue() {
		return minValue;
	}


	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}


	public int getMaxValue() {
		return maxValue;
	}


	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

}
