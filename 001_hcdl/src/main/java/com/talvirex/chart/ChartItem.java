/*
 * Base Android view for price and volume charts: subclasses supply the series through the
 * getDetails methods and implement the abstract drawing hooks, while this class gives shared
 * paints, plotting helpers and a crosshair cursor. The constructors build all paints through
 * initChartRect. The helpers draw on the canvas field and use chartRect, volumeRect, visibleCount
 * and dataLength, none of which this class assigns, so a subclass must set them before any helper
 * runs. Data indices turn into x positions through a fixed-point slot width scaled by GENE_PRICE.
 * moveCurosrTo wraps the cursor around the data, and drawMessage reports cursor hits to an
 * optional listener.
 */
package com.talvirex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;

import com.talvirex.utils.ENOFloat;
import com.talvirex.utils.TCRS;

public abstract class ChartItem extends View{
	/**
	 * Fixed-point factor for integer slot widths, so three decimal places survive the division:
	 * width 500 over 240 items gives 2083, and index 120 maps to 2083*120/1000 = 249 pixels.
	 */
	public final static int GENE_PRICE	=	1000;
	public final static int GENE_PRICE_NUM	=	2;
	
	/**
	 * Price plot area; the cursor line runs through this and volumeRect.
	 */
	protected Rect 			chartRect;		//区域
	protected Rect 			volumeRect;		//区域
	/**
	 * Every drawing helper draws on this without a null check, so it must hold the current canvas
	 * first.
	 */
	protected Canvas        canvas;
	/**
	 * Divisor for the cursor and marker slot widths, so it must be above zero when those are
	 * drawn.
	 */
	protected int visibleCount;		// 可见的元素个数
	/**
	 * Bounds the cursor in moveCurosrTo and divides the width in getCurByPionter.
	 */
	protected int dataLength;	// 全部数据元素个数
	protected ENOFloat      maxPrice;
	protected ENOFloat      minPrice;
	protected ENOFloat      basePrice;
	protected int priceDecimals;
	protected int priceScale;
	protected int lineWidth;
	protected TextView titleTextView; // 指标标题
	protected Paint cursorPaint;
	protected Paint tablePaint;
	protected Paint dashedPaint;
	protected Paint strokePaint;
	protected Paint paintText1;
	protected Paint paintText2;
	/**
	 * Index whose marker last matched the cursor; -1 matches no index at first.
	 */
	private int lastMessageIndex = -1;
	protected int fontHeight;
	protected int fontSize = 14; // 字体大小
	

	/**
	 * Field initializers run after super(context) returns but before initChartRect, so the grid
	 * paints get this colour and fontSize is already 14.
	 */
	protected int gridColor = ColorScheme._HQ_GRID_COLOR;

	protected GestureDetector gestureDetector; // 手势识别器

	protected boolean showCursor = false; // 是否显示十字光标
	protected int cursorIndex = 0; // 十字光标指针位置

	protected String label = "";
	protected String caption = "";

	protected boolean drawEnabled = true;

	public ChartItem(Context context) {
		super(context);
		initChartRect(context);
	}

