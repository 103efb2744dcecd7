/*
 * Draws a horizontally scrollable price chart: a main panel of candles, bars or a close line with
 * moving-average or overlay lines, and a lower panel of volume bars or indicator lines, plus a
 * cursor, a legend and a details popup. Data arrives through setData or appendData as TCRS arrays,
 * where slot 0 is stored as infoData, slot 1 as quoteData, slot 2 as maData and slot 3 as
 * extraData. Each onDraw computes panel edges from the parent's size and calls drawGrid, which
 * builds mainRect and volumeRect2 and then drawAll. drawAll runs initDrawParam, drawHQChart,
 * drawCursorLine_h, showTheGGZX and reset in that order, because each step reads fields the
 * earlier ones set: dataLength, startIndex, barWidth, the maxPrice2/minPrice2 range, and
 * cursorX/cursorY. setX and touch events change offsetX and cursorIndex, which the next draw
 * reads.
 */
package com.talvirex.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvirex.utils.ENOFloat;
import com.talvirex.utils.ENOUtils;
import com.talvirex.utils.TCRS;
import com.zalvodex.sumulate.chart.ChartHorizontalScrollView;
import com.zalvodex.sumulate.chart.Logger;

import java.text.DecimalFormat;

public class KXChart extends ChartItem
{

	/**
	 * Has the same bit pattern as Integer.MIN_VALUE, the value getStringValue treats as "no
	 * value".
	 */
	public static final int INVALID_VALUE = 0x80000000;
	
	public String TAG = "KXChart";
	
	private boolean showAverage = true;
	public boolean isAverage(){ return showAverage;}
	protected boolean showCursorData = true;
	public boolean isShowCursorData(){ return showCursorData;} 
	
	/**
	 * Read by drawHQChart: 513 or 769 gives dashed separators and labels on changes of characters
	 * 4..5 of column 0, and 1025 gives them on changes of characters 0..3; any other value draws
	 * no separators.
	 */
	private int kxZq = 0;
	/**
	 * Horizontal scroll offset in pixels, set by setX. drawHQChart splits it into a first visible
	 * record (offsetX / itemWidth) and a sub-item pixel shift (the remainder).
	 */
	private int offsetX = 0;
	/**
	 * When non-null it is used as the DecimalFormat pattern for price labels instead of the
	 * pattern initDrawParam builds from the "precision" field.
	 */
	private String formatValueY = null;
	private DecimalFormat priceFormat;
	/**
	 * Vertical price range of the main panel. initDrawParam seeds it from infoData, then
	 * drawHQChart recomputes it from the visible quotes and widens it for averages and overlays.
	 * Every price-to-y mapping, drawBgPrice and drawCursorLine_h use the result.
	 */
	private double maxPrice2,minPrice2,midPrice;
	private double maxVolume, minVolume;
	
	/**
	 * Read from the infoData "lotsize" column and passed to ENOUtils.formatQuoteData when the
	 * popup formats the cjsl value.
	 */
	private int lotSize = 0;
	/**
	 * Left edge of both panels; setX makes it offsetX + 3, so the panels follow the visible part
	 * of the wide view.
	 */
	private int leftEdge = 3;
	private int topEdge = 1;
	private int volumeTop = 1;
	private int volumeBottom;
	private int mainBottom;
	private int rightEdge;
	private int viewWidth;
	private int m_all_width;
	/**
	 * Bounds for itemWidth, set in pixels by initSizes (20dp and 2dp) and enforced by setKX_Width.
	 */
	private int maxItemWidth = 0;
	private int minItemWidth = 0;
	/**
	 * Horizontal pixels per record. drawHQChart trims barWidth from it to leave a gap between
	 * bars.
	 */
	private int itemWidth = 11;
	/**
	 * Number of records in quoteData. It caps startIndex, the loop end and the cursor, and sets
	 * the view width in initDrawParam.
	 */
	private int dataCount = 0;
	private int startIndex;
	private int barWidth;
	/**
	 * True after setData and false after appendData or setX. When true, drawAll scrolls the parent
	 * to the view's full width so the newest records are shown.
	 */
	private boolean scrollToEnd = true;
	private MotionEvent lastEvent;
	private TCRS infoData, quoteData, maData, extraData;
	/**
	 * When it equals one of the four values tested in showTheGGZX, the popup's date row shows the
	 * last two characters of column 0 followed by fbtm instead of the full column 0 value.
	 */
	public int  m_kxType = 513;
	/**
	 * Static, so all instances share the selected style; it indexes chartTypes and is kept within
	 * 0..3 by setChartType.
	 */
	public static int m_chartType = 0;
	/**
	 * Built once by initChartTypes and shared by every instance.
	 */
	private static KXChartType[] chartTypes = null;
	private static RectF popRect;
	private RectF volumeRect2,mainRect;

	public Paint pop_paint;
	private String reqTechName;
	private OnKxCursorLineListener cursorLineListener;
	private OnShowMaxMinValueListener maxMinListener;
	/**
	 * Indexed by field number in drawMultiLines, so it gives colors for fields 0 through 4.
	 */
	private static int lineColors[] = {
	ColorScheme._HQ_TECH_1_COLOR, ColorScheme._HQ_TECH_2_COLOR, ColorScheme._HQ_TECH_3_COLOR, ColorScheme._HQ_DJ_COLOR, ColorScheme._HQ_20JX_COLOR };
	
	/**
	 * Draws every field of ds in the lower panel on one shared scale: field 2 as bars from the
	 * zero level, colored by sign, then fields 1 and 0 as lines.
	 */
	private void drawBandSeries(TCRS ds, Paint paint)
	{
		int i;
		ds.moveTo(startIndex);
		int nFields = ds.getFields();
		Double[] maxmin = getExtremes(ds, 0);
		// Merges each field's extremes into one range. Field 0 is passed again, so it cannot
		// change the result. The minimum only moves when the running minimum already exists.
		// Example: field 0 in 1..3, field 1 in -2..4 and field 2 in -5..1 give max 4 and min -5.
		for( i = 0; i < nFields; i++ )
		{
			Double[] maxmin2 = getExtremes(ds, i);
			if( maxmin2[0] != null )
			{
				if( maxmin[0] == null )
					maxmin[0] = maxmin2[0];
			}else
			{
				if( maxmin[0] != null )
					maxmin2[0] = maxmin[0];
			}
			
			if( maxmin2[0] != null && maxmin[0] != null )
			{
				if( maxmin2[0] > maxmin[0] )
					maxmin[0] = maxmin2[0];
			}
			if( maxmin2[1] != null && maxmin[1] != null )
			{
				if( maxmin2[1] < maxmin[1] )
					maxmin[1] = maxmin2[1];
			}
		}
		// With no values in the window the range falls back to 0..0, and drawLineSeries then draws
		// nothing because max <= min.
		if( maxmin[0] == null )
			maxmin[0] = (double) 0;
		if( maxmin[1] == null )
			maxmin[1] = (double) 0;
		
		paint.setColor(ColorScheme._HQ_TECH_3_COLOR);
		// Passing true colors each bar with the up color when its value is >= 0 and with the down
		// color otherwise.
		drawLineSeries(ds, paint, volumeRect2, 2, startIndex, maxmin[0], maxmin[1], 1, true);
		paint.setColor(ColorScheme._HQ_TECH_2_COLOR);
		drawLineSeries(ds, paint, volumeRect2, 1, startIndex, maxmin[0], maxmin[1], 0, false);
		paint.setColor(ColorScheme._HQ_TECH_1_COLOR);
		drawLineSeries(ds, paint, volumeRect2, 0, startIndex, maxmin[0], maxmin[1], 0, false);
	}

