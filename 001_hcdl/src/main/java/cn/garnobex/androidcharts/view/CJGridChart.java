/*
 * Draws the shared grid layer for the CJ charts and links touch crosshairs between charts. onDraw
 * paints the background, optional border, both axes, the grid lines, the axis titles and, once
 * touched, the crosshair, in that order so later layers sit on top; subclasses draw their data
 * after calling it. A touch stores the point, redraws, and passes this chart to every registered
 * listener, whose notifyEvent copies the point and redraws. The plot rectangle is recomputed at
 * every draw from the four margins and the current view size.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格图基类（CJ系列）：背景、边框、X/Y轴、经纬线、轴标题与触摸十字线。
 * 绘图区 x 从左边距到 (宽 - 右边距)，y 从上边距到 (高 - 下边距)，与 CJMAChart 的换算
 * (1 - (v - min) / (max - min)) * (高 - 上边距 - 下边距) + 上边距 一致。
 * 纬线把绘图区纵向分成 latitudeNum 格（共 latitudeNum + 1 条，Y轴标题自下而上写在各条纬线旁）；
 * 经线把绘图区横向分成 longtitudeNum 列（画在列与列之间，X轴标题居中写在各列下方）。
 * 触摸时在触点画十字线，并通知已登记的图表在同一点画十字线。
 */