	public ChartItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChartRect(context);
	}

	protected void reset() {
		
	}

	public void addChartData(TCRS[] data) {

	}

	public final void drawChartLine(Paint lineColor,Rect rectArea,
			int DetailsType,ENOFloat maxData,ENOFloat curData,
			int nlen, int lineType) {
		// Delegates with upDown false, so bars keep the caller's paint colour; the argument named
		// curData is used as the lower bound.
		drawChartLine(lineColor,rectArea,DetailsType,maxData,curData,
				nlen, lineType,false);
	}

	/**
	 * Plots up to nlen points of one series, scaled so minData sits on the bottom edge and maxData
	 * on the top. It returns at once if there is no data, nlen is not positive or maxData does not
	 * exceed minData, which also rules out a zero divisor for py.
	 */
	public final void drawChartLine(Paint lineColor, Rect rectArea, // 绘图
			int DetailsType,ENOFloat maxData,ENOFloat minData,
			int nlen, int lineType, boolean upDown) {
		int leng = getDetailsSize();
		if (leng == 0)
			return;
		if (nlen <= 0)
			return;
		if (ENOFloat.compare(maxData, minData) <= 0)
			return;
		double px = rectArea.width() * 1.0 / nlen;
		double py = rectArea.height() * 1.0 / (ENOFloat.sub(maxData, minData).m_nValue);
		// 第一个数据点
		ENOFloat fValue = getDetailsFloat(DetailsType, 0);
		int x1 = rectArea.left;
		int y1 = (int) (rectArea.bottom - ENOFloat.sub(fValue, minData).m_nValue * py);

		for (int i = 0; i < leng; i++) {
			if (i >= nlen)
				break;
			// The 1.0 is added before truncation: left 0, width 100, nlen 50 gives px 2, so point
			// 3 lands at x 7.
			int x2 = (int) (rectArea.left + i * px + 1.0);
			fValue = getDetailsFloat(DetailsType, i);
			int y2 = (int) (rectArea.bottom - ENOFloat.sub(fValue, minData).m_nValue * py);
			// 超出区域的点不更新上一个点
			if (rectArea.contains(x2, y2) ) {
				switch (lineType) {
				case 0: // 画线
					if (rectArea.contains(x1, y1))
						canvas.drawLine(x1, y1, x2, y2, lineColor);
					break;
				case 1: // 画红柱
				{
					// Bars rise from the y position of value zero, not from the bottom.
					int zeroY = (int) (rectArea.bottom - ENOFloat.sub(new ENOFloat(), minData).m_nValue * py);
					// upDown recolours the caller's paint by the value's sign, and that colour
					// stays on the paint after the call.
					if (upDown) {
						if(fValue.m_nValue>=0)
							lineColor.setColor(ColorScheme._HQ_UP_COLOR);
						else
							lineColor.setColor(ColorScheme._HQ_DOWN_COLOR);
					}
					canvas.drawLine(x2, zeroY, x2, y2, lineColor);
				}
					break;
				}
				x1 = x2;
				y1 = y2;
			}
		}
	}
	/**
	 * Same plotting as drawChartLine, but for double values looked up by column name, and x has no
	 * extra 1.0 before truncation.
	 */
	public final void drawChartLineInt(String column, // 绘图
			Paint lineColor, Rect rectArea, double maxData, double minData,
			int nlen, int lineType) {
		int leng = getDetailsSize();
		if (leng == 0)
			return;
		if (nlen <= 0)
			return;
		if (maxData <= minData)
			return;

		double px = rectArea.width() * 1.0 / nlen;
		double py = rectArea.height() / (maxData - minData);
		// 第一个数据点
		double dValue = getDetailsDouble(column, 0);
		int x1 = rectArea.left;
		int y1 = (int) (rectArea.bottom - (dValue - minData) * py);

		for (int i = 0; i < leng; i++) {
			if (i >= nlen)
				break;
			int x2 = (int) (rectArea.left + i * px);
			dValue = getDetailsDouble(column, i);
			int y2 = (int) (rectArea.bottom - (dValue - minData) * py);

			// 超出区域的点不更新上一个点
			if (rectArea.contains(x2, y2)) {
				switch (lineType) {
				case 0: // 画线
					if (rectArea.contains(x1, y1))
						canvas.drawLine(x1, y1, x2, y2, lineColor);
					break;
				case 1: // 画红柱
					// Equals the y of value zero, since bottom - (0 - minData) * py simplifies to
					// this.
					int zeroY = (int) (rectArea.bottom + minData * py);
					canvas.drawLine(x2, zeroY, x2, y2, lineColor);
					break;
				}
				x1 = x2;
				y1 = y2;
			}
		}
	}
	/*
	 * 画光标竖线，但是不画光标文字。
	 */
	public int drawCursorLine() {
		// The slot width is made odd so off puts the line on a slot's centre pixel: width 480 and
		// 60 items give 8, then 7 and an offset of 3, so index 10 sits at left + 83.
		int w = chartRect.width() / visibleCount;
		if (w % 2 == 0)
			w -= 1;
		int off = w / 2;

		int GP = chartRect.width() * GENE_PRICE / visibleCount;
		
		int x = GP * cursorIndex / GENE_PRICE + chartRect.left + off;
		canvas.drawLine(x, chartRect.top, x, chartRect.bottom - 1, cursorPaint);
		canvas.drawLine(x, volumeRect.top, x, volumeRect.bottom - 1, cursorPaint);
		return x;
	}

	public abstract void drawGrid();

	public void drawHQBox() {

	}

	public abstract void drawHQChart();

	/**
	 * Draws a star marker at the left edge of the index's slot, 20 pixels below the top. When the
	 * cursor is shown and on this index the marker takes the first colour and the listener gets
	 * true. Otherwise it takes the second colour and the listener gets false unless the cursor
	 * still sits on the last matched index.
	 */
	public void drawMessage(Paint messagePaint, int index, String string,TCRS tid) {
		if(cursorIndex==index && showCursor){
			lastMessageIndex = index;
			messagePaint.setColor(ColorScheme._XXDL_FS1_COLOR);
			if(minesListener!=null)
				minesListener.MinesListener(index, string, tid,true);
		}else {
			messagePaint.setColor(ColorScheme._XXDL_FS2_COLOR);
			if(cursorIndex!=lastMessageIndex)
				if(minesListener!=null)
					minesListener.MinesListener(index, string, tid,false);
				
		}
		// This changes the caller's paint as well as setting the size for this draw.
		messagePaint.setTextSize(16);
		int GP = chartRect.width() * GENE_PRICE / visibleCount;
		int x = GP * index / GENE_PRICE + chartRect.left;
		canvas.drawText("*", x, chartRect.top+20, messagePaint);
	}

	public abstract void drawPrice();
	
	public void drawPrice(Canvas canvas,ENOFloat price, int x, int y) {
		drawPrice( canvas, price,  x,  y, false, false);
	}
	public void drawPrice(Canvas canvas,ENOFloat price, int x, int y, boolean joinTwo) {
		drawPrice( canvas, price,  x,  y, joinTwo, false);
	}
	
	public void drawPrice(Canvas canvas,ENOFloat price, int x, int y, boolean joinTwo, boolean leftB) {

	}


	/**
	 * 焦点有变化时调用，供子类覆盖
	 */
	public void focusChanged() {

	}

	/**
	 * Inverse of the slot mapping, but it divides the width by dataLength rather than visibleCount
	 * and ignores y. Width 480 and 240 items give a lineWidth of 2000, so x = left + 41 gives
	 * index 20. Results are clamped at 0 from below only.
	 */
	public int getCurByPionter(int x, int y) {
		int lineWidth = chartRect.width() * GENE_PRICE / dataLength;
		int sel = (x - 1 - chartRect.left) * GENE_PRICE / lineWidth;
		if (sel < 0)
			sel = 0;
		return sel;
	}

	public Paint getCursor_paint() {
		return cursorPaint;
	}

	public Paint getDashed_Paint() {
		return dashedPaint;
	}

	public int getDataLength(){
		return dataLength;
	}
	public abstract double getDetailsDouble(String column, int line);
	public abstract ENOFloat getDetailsFloat(int column, int line);
	public abstract int getDetailsInt(int column, int line);
	public abstract int getDetailsSize();

	public int getFontHeight() {
		return fontHeight;
	}

	public int getFontSize() {
		return fontSize;
	}

	/**
	 * Up colour when d2 exceeds d1, down colour when it is smaller, equal colour otherwise.
	 */
	public int getHQColor(double d1,double d2) {
		int color = ColorScheme._HQ_EQ_COLOR;
		if (d2 > d1) {
			color = ColorScheme._HQ_UP_COLOR;
		} else if (d2 < d1) {
			color = ColorScheme._HQ_DOWN_COLOR;
		}
		return color;
	}
	public int getHQColor(ENOFloat d1,ENOFloat d2) {
		int color = ColorScheme._HQ_EQ_COLOR;
		int cmp = ENOFloat.compare(d2,d1);
		if (cmp > 0) {
			color = ColorScheme._HQ_UP_COLOR;
		} else if (cmp < 0) {
			color = ColorScheme._HQ_DOWN_COLOR;
		}
		return color;
	}
	/**
	 * Same comparison as getHQColor, returning the colour variants that carry an alpha byte.
	 */
	public int getHQColor2(ENOFloat d1,ENOFloat d2) {
		int color = ColorScheme._HQ_EQ_COLOR2;
		int cmp = ENOFloat.compare(d2,d1);
		if (cmp > 0) {
			color = ColorScheme._HQ_UP_COLOR2;
		} else if (cmp < 0) {
			color = ColorScheme._HQ_DOWN_COLOR2;
		}
		return color;
	}

	public Paint getPaintText1() {
		return paintText1;
	}

	public Paint getPaintText2() {
		return paintText2;
	}

	public Paint getTalbe_paint() {
		return tablePaint;
	}

	public void initChartRect(Context mContext) {
		paintText1 = new Paint();
		paintText2 = new Paint();
		UtilsChart.setTextSize(paintText1, fontSize,mContext);
		UtilsChart.setTextSize(paintText2, fontSize,mContext);
		cursorPaint = new Paint();
		dashedPaint = new Paint();
		tablePaint = new Paint();
		strokePaint = new Paint();

		strokePaint.setStrokeWidth(UtilsChart.getpxDip(1, mContext));
		strokePaint.setAntiAlias(true);

		paintText1.setFlags(Paint.ANTI_ALIAS_FLAG);
		paintText2.setFlags(Paint.ANTI_ALIAS_FLAG);
		tablePaint.setColor(gridColor);
		tablePaint.setStyle(Paint.Style.STROKE);
		tablePaint.setStrokeWidth(UtilsChart.getpxDip(1, mContext));
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setColor(gridColor);
		int dash = UtilsChart.getpxDip(4, mContext);
		// Four equal on and off lengths give an evenly dashed line, with a phase of one scaled
		// unit.
		DashPathEffect effects = new DashPathEffect(new float[] { dash,
				dash, dash, dash }, UtilsChart.getpxDip(1, mContext));
		dashedPaint.setPathEffect(effects);

		
		cursorPaint.setStrokeWidth(UtilsChart.getpxDip(1, mContext));

		cursorPaint.setColor(ColorScheme._CURSOR_LINE_COLOR);

	}

	public abstract void initDrawParam();

	public boolean isShowCursor() {
		return showCursor;
	}

	/**
	 * Wraps rather than clamps: stepping left from 0 goes to the last item, and stepping past the
	 * end goes back to 0. With no data the cursor stays at 0.
	 */
	public void moveCurosrTo(int position) {
		if (dataLength == 0)
			cursorIndex = 0;
		else if (position < 0)
			cursorIndex = dataLength - 1;
		else if (position >= dataLength)
			cursorIndex = 0;
		else
			cursorIndex = position;
	}

	public final void moveLeft() {
		moveCurosrTo(cursorIndex - 1);
	}

	public final void moveRight() {
		moveCurosrTo(cursorIndex + 1);
	}

	public void paint() {
	}

	public void paintTheGg() {
	}

	public boolean pointerInside(int x, int y) {
		return true;
	}

	public void setCursor_paint(Paint cursorPaint) {
		this.cursorPaint = cursorPaint;
	}

	public void setDashed_Paint(Paint dashedPaint) {
		this.dashedPaint = dashedPaint;
	}

	public void setFontHeight(int fontHeight) {
		this.fontHeight = fontHeight;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		// Sizes are set directly rather than through UtilsChart.setTextSize as in initChartRect;
		// fontSize 14 gives 40 and 42.
		paintText1.setTextSize(12+2*fontSize);
		paintText2.setTextSize(14+2*fontSize);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}
	/**
	 * Optional and may stay null; drawMessage checks it before every call.
	 */
	private  MinesInterface minesListener;

	public void setMinesListener(MinesInterface minesListener) {
		this.minesListener = minesListener;
	}

	/**
	 * Takes a Boolean, so a null argument throws when it is unboxed.
	 */
	public void setPaintCursor(Boolean showCursor) {
		this.showCursor = showCursor;
	}

	public void setPaintText1(Paint paintText1) {
		this.paintText1 = paintText1;
	}

	public void setPaintText2(Paint paintText2) {
		this.paintText2 = paintText2;
	}

	public void setTalbe_paint(Paint tablePaint) {
		this.tablePaint = tablePaint;
	}

 

	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

	public void showTheGGZX() {
		
	}
	
}