	/**
	 * Marks field 0 of ds for each visible record with a diamond in the main panel. Its color
	 * compares the value with the same record's zrsp in quoteData.
	 */
	private void drawTriangleMarkers(TCRS ds, Paint paint, double max, double min)
	{
		int i;

		float hei = mainRect.height();
		// Half the bar width becomes the diamond's half-height. With barWidth 10, the diamond
		// spans 10 px wide and 10 px tall.
		int pai3 = barWidth / 2;
		float y0 = mainRect.bottom;
		double dh = max - min;
		for( i = 0; i < dataLength; i++ )
		{
			ds.moveTo(i + startIndex);
			quoteData.moveTo(i + startIndex);
			String sValue = quoteData.getENOFloat("zrsp").toString();
			double zuoshou = Double.parseDouble(sValue);
			sValue = ds.toString(0);
			double value = Double.parseDouble(sValue);
			float px, py;
			px = mainRect.left + i * itemWidth;
			// Maps the value linearly from min..max onto the panel: max lands on the top edge and
			// min on the bottom edge.
			py = (float) (y0 - (value - min) * hei / dh);
			
			paint.setColor(getHQColor(value, zuoshou));
			
			// Markers whose anchor falls outside the main panel are skipped, so values beyond the
			// range leave no mark.
			if( mainRect.contains(px, py))
			{
				// The first triangle points down and the second points up. Together they form a
				// diamond whose left tip is at (px, py).
				fillTriangle(px, py, px + barWidth, py, px + pai3, py + pai3, paint);
				fillTriangle(px, py, px + pai3, py - pai3, px + barWidth, py, paint);
			}
		}
	}
	
	/**
	 * Plots one field of ds across the visible records inside rect. polyType 0 joins consecutive
	 * points with lines, and polyType 1 draws a vertical bar from the zero level to each value.
	 */
	private void drawLineSeries(TCRS ds, Paint paint, RectF rect, int nField, int beginIndex, double max, double min, int polyType, boolean bColorBidirection)
	{
		// Returns early when nothing is visible or the range is empty, which also avoids dividing
		// by zero in the scale below.
		if( dataLength == 0 || max <= min )
			return;
		
		int i;
		int width = itemWidth;
		// Pixels per unit, scaled by 1000000 and divided back at each use. Example: height 200,
		// max 12, min 10 gives hei 1e8, so value 11 maps to bottom - 100.
		float hei = (float) (rect.height()*1000000f / ( max - min ));
		float oldX, oldY;
		ds.moveTo(beginIndex);
		double nv1 = getDoubleValue(ds, nField);
		oldX = rect.left;
		oldY = (float) (rect.bottom - (nv1 - min) * hei / 1000000);

		// Reads records beginIndex+1 through beginIndex+dataLength, each placed one itemWidth
		// further right than the first point at rect.left.
		for( i = 1; i <= dataLength; i++ )
		{
			float px, py;
			px = i * width + rect.left;
			ds.moveTo(i + beginIndex);
			double value2 = getDoubleValue(ds, nField);
			py = (float) (rect.bottom - (value2 - min) * hei / 1000000);
			// A point outside rect is skipped without replacing oldX/oldY, so the next drawn
			// segment starts from the last point that was inside.
			if( rect.contains(px, py) == false )
				continue;
			switch( polyType )
			{
			case 0:// 画线
				if( rect.contains(oldX, oldY) )
					canvas.drawLine(oldX, oldY, px, py, paint);
				break;
			case 1:// 画柱
				// y of value 0 on this scale. If 0 lies outside min..max, bars run from beyond the
				// panel edge.
				float y0 = (float) (rect.bottom - ( -min) * hei / 1000000);
				if( bColorBidirection == true )
					paint.setColor((value2 >= 0 ? ColorScheme._HQ_UP_COLOR : ColorScheme._HQ_DOWN_COLOR));
				canvas.drawLine(px, y0, px, py, paint);
				break;
			}
			oldX = px;
			oldY = py;
		}
		return;
	}
	
	/**
	 * True only when the index is within the array and that record set exists and does not report
	 * an error.
	 */
	private static boolean isValidData(TCRS rs[], int which_rs)
	{
		if( rs != null && which_rs >= 0 && which_rs < rs.length )
		{
			if( rs[which_rs] != null && rs[which_rs].IsError() == false )
				return true;
		}
		return false;
	}

	/**
	 * 获取某个字段的最大值，最小值
	 * 
	 * @param rs
	 * @param nField
	 * @return Double[]
	 */
	private Double[] getExtremes(TCRS rs, int nField)
	{
		// Returns {max, min} of one field over records startIndex through startIndex + dataLength,
		// with the end capped by quoteData's record count even when rs is another set. Both
		// entries are null if every value in the window is missing.
		Double[] MaxValues = new Double[2];
		int bIndex = startIndex;
		int eIndex = bIndex + dataLength + 1;
		int i = 0;
		Double MaxVal = null;
		Double MinVal = null;
		if( eIndex > quoteData.getRecords() )
			eIndex = quoteData.getRecords();

		// The first non-missing value seeds both extremes. The second loop starts at that same
		// record and scans the rest. Example: values missing, 5, 3, 8 give {8, 3}.
		for( i = bIndex; i < eIndex; i++ )
		{
			rs.moveTo(i);
			if( getStringValue(rs, nField) != null )
			{
				MaxVal = Double.parseDouble(getStringValue(rs, nField));
				MinVal = Double.parseDouble(getStringValue(rs, nField));
				break;
			}
		}
		for( ; i < eIndex; i++ )
		{
			rs.moveTo(i);
			if( getStringValue(rs, nField) == null )
				continue;
			Double value = Double.parseDouble(getStringValue(rs, nField));
			if( MaxVal != null )
				MaxVal = Math.max(value, MaxVal);
			if( MinVal != null )
				MinVal = Math.min(value, MinVal);
		}
		MaxValues[0] = MaxVal;
		MaxValues[1] = MinVal;
		return MaxValues;
	}
	
	private static String getStringValue(TCRS rs, int nField)
	{
		// Integer.MIN_VALUE in the column means "no value" and yields null. Any other int is
		// wrapped as an ENOFloat and turned into text, which callers parse as a double.
		int value = rs.getInt(nField);
		return value != Integer.MIN_VALUE ? (new ENOFloat(value)).toString() : null;
	}

	private void initSizes()
	{
		// Item widths are set in device-independent units converted to pixels, so bar density
		// matches across screens.
		maxItemWidth = Utils.dip2px(getContext(), 20);
		minItemWidth = Utils.dip2px(getContext(), 2);
		itemWidth = Utils.dip2px(getContext(), 6);
		// -1 marks the cursor as unset; initDrawParam replaces it with the last record.
		cursorIndex = -1;
	}

	/**
	 * Draws every field of ds as a line in the lower panel on one shared scale. It uses the same
	 * range merge as drawBandSeries, with the field number picking the color.
	 */
	private void drawMultiLines(TCRS ds, Paint paint)
	{
		int i;

		ds.moveTo(startIndex);
	    int nFields = ds.getFields();
		Double[] maxmin = getExtremes(ds, 0);
		for( i = 0; i < nFields; i++ )
		{
			Double[] maxmin2 = getExtremes(ds, i);
			if( maxmin2[0] != null )
			{
				if( maxmin[0] == null )
					maxmin[0] = maxmin2[0];
			}else
			{
				if( maxmin[0] != null )
					maxmin2[0] = maxmin[0];
			}
			
			if( maxmin2[0] != null && maxmin[0] != null )
			{
				if( maxmin2[0] > maxmin[0] )
					maxmin[0] = maxmin2[0];
			}
			if( maxmin2[1] != null && maxmin[1] != null )
			{
				if( maxmin2[1] < maxmin[1] )
					maxmin[1] = maxmin2[1];
			}
		}
		if( maxmin[0] == null )
			maxmin[0] = (double) 0;
		if( maxmin[1] == null )
			maxmin[1] = (double) 0;
		for( i = 0; i < nFields; i++ )
		{
			paint.setColor(lineColors[i]);
			drawLineSeries(ds, paint, volumeRect2, i, startIndex, maxmin[0], maxmin[1], 0, false);
		}
		return;
	}

