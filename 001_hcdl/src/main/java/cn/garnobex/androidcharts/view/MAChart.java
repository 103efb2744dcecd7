/*
 * Draws each visible LineEntity in lineData as a polyline over the GridChart grid, with points
 * centered in maxPointNum equal slots. lineData, maxPointNum, the min/max range and a Handler must
 * be set before use, because the touch paths post messages through that Handler. A single-finger
 * tap or a showdate call turns an X position into a slot index. The first series' OHLC entry at
 * that slot is sent as the message object, and the slot's stored Y goes to setlineY. drawLines
 * fills lineDataY, which those paths read back.
 */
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MAChart extends GridChart {
	private Context con;
	private List<LineEntity> lineData;
	/**
	 * Rebuilt for every displayed line, so after a draw it holds the last displayed line's Y
	 * values: index 0 is a 0.0 placeholder and entry j is the Y of point j.
	 */
	private List<Float> lineDataY;
	private List<Float> lineDataX;

	ArrayList<HashMap<String, Object>> listItem;

	private int maxPointNum;

	private double maxValue;
	private double minValue;

	private Handler mHandler;

	/**
	 * The receiving Handler tells the two paths apart by what: taps send info_MESSAGE and showdate
	 * sends update_MESSAGE.
	 */
	public final static int info_MESSAGE = 1; // info图数据消息

	public final static int update_MESSAGE = 4; // 更新数据消息

	public MAChart(Context context) {
		super(context);
		con = context;
	}

	public MAChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		con = context;
	}

	public MAChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.lineData != null) {
			drawLines(canvas);
		}
	}

	@Override
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Each slot is (width - left margin - 5) / maxPointNum wide minus a 1 px gap, and points step
	 * by lineLength + 1, starting half a slot in. For example, width 505, margin 0 and 50 points
	 * give 9, a step of 10 and a first X of 4.5.
	 */
	protected void drawLines(Canvas canvas) {
		// 每点所占宽度
		float lineLength = ((super.getWidth() - super.getAxisMarginLeft() - (float) 5) / (float) getMaxPointNum())
				- (float) 1;
		// 计算比较下来所占高度
		for (int i = 0; i < lineData.size(); i++) {
			LineEntity line = lineData.get(i);
			if (line.isDisplay()) {
				Paint mPaint = new Paint();
				mPaint.setColor(line.getLineColor());
				mPaint.setAntiAlias(true);
				mPaint.setStrokeWidth(1.2f);
				List<Float> lineData = line.getLineData();
				lineDataX = new ArrayList<Float>();
				lineDataX.add(Float.valueOf("0.0"));
				lineDataY = new ArrayList<Float>();
				lineDataY.add(Float.valueOf("0.0"));
				float startX = super.getAxisMarginLeft() + lineLength / (float) 2;
				PointF ptFirst = null;
				if (lineData != null) {
					for (int j = 0; j < lineData.size(); j++) {
						// Maps maxValue to 0 and minValue to height minus the bottom margin, with
						// no top offset. For example, min 10, max 20, height 300 and margin 100
						// put the value 15 at 100.
						float valueY = (float) ((1 - (lineData.get(j) - getMinValue()) / (getMaxValue() - getMinValue()))
								* (super.getHeight() - super.getAxisMarginBottom()));

						if (j > 0) {
							// 在X轴上画上Y值点

							canvas.drawLine(ptFirst.x, ptFirst.y, startX, valueY, mPaint);

							// X lags one point behind, while Y is the current point, so entry j of
							// lineDataY lines up with slot j.
							lineDataX.add(Float.valueOf(ptFirst.x));
							lineDataY.add(Float.valueOf(valueY));

						}
						ptFirst = new PointF(startX, valueY);
						startX += lineLength + 1;
					}
				}
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 限制区域
		if (event.getY() <= 0 || event.getY() >= super.getBottom() - getAxisMarginBottom()
				|| event.getX() <= super.getLeft() + getAxisMarginLeft() || event.getX() >= super.getRight()) {

		} else {
			// The slot index comes from the first series even when that series is hidden.
			if (event.getPointerCount() == 1 && lineData != null) {
				float clickPostX = event.getX();
				float lineLength = ((super.getWidth() - super.getAxisMarginLeft() - (float) 5) / (float) getMaxPointNum())
						- (float) 1;
				// Inverts the drawing step and truncates. For example, with step 10 and margin 0,
				// x = 37 gives 3.7, which is slot 3. The index is then clamped to the range 0 to
				// ohlc size - 1.
				float clickPostY2 = (clickPostX - super.getAxisMarginLeft()) / (lineLength + 1);
				LineEntity line = lineData.get(0);
				int no = (int) clickPostY2;
				if (no >= line.getOhlc().size()) {
					no = line.getOhlc().size() - 1;
				} else {
					if (no < 0) {
						no = 0;
					}
				}
				if (lineData != null) {
					// Records the tap's X on the entry through setYpoint before that entry is
					// sent.
					line.getOhlc().get(no).setYpoint(event.getX());
					Message mMessage = new Message();
					mMessage.what = MAChart.info_MESSAGE;
					mMessage.obj = line.getOhlc().get(no);
					// mHandler must have been set through setHandler first.
					mHandler.sendMessage(mMessage);
					// Slot 0 reads the 0.0 placeholder, and the size check keeps slots beyond the
					// drawn points from being read.
					if (lineDataY != null && no < lineDataY.size()) {
						super.setlineY(lineDataY.get(no));
					}
				}
			}
			// 两点触控
			else if (event.getPointerCount() > 1) {

			}
		}
		// The event is passed on to the superclass whether or not it fell inside the bounds.
		return super.onTouchEvent(event);
	}

	/**
	 * Same X-to-slot mapping as a tap, but the point comes from the caller, update_MESSAGE is sent
	 * and the entry's Ypoint is left untouched.
	 */
	@Override
	public void showdate(float point) {
		if (lineData != null) {
			float clickPostX = point;
			float lineLength = ((super.getWidth() - super.getAxisMarginLeft() - (float) 5) / (float) getMaxPointNum())
					- (float) 1;
			float clickPostY2 = (clickPostX - super.getAxisMarginLeft()) / (lineLength + 1);
			LineEntity line = lineData.get(0);
			int no = (int) clickPostY2;
			if (no >= line.getOhlc().size()) {
				no = line.getOhlc().size() - 1;
			} else {
				if (no < 0) {
					no = 0;
				}
			}
			if (lineData != null) {
				Message mMessage = new Message();
				mMessage.what = MAChart.update_MESSAGE;
				mMessage.obj = line.getOhlc().get(no);
				mHandler.sendMessage(mMessage);
				if (lineDataY != null && no < lineDataY.size()) {
					super.setlineY(lineDataY.get(no));
				}
			}
		}
	}

	@Override
	public void setline(float x) {
		super.setline(x);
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

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

}