public class CJGridChart extends View implements ICJViewConst,
		ICJTouchEventNotify, ICJTouchEventResponse {

	/**
	 * Colours are ARGB ints. These setters only store the value, so a change waits for the next
	 * invalidate.
	 */
	private int backgroudColor = Color.BLACK;
	private int axisXColor = Color.RED;
	private int axisYColor = Color.RED;
	private int borderColor = Color.RED;
	private int longitudeColor = Color.GRAY;
	private int latitudeColor = Color.GRAY;
	private int longtitudeFontColor = Color.WHITE;
	private int longtitudeFontSize = 12;
	private int latitudeFontColor = Color.WHITE;
	private int latitudeFontSize = 12;

	/**
	 * Margins in pixels: the left one holds the right-aligned Y titles, and the bottom one holds
	 * the X titles.
	 */
	private float axisMarginLeft = 42;
	private float axisMarginRight = 5;
	private float axisMarginTop = 5;
	private float axisMarginBottom = 16;

	/**
	 * latitudeNum divides the plot height and longtitudeNum divides the plot width. With 0, those
	 * divisions yield infinite or NaN coordinates.
	 */
	private int latitudeNum = 4;
	private int longtitudeNum = 3;

	/**
	 * Set only through the protected setters. Entries beyond the available lines or columns are
	 * not drawn.
	 */
	private List<String> axisXTitles;
	private List<String> axisYTitles;

	private boolean displayAxisXTitle = true;
	private boolean displayAxisYTitle = true;
	private boolean displayLatitude = true;
	private boolean displayLongitude = true;
	private boolean displayBorder = true;
	private boolean displayCrossXOnTouch = true;
	private boolean displayCrossYOnTouch = true;

	// 触点
	private float clickPostX;
	/**
	 * Last touch point in view coordinates. notifyEvent also reads these fields directly from
	 * another instance.
	 */
	private float clickPostY;
	/**
	 * False until the first touch or linked notification, so no crosshair shows before then; no
	 * code in this class sets it back to false.
	 */
	private boolean touched = false;

	/**
	 * Every listener is called on each touch of this chart; a listener added twice is called
	 * twice.
	 */
	private List<ICJTouchEventResponse> notifyList = new ArrayList<ICJTouchEventResponse>();

	public CJGridChart(Context context) {
		super(context);
	}

	public CJGridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CJGridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(backgroudColor);
		if (displayBorder) {
			drawBorder(canvas);
		}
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
		if (touched) {
			drawCross(canvas);
		}
	}

	/**
	 * Y of the X axis; the plot height is getPlotBottom() - axisMarginTop.
	 */
	protected float getPlotBottom() {
		return super.getHeight() - axisMarginBottom;
	}

	protected float getPlotRight() {
		return super.getWidth() - axisMarginRight;
	}

	// 每列宽度
	protected float getColumnWidth() {
		// Example: width 300, left margin 42, right margin 5 and longtitudeNum 3 give columns
		// 84.33 px wide.
		return (getPlotRight() - axisMarginLeft) / longtitudeNum;
	}

	// 第 i 条纬线的 y（自下而上，i = 0..latitudeNum）
	protected float getLatitudeY(int i) {
		return getPlotBottom() - i * (getPlotBottom() - axisMarginTop)
				/ latitudeNum;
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
		canvas.drawLine(axisMarginLeft, axisMarginTop, axisMarginLeft,
				getPlotBottom(), paint);
	}

	protected void drawLongitude(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(longitudeColor);
		// Starts at 1 and stops before longtitudeNum, so only the inner dividers are drawn,
		// longtitudeNum - 1 of them.
		for (int i = 1; i < longtitudeNum; i++) {
			float x = axisMarginLeft + i * getColumnWidth();
			canvas.drawLine(x, axisMarginTop, x, getPlotBottom(), paint);
		}
	}

	protected void drawLatitude(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(latitudeColor);
		// Inclusive bound gives latitudeNum + 1 lines: the bottom one lies on the X axis and the
		// top one on the top margin.
		for (int i = 0; i <= latitudeNum; i++) {
			float y = getLatitudeY(i);
			canvas.drawLine(axisMarginLeft, y, getPlotRight(), y, paint);
		}
	}

	protected void drawXTitles(Canvas canvas) {
		if (axisXTitles == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(longtitudeFontColor);
		paint.setTextSize(longtitudeFontSize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// Each title is centred in its column, at (i + 0.5) column widths from the left margin.
		// Titles past longtitudeNum are ignored.
		for (int i = 0; i < axisXTitles.size() && i < longtitudeNum; i++) {
			float x = axisMarginLeft + (i + 0.5f) * getColumnWidth();
			canvas.drawText(axisXTitles.get(i), x, getPlotBottom()
					+ longtitudeFontSize + 2, paint);
		}
	}

	protected void drawYTitles(Canvas canvas) {
		if (axisYTitles == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(latitudeFontColor);
		paint.setTextSize(latitudeFontSize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.RIGHT);
		// Titles pair with latitude lines from the bottom up, index 0 on the X axis. The
		// half-font-size offset roughly centres the text on its line.
		for (int i = 0; i < axisYTitles.size() && i <= latitudeNum; i++) {
			canvas.drawText(axisYTitles.get(i), axisMarginLeft - 2,
					getLatitudeY(i) + latitudeFontSize / 2, paint);
		}
	}

	/**
	 * Both lines span only the plot rectangle, not the margins, and are always grey.
	 */
	protected void drawCross(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		if (displayCrossXOnTouch) {
			canvas.drawLine(clickPostX, axisMarginTop, clickPostX,
					getPlotBottom(), paint);
		}
		if (displayCrossYOnTouch) {
			canvas.drawLine(axisMarginLeft, clickPostY, getPlotRight(),
					clickPostY, paint);
		}
	}

	/**
	 * 单指触摸：记下触点、画十字线并通知联动的图表。返回 true 以继续收到移动事件。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Multi-touch events are ignored, but they are still consumed by returning true.
		if (event.getPointerCount() == 1) {
			clickPostX = event.getX();
			clickPostY = event.getY();
			touched = true;
			invalidate();
			// Passes this chart so that listeners can read its touch point.
			notifyEventAll(this);
		}
		return true;
	}

	@Override
	public void notifyEvent(CJGridChart gChart) {
		// Reads the sender's private fields directly. The same pixel position is reused without
		// rescaling, so the cross lines up only where the charts share size and margins.
		clickPostX = gChart.clickPostX;
		clickPostY = gChart.clickPostY;
		touched = true;
		invalidate();
	}

	@Override
	public void addNotify(ICJTouchEventResponse response) {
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
	public void notifyEventAll(CJGridChart gChart) {
		// Listeners are called in registration order on the calling thread.
		for (ICJTouchEventResponse response : notifyList) {
			response.notifyEvent(gChart);
		}
	}

	/**
	 * Protected, so only subclasses set the titles; CJStickChart rebuilds both lists.
	 */
	protected void setAxisXTitles(List<String> axisXTitles) {
		this.axisXTitles = axisXTitles;
	}

	protected void setAxisYTitles(List<String> axisYTitles) {
		this.axisYTitles = axisYTitles;
	}

	public void setBackgroudColor(int backgroudColor) {
		this.backgroudColor = backgroudColor;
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

	public void setLatitudeFontColor(int latitudeFontColor) {
		this.latitudeFontColor = latitudeFontColor;
	}

	public float getAxisMarginLeft() {
		return axisMarginLeft;
	}

	public float getAxisMarginRight() {
		return axisMarginRight;
	}

	public void setAxisMarginRight(float axisMarginRight) {
		this.axisMarginRight = axisMarginRight;
	}

	public float getAxisMarginTop() {
		return axisMarginTop;
	}

	public void setAxisMarginTop(float axisMarginTop) {
		this.axisMarginTop = axisMarginTop;
	}

	public float getAxisMarginBottom() {
		return axisMarginBottom;
	}

	public int getLatitudeNum() {
		return latitudeNum;
	}

	public void setLatitudeNum(int latitudeNum) {
		this.latitudeNum = latitudeNum;
	}

	public void setLongtitudeNum(int longtitudeNum) {
		this.longtitudeNum = longtitudeNum;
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

	public void setDisplayBorder(boolean displayBorder) {
		this.displayBorder = displayBorder;
	}

	public void setDisplayCrossXOnTouch(boolean displayCrossXOnTouch) {
		this.displayCrossXOnTouch = displayCrossXOnTouch;
	}

	public void setDisplayCrossYOnTouch(boolean displayCrossYOnTouch) {
		this.displayCrossYOnTouch = displayCrossYOnTouch;
	}
}