	private static double getDoubleValue(TCRS rs, int nField)
	{
		double result = 0;
		// Missing or unparsable text gives 0, and text equal to the literal compared below also
		// gives 0; a parse failure is printed.
		String sValue = rs.toString(nField);
		if( sValue != null && sValue.equals("-536870912") == false )
		{
			try
			{
				result = Double.parseDouble(sValue);
			}catch( NumberFormatException e )
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The order is required: initDrawParam sets dataLength and formats, drawHQChart sets
	 * startIndex, barWidth and the price range, drawCursorLine_h sets cursorX/cursorY for the
	 * popup, and reset draws the legend last.
	 */
	private void drawAll()
	{
		try
		{
			initDrawParam();
			drawHQChart();
			drawCursorLine_h();
			showTheGGZX();
			reset();
			// Needs the parent to be a ChartHorizontalScrollView. Any exception thrown here or in
			// the steps above is caught and printed, so the frame ends with whatever was already
			// drawn.
			if( scrollToEnd == true )
			    ((ChartHorizontalScrollView) getParent()).scrollTo(getWidth(), 0);
		}catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	private void logData()
	{
		System.out.println("kx_rs 0");
		Logger.printTCRS(TAG, this.infoData, "",true);
		System.out.println("kx_rs 1");
		Logger.printTCRS(TAG, this.quoteData, "",true);
		System.out.println("kx_rs 2");
		Logger.printTCRS(TAG, this.maData, "",true);
		System.out.println("kx_rs 3");
		Logger.printTCRS(TAG, this.extraData, "",true);
	}
	/**
	 * Fills slots 0..3 on the first call only. nChartType selects the drawHQChart style: 1 draws
	 * candles, 2 draws a high-low line with a close tick, and 0 draws a close line. Slot 4 stays
	 * null.
	 */
	private static final void initChartTypes()
	{
		if( chartTypes == null )
		{
			chartTypes = new KXChartType[5];
			chartTypes[0] = new KXChartType();
			chartTypes[0].nChartType = 1;
			chartTypes[0].nItemLen = 7;
			chartTypes[0].nGap = 1;
			chartTypes[1] = new KXChartType();
			chartTypes[1].nChartType = 1;
			chartTypes[1].nItemLen = 5;
			chartTypes[1].nGap = 1;
			chartTypes[2] = new KXChartType();
			chartTypes[2].nChartType = 2;
			chartTypes[2].nItemLen = 3;
			chartTypes[2].nGap = 0;
			chartTypes[3] = new KXChartType();
			chartTypes[3].nChartType = 0;
			chartTypes[3].nItemLen = 1;
			chartTypes[3].nGap = 0;
		}
	}

	public KXChart(Context context) {
		super(context);
		this.initSizes();
	}
	
	/**
	 * Unlike the one-argument constructor, this one also measures fontHeight from paintText2,
	 * which sets panel margins and label positions.
	 */
	public KXChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initSizes();
		fontHeight = UtilsChart.getFontHeight(paintText2);
	}
	
	/**
	 * Draws a three-item legend just above the main panel. Its values come from the cursor record
	 * when the cursor is shown, otherwise from the last record.
	 */
	@Override
	protected final void reset()
	{
		// Keeps the cursor on an existing quote record before it is used as a row index.
		if( this.quoteData.getRecords() - 1 < cursorIndex )
			cursorIndex = this.quoteData.getRecords() - 1;
		
		String[] texts = new String[] { "MA5:", "MA10:", "MA30:" };
		String[] vals = new String[6];
		int[] colors = new int[6];
		// "BOLL叠加" shows extraData fields 2, 1 and 0, "SAR叠加" shows only field 0, and any other
		// name shows maData fields 0..2. Missing values show as "--".
		if( "BOLL叠加".equals(reqTechName) )
		{
			texts[0] = "BOOL:";
			texts[1] = "UPPER:";
			texts[2] = "LOWER:";
			
			int index = 0;
			if( showCursor )
				index = cursorIndex;
			else
				index = extraData.getRecords() - 1;
			extraData.moveTo(index);
			vals[0] = (getStringValue(extraData, 2) == null ? "--" : getStringValue(extraData, 2));
			colors[0] = ColorScheme._HQ_5JX_COLOR;
			vals[1] = (getStringValue(extraData, 1) == null ? "--" : getStringValue(extraData, 1));
			colors[1] = ColorScheme._HQ_10JX_COLOR;
			vals[2] = (getStringValue(extraData, 0) == null ? "--" : getStringValue(extraData, 0));
			colors[2] = ColorScheme._HQ_20JX_COLOR;
		} else if( "SAR叠加".equals(reqTechName) )
		{
			int index = 0;
			if( showCursor )
				index = cursorIndex;
			else
				index = extraData.getRecords() - 1;
			extraData.moveTo(index);
			
			texts[0] = "SAR:";
			texts[1] = "";
			texts[2] = "";
			vals[0] = (getStringValue(extraData, 0) == null ? "--" : getStringValue(extraData, 0));
			vals[1] = "";
			vals[2] = "";
			colors[0] = ColorScheme._HQ_5JX_COLOR;
			colors[1] = ColorScheme._HQ_10JX_COLOR;
			colors[2] = ColorScheme._HQ_20JX_COLOR;
		} else
		{
			int index = 0;
			if( showCursor )
				index = cursorIndex;
			else
				index = maData.getRecords() - 1;
			maData.moveTo(index);
			vals[0] = (getStringValue(maData, 0) == null ? "--" : getStringValue(maData, 0));
			colors[0] = ColorScheme._HQ_5JX_COLOR;
			vals[1] = (getStringValue(maData, 1) == null ? "--" : getStringValue(maData, 1));
			colors[1] = ColorScheme._HQ_10JX_COLOR;
			vals[2] = (getStringValue(maData, 2) == null ? "--" : getStringValue(maData, 2));
			colors[2] = ColorScheme._HQ_20JX_COLOR;
		}
		// Items are laid out left to right with a 5dp gap. The third starts after both measured
		// widths plus two gaps.
		float x = mainRect.left, y = mainRect.top - Utils.dip2px(getContext(), 5), gap = Utils.dip2px(getContext(), 5);
		int width1 = (int) paintText2.measureText(texts[0] + vals[0]);
		int width2 = (int) paintText2.measureText(texts[1] + vals[1]);
		paintText2.setColor(colors[0]);
		canvas.drawText(texts[0] + vals[0], x, y, paintText2);
		paintText2.setColor(colors[1]);
		canvas.drawText(texts[1] + vals[1], x + width1 + gap, y, paintText2);
		paintText2.setColor(colors[2]);
		canvas.drawText(texts[2] + vals[2], x + width1 + width2 + 2 * gap, y, paintText2);
		return;
	}
	
    /**
     * Merges newly fetched record sets into the current ones. Slots that are missing or report an
     * error are left untouched.
     */
    public void appendData(TCRS[] rs)
    {
    	Logger.v(TAG,"appendData结果集个数="+rs.length);
    	// A single new quote record whose hqda and fbtm both equal the current first record is
    	// treated as a repeat, and the whole call returns without merging anything.
    	if(isValidData(rs, 1) && rs[1].getRecords() == 1 && quoteData != null)
    	{
    		String ends = rs[1].toString("hqda");
    		String endt = rs[1].toString("fbtm");
    		if(quoteData.moveTo(0))
    		{
    			String hqda = quoteData.toString("hqda");
    			String fbtm = quoteData.toString("fbtm");
    			Logger.d(TAG, "date "+ends +" time " + endt +" first_date " + hqda+" first_time " + fbtm);
    			if(ends!=null && ends.equals(hqda) && (endt!=null && endt.equals(fbtm)))
    			{
    				Logger.e(TAG, "数据重复");
    				return;
    			}
    		}
    	}
		if( isValidData(rs, 0) )
			TCRS.mergeTCRS(infoData, rs[0], 0);
		if( isValidData(rs, 1) )
		{
			// The new set is passed first and the old one second, and then the new set becomes
			// quoteData. What is drawn next is therefore whatever mergeTCRS leaves in rs[1].
			// scrollToEnd is cleared so the view keeps its scroll position.
			TCRS.mergeTCRS(rs[1], quoteData, 0);
			quoteData = rs[1];
			dataCount = quoteData.getRecords();
			scrollToEnd = false;
		}
		if( isValidData(rs, 2) )
		{
			TCRS.mergeTCRS(rs[2], maData, 0);
			maData = rs[2];
		}
		if( isValidData(rs, 3) )
		{
			TCRS.mergeTCRS(rs[3], extraData, 0);
			extraData = rs[3];
		}
		logData();
    }

	/* 画背景表格 */
	@Override
	public void drawGrid()
	{
		// Rebuilds mainRect and volumeRect2 from the current edges on every frame. Every later
		// draw step reads them, so this must run first. Each panel gets a border and dashed lines
		// at one quarter, one half and three quarters of its height.
		int i;
		float y;
		
		mainRect = new RectF(leftEdge, topEdge, rightEdge, mainBottom);
		canvas.drawRect(mainRect, this.tablePaint);
		y = mainRect.centerY();
		canvas.drawLine(leftEdge, y, rightEdge, y, this.dashedPaint);
		// Example: top 20 and bottom 220 give a centre line at 120 and quarter lines at 70 and
		// 170.
		y = (topEdge + y) / 2;
		canvas.drawLine(leftEdge, y, rightEdge, y, this.dashedPaint);
		y =( mainBottom + mainRect.centerY())/2;
		canvas.drawLine(leftEdge, y, rightEdge, y, this.dashedPaint);


		volumeRect2 = new RectF(leftEdge, volumeTop, rightEdge, volumeBottom);
		
		canvas.drawRect(volumeRect2, this.tablePaint);
		i = (volumeBottom + volumeTop) / 2;
		canvas.drawLine(leftEdge, i, rightEdge, i, this.dashedPaint);
		int quarter = (volumeTop + i) / 2;
		canvas.drawLine(leftEdge, quarter, rightEdge, quarter, this.dashedPaint);
		quarter = (volumeBottom + i) / 2;
		canvas.drawLine(leftEdge, quarter, rightEdge, quarter, this.dashedPaint);
		
		// Without info and quote data only the empty grid is drawn.
		if( infoData == null || quoteData == null )
		{
			return;
		}
		drawAll();
		return;
	}

	@Override
	public void drawPrice()
	{
		return;
	}

	/**
	 * Labels the top, middle and bottom of the main panel with maxPrice2, midPrice and minPrice2,
	 * formatted by priceFormat. That format is built in initDrawParam, so this must follow it.
	 */
	public void drawBgPrice()
	{
		float left = mainRect.left;
		float topLine = mainRect.top;
		float  middleLine = mainRect.centerY();
		float  bottomLine = mainRect.bottom - 3;

		paintText2.setColor(ColorScheme._HQ_UP_COLOR);
		canvas.drawText(priceFormat.format(maxPrice2), left,  topLine + fontHeight, paintText2);
		paintText2.setColor(ColorScheme._HQ_EQ_COLOR);
		canvas.drawText(priceFormat.format(midPrice)+"", left, middleLine, paintText2);
		paintText2.setColor(ColorScheme._HQ_DOWN_COLOR);
		canvas.drawText(priceFormat.format(minPrice2), left, bottomLine, paintText2);
	}
	
	/**
	 * Set by drawCursorLine; showTheGGZX reads it to place the popup and passes it to the
	 * listener.
	 */
	int cursorX = 0;
	/**
	 * Draws the vertical cursor through both panels at the centre of record cursorIndex.
	 */
	@Override
	public int drawCursorLine()
	{
		int width = itemWidth;
		if(width % 2 == 0) width -= 1;
		// left + cursorIndex*itemWidth - offsetX gives the same x as the candle loop, because
		// offsetX = startIndex*itemWidth + alpha. Example: itemWidth 12 (trimmed to 11, half 5),
		// offsetX 96, left 99, cursor 10 gives 5 + 99 + 120 - 96 = 128.
		cursorX = (int) (width / 2 + (mainRect.left + itemWidth * cursorIndex - offsetX));
		canvas.drawLine(cursorX, mainRect.top, cursorX, mainRect.bottom-1, cursorPaint);
		canvas.drawLine(cursorX, volumeRect2.top, cursorX, volumeRect2.bottom - 1, cursorPaint);
		return 0;
	}
	
	private float cursorY;
	/**
	 * Draws a horizontal line at the cursor record's field 6, then the vertical lines. It runs
	 * only when the cursor is shown.
	 */
	public void drawCursorLine_h()
	{
		if( !showCursor )
			return;
		float mHive = mainRect.height();
		float MHive = mainRect.top + mHive;
		float price = (float) (maxPrice2 - minPrice2);
		if( cursorIndex > quoteData.getRecords() - 1 )
			cursorIndex = quoteData.getRecords() - 1;
		quoteData.moveTo(cursorIndex);
		String sValue = quoteData.getENOFloat(6).toString();
		double qrsp = Double.parseDouble(sValue);
		// Maps the value into the main panel. Example: top 20, height 200, range 10..12 and value
		// 10.5 give y = 220 - 200*0.5/2 = 170.
		cursorY = (float) (MHive - (mHive * (qrsp-minPrice2)/price )) ; 
		Paint paint1 = new Paint();
		paint1.setColor(ColorScheme._CURSOR_LINE_COLOR);
		canvas.drawLine(mainRect.left,cursorY,mainRect.right , cursorY, paint1);
		drawCursorLine();
		return ;
	}
	
	/**
	 * Draws the visible records in the chosen style, volume bars and overlay lines, in that order,
	 * then the price labels. It also sets startIndex, barWidth and the price and volume ranges
	 * that the later cursor and popup steps use.
	 */
	@Override
	public void drawHQChart()
	{
		if( quoteData == null || dataLength <= 0 )
			return;
		
		// chartTypes must already be built; initDrawParam builds it before this runs.
		int chartType = chartTypes[m_chartType].nChartType;
		barWidth = itemWidth ;
		float xl = 0;
		float yl = 0;
		float x, y1, y2, y3, y4;
		
		float mHive = mainRect.height();
		float MHive = mainRect.top + mHive;
		float vHive = volumeRect2.height();
		float VHive = volumeRect2.bottom;
		// /////////////////////////////////////////////价格,价位
		startIndex = this.offsetX / itemWidth;
		int alpha = this.offsetX % itemWidth;
		if( startIndex > dataCount - 1 )
			startIndex = dataCount - 1;
		this.quoteData.moveTo(startIndex);
		double maxVal = Double.parseDouble(this.quoteData.getENOFloat(4).toString());
		double minVal = Double.parseDouble(this.quoteData.getENOFloat(5).toString());
		// The seed always uses field 7, while the loop uses field 8 when priceScale is 2.
		double maxVol = this.quoteData.getLong(7);
		double minVol = this.quoteData.getLong(7);
		int endIndex = startIndex + dataLength;
		if( endIndex > dataCount - 1 )
			endIndex = dataCount - 1;
		int nField = 7;
		if( priceScale == 2 )
			nField = 8;
		// Scans records startIndex..endIndex inclusive for the highest field 4 and lowest field 5,
		// and for the volume extremes.
		for( int i = startIndex; i <= endIndex; i++ )
		{
			this.quoteData.moveTo(i);
			double value = this.quoteData.getLong(nField);
			double value2 = this.quoteData.getLong(nField);
			maxVol = Math.max(value, maxVol);
			minVol = Math.min(value2, minVol);
			
			double zgcj = Double.parseDouble(this.quoteData.getENOFloat(4).toString());
			double zdcj = Double.parseDouble(this.quoteData.getENOFloat(5).toString());
			maxVal = Math.max(zgcj, maxVal);
			minVal = Math.min(zdcj, minVal);

		}

		maxPrice2 = maxVal;
		minPrice2 = minVal;
		maxVolume = maxVol;
		this.minVolume = minVol;

		// 计算均线的最大，最小值
		if( this.showAverage == true )
		{
			maData.moveTo(this.startIndex);
			int nFields = this.maData.getFields();
			Double[] maxmin = getExtremes(this.maData, 0);
			for( int i = 1; i < nFields; i++ )
			{
				Double[] maxmin2 = getExtremes(this.maData, i);
				if( maxmin2[0] != null )
				{
					if( maxmin[0] == null )
						maxmin[0] = maxmin2[0];
				}else
				{
					if( maxmin[0] != null )
						maxmin2[0] = maxmin[0];
				}
				
				if( maxmin2[0] != null && maxmin[0] != null )
				{
					if( maxmin2[0] > maxmin[0] )
						maxmin[0] = maxmin2[0];
				}
				if( maxmin2[1] != null && maxmin[1] != null )
				{
					if( maxmin2[1] < maxmin[1] )
						maxmin[1] = maxmin2[1];
				}
			}

			if( maxmin[0] != null )
				maxPrice2 = Math.max(maxPrice2, maxmin[0]);
			if( maxmin[1] != null )
				minPrice2 = Math.min(minPrice2, maxmin[1]);
		}
		
		//抛物线
		if( "SAR叠加".equals(this.reqTechName) || "BOLL叠加".equals(this.reqTechName) )
		{
			extraData.moveTo(this.startIndex);
			int nFields = this.extraData.getFields();
			Double[] maxmin = getExtremes(this.extraData, 0);
			for( int i = 1; i < nFields; i++ )
			{
				Double[] maxmin2 = getExtremes(this.extraData, i);
				if( maxmin2[0] != null )
				{
					if( maxmin[0] == null )
						maxmin[0] = maxmin2[0];
				}else
				{
					if( maxmin[0] != null )
						maxmin2[0] = maxmin[0];
				}
				
				if( maxmin2[0] != null && maxmin[0] != null )
				{
					if( maxmin2[0] > maxmin[0] )
						maxmin[0] = maxmin2[0];
				}
				if( maxmin2[1] != null && maxmin[1] != null )
				{
					if( maxmin2[1] < maxmin[1] )
						maxmin[1] = maxmin2[1];
				}
			}
			// With an overlay, the price range is widened symmetrically. Both ranges are expressed
			// as a percentage half-span around their centres, and the larger percentage is applied
			// around the price centre. For example, price 9..11 (±10%) and overlay 19..21 (±5%)
			// become 10 ± 1, which is 9..11.
			if( maxmin[0] != null && maxmin[1]!=null )
			{
				double centerPrice = (maxPrice2+minPrice2)/2;
				double yPrice = (maxmin[0]+maxmin[1])/2;
				double newCenterPrice = (this.maxPrice2-centerPrice)*100/centerPrice;
				double newYPrice = (maxmin[0]-yPrice)*100/yPrice;
				if( newCenterPrice>newYPrice )
				{
					double minus = centerPrice*newCenterPrice/100;
					this.maxPrice2 = centerPrice+minus;
					this.minPrice2 = centerPrice-minus;
				}else if( newCenterPrice<newYPrice )
				{
					double minus = centerPrice*newYPrice/100;
					this.maxPrice2 = centerPrice+minus;
					this.minPrice2 = centerPrice-minus;
				}
			}
		}
		// An inverted range leaves only the candles' absence; nothing else is drawn this frame.
		if( maxPrice2 < minPrice2 )
			return;
		midPrice = (maxPrice2 + minPrice2) / 2;
		double pace = ( maxPrice2 - minPrice2 );
		// Volume bars are scaled from 0 to maxVolume, so minVolume does not affect their height.
		double vpace = maxVolume;
		int  width = barWidth;
		int gap = 20;
		// Takes 20% of the item as spacing. Example: itemWidth 12 gives width 2, penW 5 (the
		// wick's offset from the bar's left) and barWidth 10. With itemWidth 2: width 0, penW 1,
		// barWidth 2.
		width = barWidth * gap / 100;
		int  penW = (barWidth - width) / 2;
		int dwW = 1;
		if(penW <=0)
			 penW= dwW;
		barWidth = barWidth - width;
		
		this.quoteData.moveTo(startIndex);
		// Column 0's text must be at least 6 characters; a shorter value throws, and drawAll's
		// catch ends the frame.
		String monthLast = this.quoteData.toString(0).substring(4, 6);
		String yearLast = this.quoteData.toString(0).substring(0, 4);
		float xText = 0;
		// Iterates dataLength + 1 items so a partly visible item on the right is also drawn,
		// stopping at the last record.
		for( int i = 0; i <= dataLength; i++ )
		{
			int j = startIndex + i;
			if( j > dataCount - 1 )
			{
				j = dataCount;
				break;
			}
			quoteData.moveTo(j);
			
			double jrkp = Float.parseFloat(quoteData.getENOFloat(3).toString());
			double zgcj = Float.parseFloat(quoteData.getENOFloat(4).toString());
			double zdcj = Float.parseFloat(quoteData.getENOFloat(5).toString());
			double zjcj = Float.parseFloat(quoteData.getENOFloat(6).toString());
			
			x = mainRect.left + i * itemWidth - alpha;
			// y1..y4 are the pixel rows of fields 5, 4, 3 and 6, mapped the same way as in
			// drawCursorLine_h.
			y1 = (float) (MHive - (zdcj - minPrice2) * mHive / pace);
			y2 = (float) (MHive - (zgcj - minPrice2) * mHive / pace);
			y3 = (float) (MHive - (jrkp - minPrice2) * mHive / pace);
			y4 = (float) (MHive - (zjcj - minPrice2) * mHive / pace);
			
			String monthNew = monthLast;
			paintText2.setColor(ColorScheme._HQ_FONT_COLOR);
			if( kxZq==513 || kxZq==769)
			{
				monthNew = this.quoteData.toString(0).substring(4, 6);
				if( !monthNew.equals(monthLast) )
				{
					int widthNew = (int) paintText2.measureText(monthNew + " ");
					// A label is drawn only if it starts to the right of the previous one, so
					// crowded changes get neither label nor separator line.
					if( xText + widthNew < x )
					{
						canvas.drawLine(x, mainRect.top, x, mainRect.bottom, this.dashedPaint);
						canvas.drawLine(x, volumeRect2.top, x, volumeRect2.bottom, this.dashedPaint);
						xText = (float) (int) (x - (widthNew / 2));
						if( xText < mainRect.left )
							xText = mainRect.left;
						canvas.drawText(monthNew + " ", xText, volumeRect2.bottom + fontHeight - 5.0f, paintText2);
						xText = x;
					}
				}
			}else if( kxZq==1025 )
			{
				String sYear = new String(this.quoteData.toString(0).substring(0, 4));
				if( !sYear.equals(yearLast) )
				{
					
					int widthNew = (int) paintText2.measureText(sYear + " ");
					// xText is 0 until the first year change in this pass, and that change only
					// records its position, so it is not labeled.
					if( xText == 0 )
						xText = x;
					if( xText + widthNew < x )
					{
						canvas.drawLine(x, mainRect.top, x, mainRect.bottom, this.dashedPaint);
						canvas.drawLine(x, volumeRect2.top, x, volumeRect2.bottom, this.dashedPaint);
						xText = (float) (int) (x - widthNew);
						if( xText < mainRect.left )
							xText = mainRect.left;
						canvas.drawText(sYear + " ", xText, volumeRect2.bottom + fontHeight - 5.0f, paintText2);
						xText = x;
					}
					yearLast = sYear;
				}
			}
			
			monthLast = monthNew;
			
			// Colors the item by comparing field 3 with field 6 through getHQColor.
			strokePaint.setColor(getHQColor(jrkp, zjcj));
			
			switch( chartType )
			{
			case 0:
				if( i > 0 ){
					canvas.drawLine(xl, yl, x, y4, this.strokePaint);
				}
				xl=x;
				yl = y4;
				break;
			case 1:
				// Field 6 below field 3 gives a filled body between them; above gives a hollow
				// body. Wicks are drawn only where the high or low lies beyond the body. Equal
				// values give a flat line with a full high-low wick.
				if( zjcj < jrkp )
				{
					strokePaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(new RectF(x, y3, x + barWidth, y3 + y4 - y3), strokePaint);
					if( zdcj < zjcj )
						canvas.drawLine(x + penW, y1, x + penW, y4, strokePaint);
					if( zgcj > jrkp )
						canvas.drawLine(x + penW, y2, x + penW, y3, strokePaint);
					break;
				}
				if( zjcj > jrkp )
				{
					strokePaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(new RectF(x, y4, x + barWidth, y4 + y3 - y4), strokePaint);
					if( zdcj < jrkp )
						canvas.drawLine(x + penW, y1, x + penW, y3, strokePaint);
					if( zgcj > zjcj )
						canvas.drawLine(x + penW, y2, x + penW, y4, strokePaint);
					break;
				}
				canvas.drawLine(x, y3, x + barWidth, y3, strokePaint);
				if( zgcj > zdcj )
					canvas.drawLine(x + penW, y2, x + penW, y1, strokePaint);
				break;
			case 2:
				// Style 2 draws a tick at field 6 from the wick to the bar's right edge, plus the
				// high-low line.
				canvas.drawLine(x + penW, y4, x + barWidth, y4, strokePaint);
				if( zgcj > zdcj )
					canvas.drawLine(x + penW, y2, x + penW, y1, strokePaint);
				break;
			}
			// Volume bars are drawn only for these three indicator names; the other names use the
			// lower panel for indicator lines below.
			if( "成交量".equals(this.reqTechName)||"BOLL叠加".equals(this.reqTechName)||"SAR叠加".equals(this.reqTechName) )
			{
				float y = (float) (VHive - (priceScale == 2?1.0d * quoteData.getLong(8) : quoteData.getLong(7)) * vHive / vpace);
				if( volumeRect2.contains(x, y) )
				{
					// At 1 px or less a bar becomes a single line. Otherwise the fill style again
					// follows the field-6 versus field-3 comparison.
					if( barWidth > 1 )
					{
						if( zjcj < jrkp )
						{
							strokePaint.setStyle(Paint.Style.FILL);
							canvas.drawRect(new RectF(x, y, x + barWidth, VHive), strokePaint);
						}else
						{
							strokePaint.setStyle(Paint.Style.STROKE);
							canvas.drawRect(new RectF(x, y, x + barWidth, VHive), strokePaint);
						}
					}else
					{
						canvas.drawLine(x, y, x, VHive, strokePaint);
					}
				}
			}
		}
		
		// ///////////////////////////////////////////均线
		if( showAverage == true )
		{
			TCRS kData = maData;
			Paint paint = strokePaint;
			paint.setColor(ColorScheme._HQ_5JX_COLOR);
			drawLineSeries(kData, paint, mainRect, 0, startIndex, maxPrice2, minPrice2, 0, false);
			paint.setColor(ColorScheme._HQ_10JX_COLOR);
			drawLineSeries(kData, paint, mainRect, 1, startIndex, maxPrice2, minPrice2, 0, false);
			paint.setColor(ColorScheme._HQ_20JX_COLOR);
			drawLineSeries(kData, paint, mainRect, 2, startIndex, maxPrice2, minPrice2, 0, false);
		}
		// ///////////////////////////////////////////抛物线

		TCRS kData = extraData;
		Paint paint = strokePaint;
		// "BOLL叠加" draws three lines and "SAR叠加" draws diamonds on the main panel. "MACD指标" uses
		// drawBandSeries and other names without "叠加" use drawMultiLines, both in the lower panel.
		// reqTechName must have been set by setReqTechName before a draw reaches here, since
		// indexOf is called on it.
		if( quoteData != null && quoteData.getRecords() > 0 )
		{
			if( "BOLL叠加".equals(reqTechName) )
			{
				paint.setColor(ColorScheme._HQ_5JX_COLOR);
				drawLineSeries(kData, paint, mainRect, 2, startIndex, maxPrice2, minPrice2, 0, false);
				paint.setColor(ColorScheme._HQ_10JX_COLOR);
				drawLineSeries(kData, paint, mainRect, 1, startIndex, maxPrice2, minPrice2, 0, false);
				paint.setColor(ColorScheme._HQ_20JX_COLOR);
				drawLineSeries(kData, paint, mainRect, 0, startIndex, maxPrice2, minPrice2, 0, false);
				
			}else if( "SAR叠加".equals(reqTechName) )
			{
				drawTriangleMarkers(kData, paint, maxPrice2, minPrice2);
			}else if( "MACD指标".equals(reqTechName) )
			{
				drawBandSeries(kData, paint);
			}else if( "成交量".equals(reqTechName) )
			{

			}else if (reqTechName.indexOf("叠加")<0)
			{
				drawMultiLines(kData, paint);
			}
		}

		// Drawn last so the price labels sit on top of the bars.
		drawBgPrice();
	}
	
	/**
	 * Closes the three points into one path and draws it with the paint's current style.
	 */
	public void fillTriangle(float x1, float y1, float x2, float y2, float x3, float y3, Paint paint) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x1, y1);
		path.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path, paint);
	}
	
	@Override
	public double getDetailsDouble(String name, int row)
	{
		return 0;
	}

	/**
	 * Moves to rowIndex only for column 0 and 0 < rowIndex < record count; otherwise it reads
	 * column 0 of whatever record quoteData is on.
	 */
	@Override
	public int getDetailsInt(int columnIndex, int rowIndex)
	{
		if( columnIndex == 0 && rowIndex > 0 && rowIndex < this.quoteData.getRecords() )
			this.quoteData.moveTo(rowIndex);
		return this.quoteData.getInt(0);
	}

	@Override
	public ENOFloat getDetailsFloat(int columnIndex, int rowIndex)
	{
		return null;
	}

	@Override
	public int getDetailsSize()
	{
		return this.dataLength;
	}

	public String getFormatValueY()
	{
		return this.formatValueY;
	}

    /**
     * Sizes the view to hold every record, works out how many items fit in the visible panel, and
     * reads display settings and the cursor record from the data.
     */
    @Override
	public void initDrawParam()
	{
		initChartTypes();
		if( quoteData != null )
		{
			ViewGroup.LayoutParams lp = getLayoutParams();
			// Example: 100 records at 12 px give a 1212 px view, which lets the scrolling parent
			// move across all records.
			m_all_width = (dataCount+1) * itemWidth;
			setMinimumWidth(m_all_width);
			lp.width = m_all_width;
			setLayoutParams(lp);
			
			// Uses mainRect from drawGrid. dataLength is width/itemWidth rounded up: 305 px at 12
			// px gives 26. It is capped at dataCount - 1.
			float rect = mainRect.width();
			dataLength =(int) (rect/itemWidth);
			if( rect/itemWidth > dataLength )
				dataLength++;
			if( dataLength > dataCount - 1 )
				dataLength = dataCount - 1;
			visibleCount = dataLength;
		}

		if(infoData == null || quoteData == null )
			return;

		infoData.moveFirst();
		priceDecimals = infoData.getShortInt(0);
		priceScale = infoData.getShortInt(1);
		caption = infoData.toString(2);
		label = infoData.toString(3);
		lotSize = infoData.getInt("lotsize");
		// Caps an index beyond the record count and turns the unset value -1 into the last record,
		// then moves quoteData to that record.
		cursorIndex =cursorIndex>quoteData.getRecords()?quoteData.getRecords()-1:cursorIndex; 
		if(cursorIndex ==-1) cursorIndex = quoteData.getRecords()-1;
		quoteData.moveTo(cursorIndex);
		maxPrice = new ENOFloat(quoteData.getInt(6));
		lineWidth = quoteData.getInt(0) / 1000000;

		if( this.formatValueY == null )
		{
			// Builds a pattern with that many decimals: precision 2 gives "0.00" and 0 gives "0".
			int nDecimals = infoData.getInt("precision");
			String sValue = nDecimals == 0 ? "0" : "0.";
			for( int i = 0; i < nDecimals; i++ )
			{
				sValue += "0";
			}
			priceFormat = new DecimalFormat(sValue);
		}else
		{
			priceFormat = new DecimalFormat(this.formatValueY);
		}
		
		maxPrice2 = 0;
		minPrice2 = Double.MAX_VALUE;
		
		// Seeds the price range from fields 6 and 7 of the info records, starting from the first
		// record. drawHQChart later overwrites this range.
		while( infoData.IsEof() == false )
		{
			double zgcj = Double.parseDouble(infoData.getENOFloat(6).toString());
			double zdcj = Double.parseDouble( infoData.getENOFloat(7).toString());
			maxPrice2 = Math.max(maxPrice2, zgcj);
			minPrice2 = Math.min(minPrice2, zdcj);
			midPrice = (maxPrice2+minPrice2)/2;
			infoData.moveNext();
		}
	}
	
	/**
	 * Keeps the cursor within 0..dataCount-1, and at 0 when nothing is visible.
	 */
	@Override
	public void moveCurosrTo(int index)
	{
		if( this.dataLength == 0 )
			index = 0;
		else if( index < 0 )
			index = 0;
		else if( index >= dataCount)
			index = dataCount - 1;
		cursorIndex = index;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Every draw helper paints on this stored canvas, so they are only valid during onDraw.
		this.canvas = canvas;

		int ParentH =((View)this.getParent()).getHeight();
		viewWidth = ((View)this.getParent()).getWidth() - Utils.dip2px(getContext(), 3);

		Configuration mConfiguration = this.getResources().getConfiguration();
		int ort = mConfiguration.orientation;

		// The main panel takes the top 65% of the parent's height in landscape and 70% in
		// portrait, and the lower panel runs to the parent's bottom. Other orientation values keep
		// the previous edges.
		if( ort == Configuration.ORIENTATION_LANDSCAPE )
		{
			rightEdge = leftEdge + viewWidth ;
			mainBottom = ParentH * 65 / 100;
			volumeTop = mainBottom ;
			volumeBottom = ParentH;
		}else if( ort == Configuration.ORIENTATION_PORTRAIT )
		{
			rightEdge = leftEdge + viewWidth;
			mainBottom = ParentH * 70 / 100;
			volumeTop = mainBottom;
			volumeBottom = ParentH ;
		}
		// Reserves text space: 1.1 font heights above the main panel, and room for date labels
		// under the lower panel. Example: portrait, height 400 and font 20 give main 22..280 and
		// lower 288..378.
		topEdge = (int) (fontHeight*1.1);
		volumeTop += (int) (fontHeight*0.4);
		volumeBottom -= (int) (fontHeight * 1.1);
		drawGrid();
	}
	
	/**
	 * Down and move events reposition the cursor and request a redraw. The event is then given to
	 * gestureDetector, and it is always consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
    	switch (event.getAction()) {
    	case MotionEvent.ACTION_DOWN:
    		setTouchCursorLine(event);
            postInvalidate();        	
    	  break;
    	case MotionEvent.ACTION_MOVE:
    		setTouchCursorLine(event);
            postInvalidate();
    	  break;
    	default:
    	  break;
    	}

    	if (gestureDetector.onTouchEvent(event)) {
    	  return true;
    	}
		return true;
	}
	
	public void paintTheGg(Canvas canvas)
	{
		return ;
	}
	
	public void setAverage( boolean bMove )
	{
		this.showAverage = bMove;
	}
	
	/**
	 * Stores the drawing style index read by drawHQChart through chartTypes.
	 */
	public void setChartType(int chartType)
	{
		m_chartType = chartType;
		// Clamps to 0..3. Only indices 0-3 are filled in initChartTypes.
		m_chartType = m_chartType < 0 ? 0 : m_chartType;
		m_chartType = m_chartType > 3 ?  3 : m_chartType;
	}

	/**
	 * Replaces error sets with null and stores the slots by position; at least two are needed to
	 * set info and quote data. rs must not be null, since its length is read first.
	 */
	public void setData(TCRS rs[])
	{
		Logger.v("setData 结果集个数="+rs.length);
		int i;
		for( i = 0; i < rs.length; i++ )
		{
			if( rs[i].IsError() )
				rs[i] = null;
			else
				rs[i].IsEof();
		}
		if( rs != null && rs.length >= 2 )
		{
			infoData = rs[0];
			quoteData = rs[1];
			dataCount = quoteData == null ? 0 : quoteData.getRecords();
			scrollToEnd = true;
		}
		if( rs != null && rs.length >= 3 )
			maData = rs[2];
		if( rs != null && rs.length >= 4 )
			extraData = rs[3];
		logData();
	}
	
	public void setFormatValueY( String value )
	{
		this.formatValueY = value;
	}

	public void setKXType( int type )
	{
		this.m_kxType = type;
	}

	/**
	 * Example: a requested width of 30 px with a 20dp maximum of 40 px is kept as 30, while 1 px
	 * is raised to the 2dp minimum.
	 */
	public void setKX_Width( int width )
	{
		if( width < minItemWidth )
			itemWidth = minItemWidth;
		else if( width > maxItemWidth )
			itemWidth = maxItemWidth;
		else
			itemWidth = width;
	}
	
	/**
	 * Changes the item width by w pixels within the same bounds and requests a redraw.
	 */
	public void setKxW(int w)
	{
		setKX_Width(itemWidth  + w);
		invalidate();
	}

	public void setKxZq(int nZq)
	{
		this.kxZq = nZq;
	}

	public void setOnCursorLineListener(OnKxCursorLineListener l )
	{
		this.cursorLineListener = l;
	}
	public void setOnShowMaxMinValueListener(OnShowMaxMinValueListener l) 
	{
		this.maxMinListener = l;
	}
	
	public void setReqTechName( String name )
	{
		// null or an empty name becomes "成交量", which draws volume bars and no extra lines.
		this.reqTechName = name == null | "".equals(name)?"成交量":name;
	}

	/**
	 * Turns a touch x into a record index. Example: x 150, left 99, offsetX 96 and itemWidth 12
	 * give (150+99+1-96)/12 = 12. Indices outside 0..dataCount-1 are ignored.
	 */
	public void setTouchCursorLine(MotionEvent event)
	{
		if( !this.showCursor )
			return;
		if( dataLength <= 0 )
			return;
		
		int curIndex = (int) ((event.getX() + mainRect.left + 1 - offsetX) / itemWidth);
		if( curIndex < dataCount && curIndex >= 0 )
			moveCurosrTo(curIndex);
		return;
	}
	
	/**
	 * Receives the parent's scroll offset. Example: offset 200 and viewWidth 360 give panel edges
	 * 203..560, keeping the grid over the visible part of the wide view.
	 */
	public void setX(int offsetX)
	{
		this.scrollToEnd = false;
		this.offsetX = offsetX;
		leftEdge = offsetX;
		rightEdge = (int) (leftEdge + viewWidth);
		leftEdge +=3;
	}

	public void showCursorData(boolean showCursorData)
	{
		this.showCursorData = showCursorData;
	}

	/**
	 * Notifies the cursor listener, then draws a popup of the cursor record's values on the side
	 * away from the cursor.
	 */
	@Override
	public void showTheGGZX()
	{
		if( !showCursor )
			return;
		if(cursorLineListener != null)
		{
			TCRS[] rs = new TCRS[]{infoData,quoteData};
			cursorLineListener.OnCursorLine(cursorIndex, rs, lastEvent,reqTechName, canvas, mainRect,cursorX,cursorY);
		}
		
		if( showCursorData == true && quoteData != null )
		{
			
			quoteData.moveTo(cursorIndex);

			String caption1 = quoteData.getInt(0)+"";
			String fbtm = quoteData.toString("fbtm");

			ENOFloat zrsp2 = new ENOFloat(quoteData.getInt("zrsp"));
			ENOFloat jrkp2 = new ENOFloat(quoteData.getInt("jrkp"));
			ENOFloat zgcj2 = new ENOFloat(quoteData.getInt("zgcj"));
			ENOFloat zdcj2 = new ENOFloat(quoteData.getInt("zdcj"));
			ENOFloat zjcj2 = new ENOFloat(quoteData.getInt("zjcj"));
			String cjsl = ENOUtils.formatQuoteData(quoteData.getLong("cjsl"), lotSize);
			String cjje = ENOUtils.formatQuoteData(quoteData.getLong("cjje"));

			// The previous record's field 6 gives the change. When zrsp is positive the change is
			// zjcj minus it, otherwise jrkp minus it. At the first record the change stays 0.
			int index = cursorIndex <= 0 ? 0 : cursorIndex - 1;
			quoteData.moveTo(index);
			ENOFloat zjcj_left = new ENOFloat(quoteData.getInt(6));
			int fval = 0;
			if( cursorIndex > 0 )
				if( zrsp2.m_nValue > 0 ) fval = zjcj2.m_nValue - zjcj_left.m_nValue;
				else fval = jrkp2.m_nValue - zjcj_left.m_nValue;

			String[] vals = new String[9];
			int[] colors = new int[9];
			vals[0] = jrkp2.m_nValue > 0 ? jrkp2.toString() : "--";
			colors[0] = getHQColor(jrkp2, jrkp2);
			vals[1] = zjcj2.m_nValue > 0 ? zjcj2.toString() : "--";
			colors[1] = getHQColor(jrkp2, zjcj2);
			vals[2] = zjcj_left.m_nValue > 0 ? new ENOFloat(fval, zjcj2.m_nUnit).toString() : "--";
			colors[2] = getHQColor(new ENOFloat(), new ENOFloat(fval, zjcj2.m_nUnit));
			// Integer percentage arithmetic. Example: change 50 and previous 1000 give (500000 -
			// 500) / 1000 = 499, wrapped with 2 as the ENOFloat's second argument.
			vals[3] = zjcj_left.m_nValue > 0 ? (new ENOFloat((fval * 10000 - (zjcj_left.m_nValue + 1) / 2) / zjcj_left.m_nValue, 2)).toString() + "%" : "--";
			colors[3] = getHQColor(jrkp2, zjcj2);
			vals[4] = zgcj2.m_nValue > 0 ? zgcj2.toString() : "--";
			colors[4] = getHQColor(jrkp2, zgcj2);
			vals[5] = zdcj2.m_nValue > 0 ? zdcj2.toString() : "--";
			colors[5] = getHQColor(jrkp2, zdcj2);
			vals[6] =   cjje ;  
			colors[6] = ColorScheme._CJJE_COLOR;
			vals[7] =  cjsl;
			colors[7] = ColorScheme._HQ_CJL_COLOR;
			// 需要加上时间
			if( (this.m_kxType == 259 || this.m_kxType == 262 || this.m_kxType == 268 || this.m_kxType == 257 ) )
			{
				vals[8] = caption1.substring(caption1.length() - 2) + fbtm;
				colors[8] = ColorScheme._HQ_CJL_COLOR;
			}else
			{
				vals[8] = caption1;
				colors[8] = ColorScheme._HQ_CJL_COLOR;
			}
			// The widest value sets the popup width, together with the width of the label "成交量  ".
			int width1 = 0;
			for( int i = 0; i < vals.length; i++ )
			{
				int width2 = 0;
				if( vals[i] != null )
				{
					width2 = (int) paintText2.measureText(vals[i]);
					width1 = width1 >= width2 ? width1 : width2;
				}
			}

			int popWidth = width1 + (int) paintText2.measureText("成交量  ");
			if( pop_paint==null )
			    pop_paint = new Paint();
			pop_paint.setStyle(Paint.Style.FILL_AND_STROKE);
			pop_paint.setColor(ColorScheme._FRAME_BG_COLOR);
			pop_paint.setStrokeWidth(5);
			
			float Y1 = mainRect.top+5, x1;
			// When the cursor is in the right half the popup sits at the panel's left, otherwise
			// it is right-aligned, so it does not cover the cursor.
			x1 = cursorX - mainRect.left > mainRect.width()/2 ? mainRect.left : mainRect.right - popWidth;
			int fontH = fontHeight;
			x1 += 3;
			popRect = new RectF(x1, Y1, x1 + popWidth, fontH * 10+10);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#D6D6D6"));
			paint.setStrokeWidth(2);
			// Draws the light border and then the translucent fill over the same rectangle.
			canvas.drawRoundRect(popRect, 5, 5, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#ccD3D3D3"));
			canvas.drawRoundRect(popRect, 5, 5, paint);
			popRect.set(x1, Y1, x1 + popWidth, fontH * 10+10);
			x1+=3;
			width1 += 3;
			paintText2.setColor(ColorScheme._TITLE_FG_COLOR);
			canvas.drawText("开盘", x1, Y1 + fontH, paintText2);
			paintText2.setColor(colors[0]);
			// Values start at one column, right edge minus the widest value minus 3 px, so they
			// line up across rows.
			canvas.drawText(vals[0], popRect.right-width1, Y1 + fontH, paintText2);
			paintText2.setColor(ColorScheme._TITLE_FG_COLOR);
			canvas.drawText("收盘", x1, Y1 + fontH * 2, paintText2);
			paintText2.setColor(colors[1]);
			canvas.drawText(vals[1], popRect.right-width1, Y1 + fontH * 2, paintText2);
			paintText2.setColor(ColorScheme._TITLE_FG_COLOR);
			canvas.drawText("涨跌", x1, Y1 + fontH * 3, paintText2);
			paintText2.setColor(colors[2]);
			canvas.drawText(vals[2], popRect.right-width1, Y1 + fontH * 3, paintText2);

			paintText2.setColor(ColorScheme._TITLE_FG_COLOR);
			canvas.drawText("涨跌幅", x1, Y1 + fontH * 4, paintText2);
			paintText2.setColor(colors[3]);
			canvas.drawText(vals[3], popRect.right-width1, Y1 + fontH * 4, paintText2);

			paintText2.setColor(ColorScheme._TITLE_FG_COLOR);
			canvas.drawText("最高", x1, Y1 + fontH * 5, paintText2);
			paintText2.setColor(colors[4]);
			canvas.drawText(vals[4], popRect.right-width1, Y1 + fontH * 5, paintText2);

			paintText2.setColor(ColorScheme._TITLE_FG_COLOR);
			canvas.drawText("最低", x1, Y1 + fontH * 6, paintText2);
			paintText2.setColor(colors[5]);
			canvas.drawText(vals[5], popRect.right-width1, Y1 + fontH * 6, paintText2);

			paintText2.setColor(ColorScheme._TITLE_FG_COLOR);
			canvas.drawText("成交额", x1, Y1 + fontH * 7, paintText2);
			paintText2.setColor(colors[6]);
			canvas.drawText(vals[6], popRect.right-width1, Y1 + fontH * 7, paintText2);

			paintText2.setColor(ColorScheme._TITLE_FG_COLOR);
			canvas.drawText("成交量", x1, Y1 + fontH * 8, paintText2);
			paintText2.setColor(colors[7]);
			canvas.drawText(vals[7], popRect.right-width1, Y1 + fontH * 8, paintText2);

			paintText2.setColor(ColorScheme._TITLE_FG_COLOR);
			canvas.drawText("日期", x1, Y1+ fontH * 9, paintText2);
			paintText2.setColor(colors[8]);
			canvas.drawText(vals[8],popRect.right-width1, Y1 + fontH * 9, paintText2);
		}
	}

	public void topText()
	{
		float x, y;
		x = mainRect.left;
		y = mainRect.top ;
		String strTag1 = new String();
		String strTag2 = new String();
		String strTag3 = new String();
		String strTag4 = new String();
		Paint paint = new Paint();
		canvas.drawText(strTag1, x, y, paint);
		canvas.drawText(strTag2, x + 10, y, paint);
		canvas.drawText(strTag3, x + 10, y, paint);
		canvas.drawText(strTag4, x + 10, y, paint);
		return;
	}

	/**
	 * Returns how many items fit across the main panel, not a width in pixels.
	 */
	public float getItemWidth()
	{
		initChartTypes();
		return (float) mainRect.width() / itemWidth;
	}

	public int getKxZq()
	{
		return this.kxZq;
	}
	
	public int getKX_Width()
	{
		return itemWidth;
	}
	
	public int getkxType()
	{
		return this.m_kxType;
	}
	
	public int getM_kx_all_width()
	{
		return m_all_width;
	}
	
	/**
	 * The view's width divided by the number of items that fit in the main panel.
	 */
	public int getMaxDataLength()
	{
		return (int) (getWidth()/getItemWidth());
	}
	
	/**
	 * A value of 1 moves the cursor to the last visible index, or to 0 when nothing is visible.
	 */
	public  void initCursorIndex(int zb_click)
	{
		if(zb_click==1)
		{
			cursorIndex = this.dataLength - 1 < 0 ? 0 : this.dataLength - 1;
		}
	}

	public interface OnShowMaxMinValueListener
	{
		public void OnZbMaxMinValue(ENOFloat maxPrice, ENOFloat minPrice, ENOFloat midPrice,int dataLength, int priceDecimals, int priceScale ) ;
		public void OnKxMaxMinValue(ENOFloat maxPrice, ENOFloat minPrice,ENOFloat midPrice,  int dataLength, int priceDecimals, int priceScale ) ;
	}

}
