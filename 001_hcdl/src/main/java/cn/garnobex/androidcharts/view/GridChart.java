/*
 * Draws the grid layer for the non-CJ charts and links touch positions across charts. onDraw
 * paints the border, axes, grid lines, titles and any touch lines, laying out the grid and titles
 * from the sizes of axisXTitles and axisYTitles rather than from fixed counts. A single-finger
 * touch calls setline with the touch x, then calls notifyEvent on every registered listener, which
 * in turn calls setline and showdate with the same x. showdate and setHandler are empty in this
 * class.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格图基类：边框、X/Y轴、经纬线、轴标题与触摸十字线。
 * 绘图区 x 从左边距到 (宽 - 右边距)，y 从 0 到 (高 - 下边距)，与子类画线时
 * (1 - (v - min) / (max - min)) * (高 - 下边距) 的换算一致；上边距只留给最上面的Y轴标题。
 * 纬线与Y轴标题按 axisYTitles 自下而上等分，经线与X轴标题按 axisXTitles 自左而右等分。
 * 触摸时记下触点 x 画竖线，并通知已登记的图表在同一 x 联动（setline、showdate）。
 */
public class GridChart extends View implements IViewConst, ITouchEventNotify,
		ITouchEventResponse {

	/**
	 * No background fill is painted here, unlike CJGridChart.
	 */
	private int axisXColor = Color.GRAY;
	private int axisYColor = Color.GRAY;
	private int borderColor = Color.GRAY;
	private int longitudeColor = Color.GRAY;
	private int latitudeColor = Color.GRAY;
	private int longtitudeFontColor = Color.GRAY;
	private int longtitudeFontSize = 10;
	private int latitudeFontColor = Color.GRAY;
	private int latitudeFontSize = 10;

	private float axisMarginLeft = 40;
	private float axisMarginRight = 5;
	private float axisMarginTop = 5;
	/**
	 * axisMarginTop only limits the Y titles; the grid lines and the Y axis start at y 0.
	 */
	private float axisMarginBottom = 15;

	private List<String> axisXTitles;
	private List<String> axisYTitles;

	private boolean displayAxisXTitle = true;
	private boolean displayAxisYTitle = true;
	private boolean displayLatitude = true;
	private boolean displayLongitude = true;

	// 十字线位置
	private float clickPostX;
	private float clickPostY;
	/**
	 * Each line appears only after its setter is first called, and it stays visible after that.
	 * setlineY is the only path that shows the horizontal line.
	 */
	private boolean showLineX = false;
	private boolean showLineY = false;

	/**
	 * Listeners are notified in registration order on each touch.
	 */
	private List<ITouchEventResponse> notifyList = new ArrayList<ITouchEventResponse>();

	public GridChart(Context context) {
		super(context);
	}

	public GridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBorder(canvas);
		drawXAxis(canvas);
		drawYAxis(canvas);
		if (displayLongitude) {
			drawLongitude(canvas);
		}
		if (displayLatitude) {
			drawLatitude(canvas);
		}
		if (displayAxisXTitle) {
			drawXTitles(canvas);
		}
		if (displayAxisYTitle) {
			drawYTitles(canvas);
		}
		drawCross(canvas);
	}

	// 绘图区下沿
	private float getPlotBottom() {
		return super.getHeight() - axisMarginBottom;
	}

	private float getPlotRight() {
		return super.getWidth() - axisMarginRight;
	}

	// 第 i 条经线的 x（共 n 条，首末两条在绘图区左右两边）
	private float getLongitudeX(int i, int n) {
		// With 0 or 1 titles, every line falls on the left margin, which avoids dividing by zero.
		if (n <= 1) {
			return axisMarginLeft;
		}
		// Example: width 300, left margin 40, right margin 5 and five titles put lines at 40,
		// 103.75, 167.5, 231.25 and 295.
		return axisMarginLeft + i * (getPlotRight() - axisMarginLeft) / (n - 1);
	}

	// 第 i 条纬线的 y（共 n 条，自下而上）
	private float getLatitudeY(int i, int n) {
		if (n <= 1) {
			return getPlotBottom();
		}
		// Spans from the plot bottom up to y 0. Example: height 200, bottom margin 15 and three
		// titles put lines at 185, 92.5 and 0.
		return getPlotBottom() - i * getPlotBottom() / (n - 1);
	}

	protected void drawBorder(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		// Inset by one pixel so the right and bottom edges stay inside the canvas.
		canvas.drawRect(0, 0, super.getWidth() - 1, super.getHeight() - 1, paint);
	}

	protected void drawXAxis(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(axisXColor);
		canvas.drawLine(axisMarginLeft, getPlotBottom(), getPlotRight(),
				getPlotBottom(), paint);
	}

	protected void drawYAxis(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(axisYColor);
		// Starts at y 0, matching the value mapping whose top edge is at 0.
		canvas.drawLine(axisMarginLeft, 0, axisMarginLeft, getPlotBottom(), paint);
	}

	protected void drawLongitude(Canvas canvas) {
		// Without X titles, no vertical grid lines are drawn at all; otherwise one line is drawn
		// per title.
		if (axisXTitles == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(longitudeColor);
		int n = axisXTitles.size();
		for (int i = 0; i < n; i++) {
			float x = getLongitudeX(i, n);
			canvas.drawLine(x, 0, x, getPlotBottom(), paint);
		}
	}

	protected void drawLatitude(Canvas canvas) {
		if (axisYTitles == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(latitudeColor);
		int n = axisYTitles.size();
		for (int i = 0; i < n; i++) {
			float y = getLatitudeY(i, n);
			canvas.drawLine(axisMarginLeft, y, getPlotRight(), y, paint);
		}
	}

	/**
	 * X轴标题写在下边距内，首个左对齐、末个右对齐、其余居中于各自经线。
	 */
	protected void drawXTitles(Canvas canvas) {
		if (axisXTitles == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(longtitudeFontColor);
		paint.setTextSize(longtitudeFontSize);
		paint.setAntiAlias(true);
		int n = axisXTitles.size();
		for (int i = 0; i < n; i++) {
			// Alignment keeps the end titles inside the plot: the first title extends rightward
			// from the left edge, and the last extends leftward from the right edge.
			if (i == 0) {
				paint.setTextAlign(Paint.Align.LEFT);
			} else if (i == n - 1) {
				paint.setTextAlign(Paint.Align.RIGHT);
			} else {
				paint.setTextAlign(Paint.Align.CENTER);
			}
			canvas.drawText(axisXTitles.get(i), getLongitudeX(i, n),
					getPlotBottom() + longtitudeFontSize + 2, paint);
		}
	}

	/**
	 * Y轴标题右对齐写在左边距内，纵向居中于各自纬线；基线不高于上边距，最上面的标题不被截掉。
	 */
	protected void drawYTitles(Canvas canvas) {
		if (axisYTitles == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(latitudeFontColor);
		paint.setTextSize(latitudeFontSize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.RIGHT);
		int n = axisYTitles.size();
		for (int i = 0; i < n; i++) {
			// Example: the top line at y 0 with font size 10 gives baseline 5, and the max with
			// axisMarginTop 5 keeps it there; lower baselines are unchanged.
			float y = Math.max(getLatitudeY(i, n) + latitudeFontSize / 2,
					axisMarginTop);
			canvas.drawText(axisYTitles.get(i), axisMarginLeft - 2, y, paint);
		}
	}

	protected void drawCross(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		// The vertical line runs from y 0 to the plot bottom at the touched or linked x.
		if (showLineX) {
			canvas.drawLine(clickPostX, 0, clickPostX, getPlotBottom(), paint);
		}
		if (showLineY) {
			canvas.drawLine(axisMarginLeft, clickPostY, getPlotRight(),
					clickPostY, paint);
		}
	}

	/**
	 * 单指触摸：在触点 x 画竖线并通知联动的图表。返回 true 以继续收到移动事件。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Multi-touch events are ignored, but they are still consumed by returning true.
		if (event.getPointerCount() == 1) {
			// Draws this chart's line first, then informs listeners; this chart's own showdate is
			// not called on this path.
			setline(event.getX());
			notifyEventAll(this);
		}
		return true;
	}

	/**
	 * 设置竖线的 x。
	 */
	public void setline(float x) {
		clickPostX = x;
		showLineX = true;
		invalidate();
	}

	/**
	 * 设置横线的 y（子类取所选点的 y）。
	 */
	public void setlineY(float y) {
		clickPostY = y;
		showLineY = true;
		invalidate();
	}

	/**
	 * 联动时显示 x 处的数据，由子类发送该点的数据。
	 */
	public void showdate(float point) {
	}

	/**
	 * 接收触摸数据的 Handler，由子类保存。
	 */
	public void setHandler(Handler handler) {
	}

	@Override
	public void notifyEvent(GridChart gChart) {
		// Reads the sender's private x directly. The same pixel x is reused, so positions line up
		// only when the charts share width and margins.
		setline(gChart.clickPostX);
		// The line is set first, then the data for the same sender x.
		showdate(gChart.clickPostX);
	}

	@Override
	public void addNotify(ITouchEventResponse response) {
		notifyList.add(response);
	}

	@Override
	public void removeNotify(int iNo) {
		// Out-of-range indices are ignored instead of throwing.
		if (iNo >= 0 && iNo < notifyList.size()) {
			notifyList.remove(iNo);
		}
	}

	@Override
	public void removeAllNotify() {
		notifyList.clear();
	}

	@Override
	public void notifyEventAll(GridChart gChart) {
		for (ITouchEventResponse response : notifyList) {
			response.notifyEvent(gChart);
		}
	}

	public void setAxisXColor(int axisXColor) {
		this.axisXColor = axisXColor;
	}

	public void setAxisYColor(int axisYColor) {
		this.axisYColor = axisYColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setLongitudeColor(int longitudeColor) {
		this.longitudeColor = longitudeColor;
	}

	public void setLatitudeColor(int latitudeColor) {
		this.latitudeColor = latitudeColor;
	}

	public void setLongtitudeFontColor(int longtitudeFontColor) {
		this.longtitudeFontColor = longtitudeFontColor;
	}

	public void setLongtitudeFontSize(int longtitudeFontSize) {
		this.longtitudeFontSize = longtitudeFontSize;
	}

	public void setLatitudeFontColor(int latitudeFontColor) {
		this.latitudeFontColor = latitudeFontColor;
	}

	public float getAxisMarginLeft() {
		return axisMarginLeft;
	}

	/**
	 * Margin setters do not invalidate, so new margins take effect on the next draw.
	 */
	public void setAxisMarginLeft(float axisMarginLeft) {
		this.axisMarginLeft = axisMarginLeft;
	}

	public float getAxisMarginRight() {
		return axisMarginRight;
	}

	public void setAxisMarginRight(float axisMarginRight) {
		this.axisMarginRight = axisMarginRight;
	}

	public void setAxisMarginTop(float axisMarginTop) {
		this.axisMarginTop = axisMarginTop;
	}

	public float getAxisMarginBottom() {
		return axisMarginBottom;
	}

	public void setAxisMarginBottom(float axisMarginBottom) {
		this.axisMarginBottom = axisMarginBottom;
	}

	public void setAxisXTitles(List<String> axisXTitles) {
		this.axisXTitles = axisXTitles;
	}

	public void setAxisYTitles(List<String> axisYTitles) {
		this.axisYTitles = axisYTitles;
	}

	public void setDisplayAxisXTitle(boolean displayAxisXTitle) {
		this.displayAxisXTitle = displayAxisXTitle;
	}

	public void setDisplayAxisYTitle(boolean displayAxisYTitle) {
		this.displayAxisYTitle = displayAxisYTitle;
	}

	public void setDisplayLatitude(boolean displayLatitude) {
		this.displayLatitude = displayLatitude;
	}

	public void setDisplayLongitude(boolean displayLongitude) {
		this.displayLongitude = displayLongitude;
	}
}
