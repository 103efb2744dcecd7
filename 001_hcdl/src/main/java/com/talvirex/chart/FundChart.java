/*
 * Draws a fund's net value history as a line chart on a View, from one TCRS record set, with a
 * movable crosshair cursor and a date axis. setData keeps the first record set and puts the cursor
 * on its last row. initDrawParam must then scan the rows for the minimum and maximum of fieldName;
 * while both are still 0, drawChartLine returns without drawing. Each onDraw sizes the plot
 * rectangle, drawGrid rebuilds it, and drawHQChart runs drawChartLine and then passes the cursor
 * index to the listener. Touches map an x position to a row and redraw. Every getDetails read
 * moves the shared row position of data.
 */
package com.talvirex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvirex.utils.ENOFloat;
import com.talvirex.utils.TCRS;
import com.zalvodex.sumulate.chart.Logger;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class FundChart extends ChartItem implements View.OnTouchListener {
	public static final int FSDATA_FREG = 2;
	public static Vector m_dlVector;
	/**
	 * Keys are integers in String form, tested by checkIn and selectTheMes through String.valueOf.
	 */
	private Hashtable selectedKeys;// 选中标记
	private TCRS data = null;
	/**
	 * Cycled in array order by selectTheMes, which reads element 0 when the cursor is not on a
	 * selected row, so it must be non-empty whenever selectedKeys is set.
	 */
	private int[] selectedIndexes;// 选中标记所在坐标
	private int rectLeft = 1;// 区域左边距
	private int rectTop = 0; // 区域上边距
	private int rectRight = 0; // 区域右边距
	private int rectBottom = 0; // 区域下边距
	private int labelX = 1; // Y轴坐标Label边距
	private int rightMargin = 10;// 右边距,单元格两边的空白区域
	/**
	 * Position inside selectedIndexes of the last jump made by selectTheMes.
	 */
	private int selectIndex = 0;
	private double maxValue = 0; // 坐标系中的最大值
	private double minValue = 0; // 坐标系中的最小值
	/**
	 * Used as a power of ten when rounding the top grid value: 4 gives a scale of 10000.
	 */
	private double precision = 4; // 保留小数位数
	/**
	 * Besides its setting, the pixel width of this pattern text itself sets the minimum gap
	 * between date labels in drawChartLine.
	 */
	private String formatValueX = "yyyy.MM.dd"; // X 轴显示设定
	private String showValueX = "yyyy.MM.dd"; // X 轴日期显示格式
	private String formatValueY = "#####0.00"; // Y 轴显示设定
	/**
	 * Record field plotted as series 0 and scanned for the axis range in initDrawParam.
	 */
	private String fieldName = "unitnv";
	/**
	 * Receives the cursor index after every chart redraw, not only when the cursor moves.
	 */
	private OnCursorListener cursorListener;
	private Context context;

	public FundChart(Context context) {
		super(context);
		this.context = context;

		// fontHeight spaces the date row under the plot and keeps grid labels clear of the top
		// edge.
		fontHeight = UtilsChart.getFontHeight(paintText2);
	}

	public FundChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		fontHeight = UtilsChart.getFontHeight(paintText2);
	}

	/**
	 * Parses with a new SimpleDateFormat on each call and returns null, after printing the stack
	 * trace, when the text does not match formatStr.
	 */
	public static Date StringToDate(String dateStr, String formatStr) {
		DateFormat sdf = new SimpleDateFormat(formatStr);
		Date dt = null;
		try {
			dt = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt;
	}

	/**
	 * Writes a header line of time, net value and accumulated value, taken from the cursor row
	 * when the cursor is shown and from the last row otherwise.
	 */
	@Override
	protected final void reset() {
		TCRS tcrsFundInfo = data;
		try {
			if (tcrsFundInfo != null) {
				String str = "";
				String strLabel[] = { "时:", "净值:", "累计净值:", };
				String strValue[] = new String[strLabel.length];
				int strColor[] = new int[strLabel.length];
				if (showCursor) {
					data.moveTo(cursorIndex);
					// substring keeps the first 10 characters of end_date; any exception here ends
					// the method through the outer catch, so no header text is drawn.
					strValue[0] = data.toString("end_date").substring(0, 10);
					strColor[0] = Color.WHITE;

					strValue[1] = data.toString("nav_1");
					strColor[1] = ColorScheme._HQ_JX_COLOR;

					strValue[2] = data.getString("totalnav");
					strColor[2] = ColorScheme._HQ_DJ_COLOR;
				} else {
					data.moveTo(dataLength - 1);
					strValue[0] = data.toString("end_date").substring(0, 10);
					strColor[0] = Color.WHITE;

					strValue[1] = data.toString("nav_1");
					strColor[1] = ColorScheme._HQ_JX_COLOR;

					strValue[2] = data.getString("totalnav");
					strColor[2] = ColorScheme._HQ_DJ_COLOR;

				}
				int top = chartRect.top - 2;

				int len = 0;
				paintText2.setColor(strColor[0]);
				str = strLabel[0] + strValue[0];
				canvas.drawText(str, 2, top, paintText2);
				// Each item starts 5 px after the measured width of the one before, so the three
				// items line up left to right without overlap.
				len += paintText2.measureText(str) + 5;

				paintText2.setColor(strColor[1]);
				str = strLabel[1] + strValue[1];
				canvas.drawText(str, len + 2, top, paintText2);
				len += paintText2.measureText(str) + 5;

				paintText2.setColor(strColor[2]);
				str = strLabel[2] + strValue[2];
				canvas.drawText(str, len + 2, top, paintText2);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns false when no selected keys exist; otherwise tests the x position in String form.
	 */
	public boolean checkIn(int itemXpos) {
		return (selectedKeys != null) ? selectedKeys.containsKey(String
				.valueOf(itemXpos)) : false;
	}

	/**
	 * @param paint
	 *            画笔
	 * @param index
	 *            数据列号（0 为 fieldName 字段，1 为累计净值）
	 * @param max
	 *            最大值
	 * @param min
	 *            最小值
	 * @param maxTotal
	 *            总个数
	 * @param itemType
	 *            显示类型，0 为折线
	 */
	public final void drawChartLine(Paint paint, int index, double max,
			double min, int maxTotal, int itemType) {
		// Widens the range by 0.2% at each end so the extreme points sit off the border; for
		// positive values, 1.0 to 1.2 becomes 0.998 to 1.2024.
		max *= 1.002;
		min *= 0.998;

		int maxInItem = getDetailsSize();
		// Returns before drawing when there are no rows, maxTotal is not positive or the widened
		// range is empty, for example when both bounds are still 0 because initDrawParam has not
		// run.
		if (maxInItem == 0 || maxTotal <= 0 || max - min <= 0)
			return;
		// Moves the plot's left edge to the width of the formatted maximum plus a space, so the Y
		// labels drawn at labelX fit to its left.
		chartRect.left = (int) paintText2.measureText(new StringBuilder()
				.append(new DecimalFormat(formatValueY).format(max)).append(" ")
				.toString());
		// Horizontal pixels per row; the spacing follows the row count, not maxTotal.
		double width = (chartRect.width() * 1.0) / maxInItem;

		// Pixels per value unit; y = bottom + (min - value) * rankRate puts min on the bottom edge
		// and max on the top edge.
		double rankRate = (double) chartRect.height() / (double) (max - min);
		double value = getDetailsDouble(index, 0);
		float lastYpos = (float) (chartRect.bottom + ((double) min - (double) value)
				* rankRate);
		float lastXpos = chartRect.left;
		float xpos = lastXpos;
		float ypos = lastYpos;

		double defdata = (max - min);

		rankRate = chartRect.height() / (defdata);

		// 竖标刻度大约分 8 格，步长取 1、2、5、10 乘以 10 的整数次幂
		double gridRates = 8.0;

		// log10 取10的指数 得到 0.00 或者 0000.0 这个实指数
		double baseTen = Math
				.pow(10.0, Math.floor(Math.log10(defdata / gridRates)));

		// For example, a range of 2.4 gives 2.4 / 8 = 0.3, so baseTen is 0.1; 2.4 / 0.8 = 3 rounds
		// to 3 and snaps up to 5, giving a step of 0.5. The rounding plus snapping always yields
		// 1, 2, 5 or 10.
		double tenVaule = ((defdata) / (baseTen * gridRates));

		tenVaule = (int) (tenVaule + 0.5);

		if (tenVaule > 5.0)

			tenVaule = 10.0;

		else if (tenVaule > 2.0)

			tenVaule = 5.0;

		else if (tenVaule > 1.0)

			tenVaule = 2.0;

		// 细节度
		double lineCount = (defdata) / (baseTen * tenVaule);
		// One extra line covers the partial interval: a range of 2.4 with a step of 0.5 gives 4.8,
		// which becomes 5 lines.
		lineCount = (int) lineCount + 1;

		double scale = Math.pow(10.0, precision);
		// 按精度把最大值取整到步长的整数倍，作为最上面的刻度
		double Llem = (baseTen * tenVaule) * scale;
		double fixMax = max * scale + 0.5;

		float s = paintText2.measureText(formatValueX);
		double fir = 68.0, inc = chartRect.width() * (6.0) / (fir);

		// Rounds the top grid value down to a multiple of the step in scaled units: a padded max
		// of 1.2345 with precision 4 and step 0.05 gives 12345.5 - 345.5 = 12000, which is 1.2.
		double tmpNumber = fixMax - fixMax % Llem;

		value = tmpNumber * (1.0) / scale;

		while (lineCount > 0) {
			// 标格度点
			ypos = (float) (chartRect.bottom + ((double) min - (double) value)
					* rankRate);
			// Only values whose line falls above the bottom edge and more than one font height
			// below the top get a dashed line and a label; the others are skipped but still
			// counted.
			if (ypos < chartRect.bottom) {
				if (ypos > chartRect.top + fontHeight) {
					canvas.drawLine(chartRect.left, ypos, chartRect.right, ypos,
							dashedPaint);
					canvas.drawText(
							new DecimalFormat(formatValueY).format(value),
							labelX, ypos, paintText2);

				}
			}

			value -= baseTen * tenVaule;
			lineCount--;

		}
		// 画净值曲线
		float before = 0;
		// One point per row: the crosshair at cursorIndex, a date label with a vertical grid line
		// where there is room, then the segment from the previous point.
		for (int i = 0; i < maxInItem; i++) {

			xpos = (float) (chartRect.left + i * width);
			value = getDetailsDouble(index, i);
			ypos = (float) (chartRect.bottom + ((double) min - (double) value)
					* rankRate);
			if (i == cursorIndex) {

				// 画十字光标线--------------------------------------
				canvas.drawLine(xpos, chartRect.top, xpos,
						chartRect.bottom - 1, cursorPaint);
				canvas.drawLine(chartRect.left, ypos, chartRect.right - 1, ypos,
						cursorPaint);
			}
			// A new date label needs at least the pattern width s since the last one; before
			// advances even when the label is then skipped near the right edge.
			if (xpos > before + s) {
				int offset = (int) (s / 2);

				// Labels are centred on xpos, so one is drawn only if half its width fits before
				// the right edge.
				if (chartRect.right - xpos >= offset) {
					Date date = getDetailsDate(index, i);
					SimpleDateFormat format = new SimpleDateFormat(showValueX);
					if (date != null) {
						canvas.drawText(format.format(date), xpos
								- (float) offset, chartRect.bottom
								+ (float) fontHeight, paintText2);
					}
					canvas.drawLine(xpos, chartRect.top, xpos,
							chartRect.bottom - 1, dashedPaint);
				}
				before = xpos;
			}
			switch (itemType) {

			case 0:

				// On the first row lastXpos and lastYpos already equal the first point, so the
				// first segment has zero length.
				canvas.drawLine(lastXpos, lastYpos, xpos, ypos, paint);
				break;

			}
			lastYpos = ypos;
			lastXpos = xpos;
		}

	}

	@Override
	public void drawGrid() {
		rectLeft = labelX;
		chartRect = new Rect(rectLeft, rectTop, rectRight, rectBottom);

	}

	@Override
	public void drawHQChart() {
		strokePaint.setColor(ColorScheme._HQ_JX_COLOR);
		// Plots series 0 against the range found by initDrawParam; here visibleCount only has to
		// be positive.
		drawChartLine(strokePaint, 0, maxValue, minValue, visibleCount, 0);

		// 光标position content
		if (cursorListener != null) {
			try {
				// Runs on every redraw; exceptions from the listener are printed and do not stop
				// the drawing.
				cursorListener.cursorListener(cursorIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void drawPrice() {

	}

	public OnCursorListener getCursorListener() {
		return cursorListener;
	}

	/**
	 * Only series 0 has dates, parsed from enddate as yyyy.MM.dd. An out-of-range position,
	 * another index or unparseable text gives null, and an in-range call leaves data on that row.
	 */
	public Date getDetailsDate(int index, int position) {
		Date date = null;
		if (position >= 0 && position < data.getRecords()) {
			data.moveTo(position);
			if (index == 0) {
				date = StringToDate(data.toString("enddate"), "yyyy.MM.dd");
			}
		}
		return date;
	}

	/**
	 * Series 0 reads fieldName and series 1 reads accumulatedunitnv; any other index or an
	 * out-of-range position gives 0. An in-range call leaves data on that row.
	 */
	public double getDetailsDouble(int index, int position) {
		double result = 0;
		if (position >= 0 && position < data.getRecords()) {
			data.moveTo(position);
			if (index == 0) {
				result = data.getDouble(fieldName);
			}
			if (index == 1) {
				result = data.getDouble("accumulatedunitnv");
			}
		}

		return result;
	}

	@Override
	public double getDetailsDouble(String codeString, int positio) {
		double dif = 0;
		return dif;
	}

	@Override
	public ENOFloat getDetailsFloat(int index, int position) {
		return null;
	}

	@Override
	public int getDetailsInt(int index, int position) {
		return 0;
	}

	@Override
	public int getDetailsSize() {
		// data must be non-null; this row count drives the layout and the cursor range.
		return data.getRecords();
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFormatValueX() {
		return formatValueX;
	}

	public String getFormatValueY() {
		return formatValueY;
	}

	public double getPrecision() {
		return precision;
	}

	public String getShowValueX() {
		return showValueX;
	}

	/**
	 * Hides the cursor, takes caption and label from the current row, then scans all rows from the
	 * first. Only the fieldName extremes reach maxValue and minValue; the accumulatedunitnv
	 * extremes stay local. An exception during the scan keeps the previous range.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initDrawParam() {
		if (data != null) {
			showCursor = false;

			if (data != null && data.getRecords() > 0) {
				caption = data.toString("fund_code");
				label = data.toString("fund_name");
				// Replaces the placeholder 50 set by setData with the row count, which
				// setTouchCursorLine divides by.
				visibleCount = data.getRecords();
			}
			try {
				Logger.printTCRS(data, "", true);

				data.moveFirst();
				// Seeding both bounds with the first row means the loop needs no sentinel values.
				double minLocal = data.getDouble(fieldName); // 最低
				double maxLocal = data.getDouble(fieldName); // 最高
				double maxData = data.getDouble("accumulatedunitnv");
				double minData = data.getDouble("accumulatedunitnv");
				while (!data.IsEof()) {
					double cur = data.getDouble(fieldName);
					if (maxLocal < cur) {
						maxLocal = cur;
					}
					if (minLocal > cur) {
						minLocal = cur;
					}

					cur = data.getDouble("accumulatedunitnv");
					if (maxData < cur) {
						maxData = cur;
					}
					if (minData > cur) {
						minData = cur;
					}

					data.moveNext();
				}
				maxValue = maxLocal;
				minValue = minLocal;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Stored for reset and drawChartLine, which draw on this.canvas.
		this.canvas = canvas;
		int itemHeight = this.getHeight();
		rectRight = getWidth() - rightMargin;
		// Leaves one font height below the plot for the date labels drawn at bottom + fontHeight.
		rectBottom = itemHeight - fontHeight;
		// Rebuilt each frame with its left edge at labelX; drawChartLine then moves the left edge
		// past the Y labels, and the border drawn below uses the updated rectangle.
		drawGrid();
		if (data != null) {
			drawPrice();
			drawHQChart();
		}

		canvas.drawRect(chartRect, tablePaint);

	}

	/**
	 * 手势
	 * 
	 * @return 是否消费事件
	 */

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false means that, when this is set as a touch listener, the view's own
		// onTouchEvent still runs.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Down and move both reposition the cursor and request a redraw; up and cancel leave the
		// cursor where it is.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setTouchCursorLine(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			setTouchCursorLine(x, y);
			invalidate();
			break;
		}
		// Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	/**
	 * 键盘事件：在选中标记之间移动光标
	 * */
	public boolean selectTheMes() {

		// The first call on a selected row only shows the cursor. While the cursor stays on a
		// selected row, later calls step selectIndex cyclically, so three entries give 1, 2, 0.
		// From an unselected row the cursor jumps to the first entry.
		if (selectedKeys != null) {
			if (showCursor == false
					&& selectedKeys.containsKey(String.valueOf(cursorIndex))) {
				showCursor = true;
			} else if (selectedKeys.containsKey(String.valueOf(cursorIndex))) {
				selectIndex++;
				if (selectIndex == selectedIndexes.length) {
					selectIndex = 0;
				}

				moveCurosrTo(selectedIndexes[selectIndex]);
			} else {
				selectIndex = 0;
				moveCurosrTo(selectedIndexes[selectIndex]);
			}

		}
		// Always returns false.
		return false;
	}

	/**
	 * 设置光标所在列position（键盘事件）
	 * 
	 * @param delta
	 *            光标列增量
	 */
	public void setCursorLine(int delta) {
		// cursorIndex changes only when there is data, and moveCurosrTo gets the summed index as
		// it is; the cursor is shown in either case.
		if (dataLength > 0) {
			cursorIndex += delta;
			moveCurosrTo(cursorIndex);
		}
		showCursor = true;
	}

	public void setCursorListener(OnCursorListener cursorListener) {
		this.cursorListener = cursorListener;
	}

	/**
	 * 设置要画的数据
	 * 
	 * @param datas
	 *            TCRS[]，只使用第一个
	 */
	public void setData(TCRS[] datas) {
		// Only the first record set is used, so datas needs at least one element.
		data = datas[0];
		// Placeholder row count that stays until initDrawParam sets the real one.
		visibleCount = 50;
		dataLength = 0;
		dataLength = (data != null) ? getDetailsSize() : 0;
		// Starts the cursor on the last row, or at -1 when there is no data.
		cursorIndex = dataLength - 1;

	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * 设置 X 轴日期标签间隔所参照的格式
	 */
	public void setFormatValueX(String formatValue) {
		this.formatValueX = formatValue;
	}

	/**
	 * 设置 Y 轴数值的显示格式
	 * */
	public void setFormatValueY(String formatValueY) {
		this.formatValueY = formatValueY;
	}

	public void setPrecision(double precision) {
		this.precision = precision;
	}

	public void setShowValueX(String showValueX) {
		this.showValueX = showValueX;
	}

	public void setTouchCursorLine(float x, float y) {
		int posXPos = -1;

		if (data != null) {
			if (chartRect != null && dataLength > 0) {

				// Column width is kept in thousandths of a pixel: a 300 px plot with 60 visible
				// rows gives 5000, and a touch 127 px right of the left edge maps to 127000 / 5000
				// = column 25.
				int width = chartRect.width() * 1000 / visibleCount;
				// 算出哪一列被点击
				posXPos = ((int) x - chartRect.left) * 1000 / width;

				// Integer division truncates toward zero, so a touch less than one column left of
				// the plot still lands on column 0; columns past the last row are ignored.
				if (posXPos < dataLength && posXPos >= 0) {

					moveCurosrTo(posXPos);
				}
			}
		}
		// The cursor is shown even when the touch maps to no row.
		showCursor = true;

	}
}
