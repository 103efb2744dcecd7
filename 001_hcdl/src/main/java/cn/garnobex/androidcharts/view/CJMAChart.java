/*
 * Draws each visible LineEntity in lineData as a polyline with a translucent filled area under it,
 * on top of the grid that CJGridChart draws. Callers set lineData, maxPointNum and the int min/max
 * range before the view draws, and onDraw skips the lines while lineData is null. drawLines
 * records pixel Y values in lineDataY. onTouchEvent reads that list back to match a single-finger
 * tap against data points and log the matching entry's OHLC high, low and date.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.entity.LineEntity;

import hcdl.Stock.SimulationStock.log.CJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CJMAChart extends CJGridChart {

	private List<LineEntity> lineData;
	private int maxPointNum;
	private int maxValue;
	private int minValue;
	ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Rebuilt for every displayed line, so after a draw it holds the last displayed line's values:
	 * index 0 is a 0.0 placeholder and entry k is the Y of point k-1.
	 */
	private List<Float> lineDataY;
	/**
	 * Vertices of the fill polygon, cleared and refilled for each displayed line.
	 */
	List<float[]> list = new ArrayList<float[]>();
	private Context con;

	public CJMAChart(Context context) {
		super(context);
		con = context;
	}

	public CJMAChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		con = context;
	}

	public CJMAChart(Context context, AttributeSet attrs) {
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

	/**
	 * The X step divides the plot width into maxPointNum - 1 gaps, so point 0 sits on the left
	 * margin and point maxPointNum-1 on the right margin. For example, width 500, margins 40 and
	 * 10 and 46 points give 450/45 = 10 px per point.
	 */
	protected void drawLines(Canvas canvas) {
		// 每点所占宽度
		float lineLength = (super.getWidth() - super.getAxisMarginLeft() - super
				.getAxisMarginRight())
				/ (getMaxPointNum() - 1);
		// 计算比较下来所占高度
		for (int i = 0; i < lineData.size(); i++) {
			LineEntity line = lineData.get(i);
			if (line.isDisplay()) {
				Paint mPaint = new Paint();
				mPaint.setColor(line.getLineColor());
				mPaint.setAntiAlias(true);
				List<Float> lineData = line.getLineData();
				lineDataY = new ArrayList<Float>();
				lineDataY.add(Float.valueOf("0.0"));
				float startX = super.getAxisMarginLeft();
				PointF ptFirst = null;
				
				list.clear();

				if (lineData != null) {
					// Stops at whichever is smaller, maxPointNum or this line's data size.
					for (int j = 0; j < getMaxPointNum(); j++) {
						if (j >= lineData.size()) {
							CJLog.print("break");
							break;
						}
						float value = (float) lineData.get(j).floatValue();
						// Linear map with maxValue at the top margin and minValue at the plot
						// bottom. For example, with min 10, max 20, plot height 200 and top margin
						// 10, the value 15 gives (1-0.5)*200+10 = 110.
						float valueY = (float) ((1 - (value - getMinValue())
								/ (getMaxValue() - getMinValue()))
								* (super.getHeight() - super
										.getAxisMarginTop() - super
										.getAxisMarginBottom()))
								+ super.getAxisMarginTop();
						// A segment needs a previous point, so drawing starts at the second value.
						if (j > 0) {
							// 在X轴上画上Y值点
							canvas.drawLine(ptFirst.x, ptFirst.y, startX, valueY, mPaint);
							// Stores the previous point's Y, which shifts every entry one index
							// behind its point.
							lineDataY.add(Float.valueOf(ptFirst.y));
						}
						ptFirst = new PointF(startX, valueY);
						list.add(new float[] { startX, valueY });
						//构成封闭图形
						if (j == getMaxPointNum() - 1 || j == lineData.size() - 1) {
							// At the last plotted point, drops to the plot bottom under it and
							// then under the first point, so the vertices close into a region
							// between the line and the axis.
							list.add(new float[] { startX, getHeight() - getAxisMarginBottom() });
							list.add(new float[] { list.get(0)[0], getHeight() - getAxisMarginBottom() });
						}

						startX += lineLength;
					}	
					// Set only after the segments are drawn, so the segments keep the line color's
					// own alpha and only the fill is drawn at 85/255.
					mPaint.setAlpha(85);
					// 画阴影
					if (!list.isEmpty()) {
					// Paint's default FILL style makes drawPath fill the closed polygon rather
					// than outline it.
					Path path = new Path();
					path.moveTo(list.get(0)[0], list.get(0)[1]);
					for (int j=1; j < list.size(); j++) {
						path.lineTo(list.get(j)[0], list.get(j)[1]);
					}
					path.close();
					canvas.drawPath(path, mPaint);
					}
				}
			}
		}

	}

	/**
	 * Only touches inside the bounds tested below are examined, and every event is still passed on
	 * to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 限制区域
		if (event.getY() <= 0
				|| event.getY() >= super.getBottom() - getAxisMarginBottom()
				|| event.getX() <= super.getLeft() + getAxisMarginLeft()
				|| event.getX() >= super.getRight()) {

		} else {
			if (event.getPointerCount() == 1) {
				for (int i = 0; lineData != null && i < lineData.size(); i++) {
					LineEntity line = lineData.get(i);
					if (line.isDisplay()) {
						Paint mPaint = new Paint();
						mPaint.setColor(line.getLineColor());
						mPaint.setAntiAlias(true);
						List<Float> lineData = line.getLineData();

						if (lineData != null) {
							// Bounded by both lists because lineDataY belongs to whichever line
							// was drawn last.
							for (int j = 0; lineDataY != null && j < lineData.size() && j < lineDataY.size(); j++) {
								float value = (float) lineData.get(j).floatValue();
								// This Y runs from 0 to the plot bottom, with no top-margin offset
								// added.
								float valueY = (float) ((1 - (value - getMinValue())
										/ (getMaxValue() - getMinValue())) * (super
										.getHeight() - super
										.getAxisMarginBottom()));

								float clickPostY = event.getY();

								// Entry j is the drawn Y of point j-1, so the tap is tested
								// between that Y and point j's computed Y.
								float startY = lineDataY.get(j).floatValue();

								// 点击到指定区域
								if (lineDataY.get(j) != null
										&& clickPostY <= valueY
										&& clickPostY >= startY) {
									// Relies on line.getOhlc() having an entry at index j.
									CJLog.print("============>" + line.getOhlc().get(j).getHigh());
									CJLog.print("============>" + line.getOhlc().get(j).getLow());
									CJLog.print("============>" + line.getOhlc().get(j).getDate());
								}

							}
						}
					}
				}

				// 两点触控
			} else if (event.getPointerCount() > 1) {
			}
		}
		return super.onTouchEvent(event);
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
