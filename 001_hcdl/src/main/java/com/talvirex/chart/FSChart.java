/*
 * Draws an intraday price chart with a volume panel under it, price labels on the left, percentage
 * labels on the right, and an optional auction line and event marks. setData or addChartData route
 * each record set by its array position into the quote, trade, order, auction or mark field.
 * initDrawParam then derives the price bounds, the nine price and percent levels, the slot count
 * and the empty slots before the first and after the last trade record. onDraw sizes the two
 * rectangles from the view and does the full drawing only when order data is present. Times map to
 * slot indices through the session list in exchInfo when a row matches the current exchange id,
 * and through fixed per-exchange tables otherwise.
 */
package com.talvirex.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvirex.utils.ENOFloat;
import com.talvirex.utils.ENOUtils;
import com.talvirex.utils.TCRS;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FSChart extends ChartItem {

	/**
	 * Static, so it is shared by every instance. paintTheGg replaces it on each draw with the mark
	 * id strings, one entry per marked slot, in the order of the sorted markTimes.
	 */
	public static Vector m_dlVector;

	/**
	 * Set by assignData from the position in the incoming array: 0 quote, 1 trade, 2 order, 3
	 * auction or marks, 4 marks.
	 */
	private TCRS tradeData, quoteData, markData, orderData, auctionData;

	/**
	 * Minutes per slot. Minute offsets are divided by it to get slot indices and slot indices are
	 * multiplied by it to get minutes; for example 240 trading minutes / 2 gives 120 slots. It is
	 * public, static and not final, so a change affects every chart.
	 */
	public static int FSDATA_FREG = 2;

	/**
	 * Price-area bounds, recomputed in each onDraw and turned into chartRect by drawFSGrid.
	 */
	private int chartLeft = 1;
	private int chartTop = 0;
	private int chartRight = 0;
	private int chartBottom = 0;

	/**
	 * Volume-area bounds, laid out in onDraw directly below the price area.
	 */
	private int volLeft = 1;
	private int volTop = 0;
	private int volRight = 0;
	private int volBottom = 0;

	/**
	 * Baselines for the nine level labels, set in onDraw. Entries 0, 4 and 8 are the top, middle
	 * and bottom anchors.
	 */
	private double priceYs[] = new double[9];
	/**
	 * Prices matching priceYs: 0 is the upper bound, 4 prevClose, 8 the lower bound, and the rest
	 * are spaced evenly between them.
	 */
	private double priceLevels[] = new double[9];
	/**
	 * Percent change from prevClose at each level, computed as (4 - i) * step. It is positive
	 * above the middle and negative below.
	 */
	private double percentLevels[] = new double[9];

	/**
	 * Subtracted from the chart edges in onDraw. initDrawParam resets rightPadding to 0.
	 */
	private float leftPadding = 0.0F;
	private float rightPadding = 0.0F;

	/**
	 * initDrawParam loads upperLimit and lowerLimit from the quote's high and low, then replaces
	 * them with a range that is symmetric around prevClose. The auction fields get the same
	 * treatment around auctionBase.
	 */
	private ENOFloat upperLimit, lowerLimit, prevClose, limitRatio,
			auctionUpper, auctionLower, auctionBase, auctionRatio;
	/**
	 * Largest trade volume. It is the top of the volume scale in drawHQChart.
	 */
	private double maxVolume;
	private String timeLabels[];
	/**
	 * Maps a slot index string to the comma-joined ids of the marks in that slot. paintTheGg
	 * rebuilds it on each draw, and checkIn and selectTheMes read it.
	 */
	private Hashtable markTable;
	/**
	 * Marked slot indices plus one, sorted after paintTheGg fills them.
	 */
	private int markTimes[];

	/**
	 * Set in reset from the colour of the price value and used to fill the cursor dot. onDraw
	 * calls drawCursorLine before reset, so the dot uses the colour stored by the previous frame.
	 */
	int cursorColor = -1;

	public FSChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FSChart(Context context) {
		super(context);
	}

	/**
	 * Converts a time string, read as minutes since midnight, into a slot index. Example with one
	 * session 930-1130 (570-690 minutes): "600" gives 600 - 570 = 30 minutes, and 30 / 2 = slot
	 * 15.
	 */
	private int timeToIndex(String s) {
		int elapsed = 0;
		if (exchInfo != null) {
			for (exchInfo.moveFirst(); !exchInfo.IsEof(); exchInfo.moveNext()) {
				// Only the session row whose exchid equals the current exchange id is used. The
				// first match ends the search.
				if (exchInfo.getInt("exchid")==priceDecimals) {
					// 时间
					int uploadTime = 0;
					try {
						// An unparsable time stays 0 and so falls through to the fixed tables
						// below.
						uploadTime = Integer.parseInt(s);
					} catch (Exception e) {
					}
					
					// 分段读取数据
					String tmField = exchInfo.toString("tradetm");
					tmField = ENOUtils.replaceAll(tmField, ":", "");
					String[] times = ENOUtils.split(tmField, ",");
					int passed = 0;
					// passed accumulates the lengths of earlier sessions, so a time in a later
					// session counts on from where the previous one ended.
					for ( int i = 0; i < times.length; i++) {
						int pos = times[i].indexOf("-");
						String st = null;
						// An entry without a dash uses the same value for start and end.
						if (pos > 0) {
							st = times[i].substring(0, pos);
						} else {
							st = times[i];
						}
						String et = null;
						if (pos > 0) {
							et = times[i].substring(pos + 1);
						} else {
							et = times[i];
						}

						// Entries with an empty bound are skipped and add nothing to passed.
						if (!"".equals(st) && !"".equals(et)) {
							if (uploadTime<=toMinutes(Integer.parseInt(et))&&uploadTime>=toMinutes(Integer.parseInt(st))) {
								uploadTime = uploadTime-toMinutes(Integer.parseInt(st)) + passed;
								break;
							}
							passed = passed + (toMinutes(Integer.parseInt(et)) - toMinutes(Integer.parseInt(st)));
						}
					}
					// A time that falls in no session keeps its raw value. A time exactly at the
					// first session start gives 0, which also sends it into the fixed tables.
					elapsed = uploadTime;
					break;
				}
			}
		}
		// Fixed tables per exchange id. Lunch-break times are clamped to the end of the morning
		// slots. For id 1, 700 gives 120 and 800 gives 800 - 660 = 140.
		if (elapsed==0) {
			elapsed = 570;
			try {
				elapsed = Integer.parseInt(s);
			} catch (Exception e) {

			}
			if (priceDecimals == 0x01 || priceDecimals == 0x02) {
				if (elapsed < 690) {
					elapsed = elapsed - 570;
				} else if (elapsed >= 780) {
					elapsed = elapsed - 660;
				} else {
					elapsed = 120;
				}
			} else if (priceDecimals == 0x03) {
				if (elapsed < 720) {
					elapsed = elapsed - 570;
				} else if (elapsed >= 810) {
					elapsed = elapsed - 660;
				} else {
					elapsed = 150;
				}
			} else if (priceDecimals == 0x04) {
				if (elapsed < 690) {
					elapsed = elapsed - 555;
				} else if (elapsed >= 780) {
					elapsed = elapsed - 645;
				} else {
					elapsed = 120;
				}
			} else if (priceDecimals == 0x07 || priceDecimals == 0x08
					|| priceDecimals == 0x09) {
				if (elapsed < 615) {
					elapsed = elapsed - 540;
				} else if (elapsed >= 630) {
					int time = elapsed;
					elapsed = time - 555;
					if (time >= 810) {
						elapsed = time - 675;
						if (priceDecimals == 0x07 && time >= 860) {
							elapsed = time - 685;
						}
					}
				} else {
					elapsed = 120;
				}
			}
		}
		// Minutes become slots. Negative results clamp to 0, and results above getDetailsSize()
		// become size - 1.
		elapsed = elapsed / FSDATA_FREG;
		return ((elapsed < 0) ? 0
				: ((elapsed > getDetailsSize() ? getDetailsSize() - 1: elapsed)));
	}

	/**
	 * Inverse of timeToIndex: slot i becomes "H:MM". target is i * FSDATA_FREG trading minutes. j
	 * adds up session lengths until it reaches target, and the result is that session's end minus
	 * the overshoot. Sessions 930-1130,1300-1500 with i = 70 give target 140 and j = 240 after the
	 * second session, so 900 - 100 = 800, which is "13:20".
	 */
	private String indexToTime(int i) {
		int elapsed = 0;
		if (exchInfo != null) {
			int target = i * FSDATA_FREG;
			for (exchInfo.moveFirst(); !exchInfo.IsEof(); exchInfo.moveNext()) {
				if (exchInfo.getInt("exchid")==priceDecimals) {
					String tmField = exchInfo.toString("tradetm");
					tmField = ENOUtils.replaceAll(tmField, ":", "");
					String[] times = ENOUtils.split(tmField, ",");
					int j = 0;
					for (int k = 0; k < times.length; k++) {
						int pos = times[k].indexOf("-");
						String st = null;
						if (pos > 0) {
							st = times[k].substring(0, pos);
						} else {
							st = times[k];
						}
						String et = null;
						if (pos > 0) {
							et = times[k].substring(pos + 1);
						} else {
							et = times[k];
						}

						if (!"".equals(st) && !"".equals(et)) {
							j = j + (toMinutes(Integer.parseInt(et)) - toMinutes(Integer.parseInt(st)));
						}
						// This check also runs after skipped entries. Slot 0 resolves to the first
						// session start, because 690 - 120 = 570.
						if (j >= target) {
							elapsed = toMinutes(Integer.parseInt(et)) - (j - target);
							break;
						}
					}
					break;
				}
			}
		}
		// Used when no session row matched or target lies past every session. For id 1, i = 70
		// gives 570 + 140 = 710, which is pushed past the break to 800 and gives the same "13:20".
		if (elapsed == 0) {
			if (priceDecimals == 1 || priceDecimals == 2
					|| priceDecimals == 3) {
				elapsed = 570 + FSDATA_FREG * i;
				if (priceDecimals==3) {
					if (elapsed>720) {
						elapsed = elapsed + 90;
					}
				} else {
					if (elapsed>690) {
						elapsed = elapsed + 90;
					}
				}
			} else if (priceDecimals == 4) {
				elapsed = 555 + FSDATA_FREG * i;
				if (elapsed>690) {
					elapsed = elapsed + 90;
				}
			} else {
				elapsed = 540 + FSDATA_FREG * i;
				if (elapsed>615) {
					elapsed = elapsed + 15;
				}
				if (elapsed>690) {
					elapsed = elapsed + 120;
				}
				if (priceDecimals == 7 && elapsed>850) {
					elapsed = elapsed + 10;
				}
			}
		}

		String hour = elapsed / 60 + "";
		// Zero-pads the minutes: "00" + 5 is "005", and the last two characters are "05".
		String min = "00" + (elapsed % 60);
		min = min.substring(min.length() - 2, min.length());
		return hour + ":" + min;
	}

	/**
	 * Accepts a mark set only if its cursor is not at the end, it has records, and the first
	 * column of the current row is non-empty. Otherwise the previous markData is kept.
	 */
	private void setMarkData(TCRS tcrs) {
		if (!tcrs.IsEof() && tcrs.getRecords() > 0) {
			String data = tcrs.toString(0);
			if (data != null && !data.equals("")) {
				markData = null;
				hasMarks = true;
				markData = tcrs;
			}
		}
	}

	/**
	 * The array position decides the role of each record set.
	 */
	private void assignData(TCRS tcrs, int i) {
		switch (i) {
		case 0:
			quoteData = tcrs;
			break;
		case 1:
			tradeData = tcrs;
			break;
		case 2:
			orderData = tcrs;
			break;
		case 3:
			// Slot 3 means auction data only when the quote has a second row. This reads
			// quoteData, so slot 0 must already be assigned; otherwise the slot is taken as marks.
			if (quoteData != null && quoteData.getRecords() > 1) {
				auctionData = tcrs;
			} else {
				setMarkData(tcrs);
			}
			break;
		case 4:
			setMarkData(tcrs);
			break;
		}
	}

	/**
	 * Empty slots before the first and after the last trade record, set in initDrawParam. Trade
	 * record r is drawn at slot r + startOffset.
	 */
	private int startOffset, endOffset;

	/**
	 * Inside the trade range, reads the record's first column as HHMM and inserts a colon, so
	 * "930" becomes "9:30" and "1305" becomes "13:05". Outside that range the time is computed by
	 * indexToTime. The label stays "--:--" if moveTo fails.
	 */
	private String getTimeLabel(int i) {
		String aspTime = "--:--";
		if (i < startOffset || i >= tradeData.getRecords() + startOffset) {
			aspTime = indexToTime(i);
		} else {
			if (tradeData.moveTo(i - startOffset)) {
				aspTime = tradeData.toString(0);
				if (aspTime.length() == 4) {
					aspTime = aspTime.substring(0, 2) + ":"
							+ aspTime.substring(2);
				} else if (aspTime.length() == 3) {
					aspTime = aspTime.substring(0, 1) + ":"
							+ aspTime.substring(1);
				}
			}
		}
		return aspTime;
	}

	/**
	 * Draws the header row of time, price and average above the chart, and the volume text under
	 * it. It shows cursor values when the cursor is shown and latest-quote values otherwise. Any
	 * exception leaves the header partly drawn instead of stopping onDraw.
	 */
	@Override
	protected final void reset() {
		try {
			if (tradeData != null) {
				String lableStrings[] = new String[] { "时:", "价:", "均" };
				String valueStrings[] = new String[lableStrings.length];
				int valueColor[] = new int[lableStrings.length];

				// Without a cursor, maxPrice (the latest price from initDrawParam) is shown as
				// both price and average.
				String dateTime = showCursor ? getTimeLabel(cursorIndex)
						: getTimeLabel((int) dataLength - 1);
				valueStrings[0] = dateTime;
				valueColor[0] = ColorScheme._HQ_FONT_COLOR;
				ENOFloat dataObj = showCursor ? getDetailsFloat(
						0, cursorIndex) : maxPrice;
				valueStrings[1] = (dataObj.m_nValue > 0) ? dataObj.toString()
						: "--";
				// The average reuses the price colour.
				valueColor[1] = getHQColor(prevClose, dataObj);
				cursorColor = valueColor[1];

				dataObj = showCursor ? getDetailsFloat(3,
						cursorIndex) : maxPrice;
				valueStrings[2] = dataObj.m_nValue > 0 ? dataObj.toString()
						: "--";
				valueColor[2] = valueColor[1];
				cursorColor = valueColor[1];

				dataObj = showCursor ? getDetailsFloat(1,
						cursorIndex) : minPrice;
				// minPrice holds the quote volume set in initDrawParam. It is formatted together
				// with lotSize.
				String volume = ENOUtils.formatQuoteData(dataObj.m_nValue,
						lotSize);
				dataObj = showCursor ? getDetailsFloat(2,
						cursorIndex) : basePrice;
				String baseVolume = ENOUtils.formatQuoteData(tradeData
						.getLong("cjje"));
				int span = (int) Utils.dip2px(getContext(), 8);

				float startX = 0 - span / 2f;

				float labelWidth = paintText2.measureText(lableStrings[0]);
				// The header baseline sits 5dp above the chart, inside the top margin that onDraw
				// reserves.
				float vX, lX, vY = (int) (chartRect.top - Utils.dip2px(
						getContext(), 5));

				lX = chartRect.left + 2;
				if (lX < 2) {
					lX = 2;
				}
				vX = 0;
				
				//------画横排数值------
				paintText2.setColor(ColorScheme._HQ_DOWN_COLOR);
						// The volume text uses the space onDraw leaves between the price area and
						// the volume area.
						canvas.drawText("量:" + volume,
								 lX , chartRect.bottom
										+ paintText2.getTextSize(),
								 paintText2);

				// Each label starts one span after the end of the previous value. startX + vX is
				// where the last value ended. The width of the first label is reused for every
				// label.
				for (int i = 0; i < lableStrings.length; i++) {
					lX = startX + vX + span;// 每一个标签的开始坐标
					paintText2.setColor(ColorScheme._HQ_FONT_COLOR);

						canvas.drawText(lableStrings[i], lX, vY, paintText2);

					startX = lX + labelWidth;
					paintText2.setColor(valueColor[i]);
					
						canvas.drawText(valueStrings[i], startX,vY, paintText2);

					vX = paintText2.measureText(valueStrings[i]);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Record sets that report an error are nulled in the caller's array and skipped. The rest are
	 * routed by position through assignData.
	 */
	@Override
	public void addChartData(TCRS[] tcrs) {
		for (int i = 0; i < tcrs.length; i++) {
			if (tcrs[i].IsError()) {
				tcrs[i] = null;
				continue;
			}
			tcrs[i].IsEof();
			assignData(tcrs[i], i);
		}
	}

	/**
	 * True when slot mid holds at least one mark. markTable only exists after paintTheGg has run
	 * with mark data, so this is false until then.
	 */
	public boolean checkIn(int mid) {
		boolean ok = false;
		if (markTable != null) {
			ok = markTable.containsKey(String.valueOf(mid));
		}
		return ok;
	}

	/**
	 * Created on first use in drawCursorLine.
	 */
	Paint cursorPaint2;

	/**
	 * Draws a horizontal line and a dot at the cursor price, using the x returned by the
	 * superclass. The y scale is in units of 1/100000 to keep integer precision. With a height of
	 * 400, a range of 2000 and price - lower = 500: unitY = 20000, so cy = bottom - 100. The
	 * method returns 0 when the cursor is hidden or there is no trade data.
	 */
	@Override
	public int drawCursorLine() {
		int cy = 0;
		if (tradeData != null && showCursor) {
			int cx = super.drawCursorLine();
			// A zero range gives unitY = 1, which puts the line at the bottom edge.
			int unitY = ENOFloat.sub(upperLimit, lowerLimit).m_nValue != 0
					? chartRect.height() * 100000
							/ ENOFloat.sub(upperLimit, lowerLimit).m_nValue
					: 1;

			cy = chartRect.bottom
					- unitY
							* ENOFloat.sub(getDetailsFloat(0,cursorIndex), lowerLimit).m_nValue/ 100000;
			// draw cursor line
			canvas.drawLine(chartRect.left, cy, chartRect.right-1, cy, cursorPaint);
			if (cursorPaint2 == null) {
				cursorPaint2 = new Paint();
				cursorPaint2.setStyle(Paint.Style.FILL);
				cursorPaint2.setAntiAlias(true);
			}
			cursorPaint2.setColor(cursorColor);
			drawTrafficLight(cx, cy, 5, cursorPaint2);// 画红绿灯

		}
		return cy;
	}

	/**
	 * Solid lines outline both boxes and cross at their centres. Dashed lines run at the quarter
	 * marks, halfway between each edge and the centre. The volume box gets vertical dashed lines
	 * only.
	 */
	public void drawFSGrid() {
		chartRect = new Rect(chartLeft, chartTop, chartRight, chartBottom);
		// ----- box -----
		int middleY = chartRect.centerY();
		int middleX = chartRect.centerX();
		canvas.drawRect(chartRect, tablePaint);
		canvas.drawLine(chartLeft, middleY, chartRight, middleY, tablePaint);
		canvas.drawLine(middleX, chartTop, middleX, chartBottom, tablePaint);

		// ------虚线------
		int dashY = (chartTop + middleY) / 2;
		canvas.drawLine(chartLeft, dashY, chartRight, dashY, dashedPaint);
		dashY = (chartBottom + middleY) / 2;
		canvas.drawLine(chartLeft, dashY, chartRight, dashY, dashedPaint);

		int dashX = (chartLeft + middleX) / 2;
		canvas.drawLine(dashX, chartTop, dashX, chartBottom, dashedPaint);
		dashX = (chartRight + middleX) / 2;
		canvas.drawLine(dashX, chartTop, dashX, chartBottom, dashedPaint);

		// ------画成交量------
		volumeRect = new Rect(volLeft, volTop, volRight, volBottom);
		canvas.drawRect(volumeRect, tablePaint);

		Paint grayPaint = new Paint();
		grayPaint.setColor(Color.YELLOW);
		middleY = volumeRect.centerY();
		middleX = volumeRect.centerX();
		canvas.drawLine(volLeft, middleY, volRight, middleY, tablePaint);
		canvas.drawLine(middleX, volTop, middleX, volBottom, tablePaint);

		dashX = (volLeft + middleX) / 2;
		canvas.drawLine(dashX, volTop, dashX, volBottom, dashedPaint);
		dashX = (volRight + middleX) / 2;
		canvas.drawLine(dashX, volTop, dashX, volBottom, dashedPaint);
	}

	/**
	 * Draws three filled boxes: the time under the volume box centred at centerX, the price left
	 * of the chart and the percent change right of it, both at centerY. The percent is (price -
	 * prevClose) * 100 / prevClose, so 10.50 against 10.00 gives "5.00%". The time box width comes
	 * from the time text alone.
	 */
	public void drawFrame(int centerX, int centerY) {
		String frameItems[] = new String[3];
		frameItems[0] = showCursor ? getTimeLabel(cursorIndex)
				: getTimeLabel(dataLength - 1);
		ENOFloat lastPrice = showCursor ? getDetailsFloat(0,
				cursorIndex) : maxPrice;
		frameItems[1] = (lastPrice.m_nValue > 0) ? lastPrice.toString() : "--";
		double percentFloat = (Double.parseDouble(ENOFloat.sub(lastPrice,
				prevClose).toString())) * 100;
		percentFloat = percentFloat
				/ (Double.parseDouble(prevClose.toString()));

		String percentStr = String.format("%.2f", percentFloat);
		frameItems[2] = percentStr + "%";

		int hBox = (int) Utils.dip2px(getContext(), 4);
		int vBox = UtilsChart.getFontHeight(paintText1) + hBox;
		int frameWidth = (int) paintText1.measureText(frameItems[0]) + hBox;

		int top = centerY - vBox / 2;
		int bottom = centerY + vBox / 2;
		int left = centerX - frameWidth / 2;
		int right = centerX + frameWidth / 2;

		// ------填充框------
		Rect leftRect = new Rect(0, top, chartRect.left - 2, bottom);
		Rect rightRect = new Rect(chartRect.right + 2, top, getWidth(), bottom);
		Rect bottomRect = new Rect(left, volumeRect.bottom + 2, right, volumeRect.bottom + vBox);

		paintText1.setColor(ColorScheme._FS_FRAME_BG_COLOR);
		canvas.drawRect(leftRect, paintText1);
		canvas.drawRect(rightRect, paintText1);
		canvas.drawRect(bottomRect, paintText1);

		paintText1.setColor(ColorScheme._FS_FRAME_TEXT_COLOR);
		canvas.drawText(frameItems[0], bottomRect.left + hBox / 2,
				bottomRect.bottom - hBox, paintText1);

		int xOffset = chartRect.left - (int) paintText1.measureText(frameItems[1]) - hBox / 2;
		canvas.drawText(frameItems[1], xOffset, leftRect.bottom - hBox,
				paintText1);
		canvas.drawText(frameItems[2], rightRect.left, rightRect.bottom - hBox,
				paintText1);

	}

	@Override
	public void drawGrid() {
		drawFSGrid();
	}

	/**
	 * The volume line is scaled by maxVolume. The price series (index 0) and average series (index
	 * 3) are scaled between upperLimit and lowerLimit. The auction series (index 6) uses its own
	 * bounds.
	 */
	@Override
	public void drawHQChart() {
		if (tradeData != null) {
			strokePaint.setColor(ColorScheme._HQ_CJL_COLOR);
			drawChartLineInt("cjsl", strokePaint, volumeRect, maxVolume, 0,
					visibleCount, 1);// 画成交量
		}
		// 画实价
		strokePaint.setColor(ColorScheme._HQ_FSLINE_COLOR);
		drawChartLine(strokePaint, chartRect, 0, upperLimit,
				lowerLimit, visibleCount, 0);
		// 画均价
		if (priceScale != 2) {
			strokePaint.setColor(ColorScheme._HQ_JX_COLOR);
			drawChartLine(strokePaint, chartRect, 3, upperLimit,
					lowerLimit, visibleCount, 0);
		}
		if (auctionData != null && drawEnabled) {
			// 画叫卖1
			strokePaint.setColor(ColorScheme._HQ_DJ_COLOR);
			drawChartLine(strokePaint, chartRect, 6,
					auctionUpper, auctionLower, visibleCount, 0);

		}
		// 画广播等标记
		paintTheGg(strokePaint);
	}

	private boolean hasMarks = true;
	/**
	 * Position in markTimes of the mark that selectTheMes last jumped to.
	 */
	private int markIndex = 0;

	/**
	 * Needs timeLabels from initDrawParam. It labels only levels 0, 4 and 8, in the up, equal and
	 * down colours. The three time labels are placed at the left edge, centred, and right-aligned
	 * under the volume box.
	 */
	@Override
	public void drawPrice() {
		if (quoteData != null) {
			int xDiv = dataLength;
			int yDiv = visibleCount;
			paintText1.setColor(ColorScheme._HQ_UP_COLOR);

			for (int i = 0; i < priceLevels.length; i++) {
				if (i == 0 || i == 4 || i == 8) {
					if (i == 4) {
						paintText1.setColor(ColorScheme._HQ_EQ_COLOR);
					} else if (i == 8) {
						paintText1.setColor(ColorScheme._HQ_DOWN_COLOR);
					}
					String priceStr = UtilsChart
							.getFormatedDouble(priceLevels[i]);
					
					// 左轴
					int xText =(int)(leftPadding);                   
					xText = (int) (1 + paintText1.measureText(priceStr));
					canvas.drawText(priceStr, volumeRect.left, (int) priceYs[i],paintText1);

				}
			}
			
			//画X轴时间刻度
			int yTable = UtilsChart.getFontHeight(paintText1);
			
			int xTime2 = (int) (paintText1.measureText(timeLabels[0]));
			xTime2 = (int) (paintText1.measureText(timeLabels[1]) + 2);
			int xTime3 = (int) (paintText1.measureText(timeLabels[2]));
				
			yTable = volumeRect.bottom + yTable; 
			 						
			paintText1.setColor(ColorScheme._HQ_FONT_COLOR);
			
			canvas.drawText(timeLabels[0], volumeRect.left, 
					yTable, paintText1);
			canvas.drawText(timeLabels[1], volumeRect.centerX() - xTime2/2,
					yTable, paintText1);
			canvas.drawText(timeLabels[2], volumeRect.right - xTime3,
					yTable, paintText1);
		}
	}

	public void drawTrafficLight(int x, int y, int radius, Paint paint) {
		canvas.drawCircle(x, y, radius, paint);
	}

	/**
	 * Writes all nine percent levels just right of the chart. Rows 0-3 use the up colour, row 4
	 * the equal colour and rows 5-8 the down colour.
	 */
	public void drawZdf() {
		if (quoteData != null) {

			paintText1.setColor(ColorScheme._HQ_UP_COLOR);
			for (int i = 0; i < percentLevels.length; i++) {
				if (i == 4)
					paintText1.setColor(ColorScheme._HQ_EQ_COLOR);
				if (i == 5) {

					paintText1.setColor(ColorScheme._HQ_DOWN_COLOR);
				}
				String zdfStr = UtilsChart.getFormatedDouble(percentLevels[i])
						+ "%";
				int xZdf = (int) (chartRight) + 2;
				canvas.drawText(zdfStr, xZdf, (int) priceYs[i], paintText1);
			}
		}
	}

	/**
	 * Returns the trade volume for a slot. Slots before startOffset or past the size give 0, and
	 * slots in the trailing empty area repeat the last record. Like every accessor here, it moves
	 * the shared tradeData cursor.
	 */
	@Override
	public double getDetailsDouble(String item, int index) {
		double i;

		i = 0.0D;
		if (index < startOffset || index >= getDetailsSize()) {
			return i;
		}
		if (index >= tradeData.getRecords() + startOffset) {
			tradeData.moveTo(tradeData.getRecords() - 1);
		} else {
			tradeData.moveTo(index - startOffset);
		}

		i = tradeData.getLong("cjsl");
		return i;
	}

	/**
	 * Series 6 is auction column 1. Series 0-3 are trade columns 1-4. Before the first trade,
	 * series 0 and 3 return quote column 2 from row 0 (a flat line) and series 1 and 2 return
	 * zero. Slots past the last record reuse it. A missing value becomes an empty ENOFloat.
	 */
	@Override
	public ENOFloat getDetailsFloat(int index, int position) {
		// drawHQChart asks for series 6 only when auctionData is set.
		if (index == 6) {
			if (position < startOffset) {
				auctionData.moveTo(0);
				ENOFloat first = auctionData.getENOFloat(1);
				return first == null ? new ENOFloat() : first;
			}
			if (position >= auctionData.getRecords() + startOffset) {
				auctionData.moveTo(auctionData.getRecords() - 1);
			} else {
				auctionData.moveTo(position - startOffset);
			}

			ENOFloat temp = auctionData.getENOFloat(1);
			return temp == null ? new ENOFloat() : temp;
		}

		if (position < startOffset) {
			switch (index) {
			case 0:
			case 3:
				quoteData.moveTo(0);
				return quoteData.getENOFloat(2);
			case 1:
			case 2:
				return new ENOFloat();
			}
			return null;
		}

		ENOFloat aspRet = null;
		if(tradeData != null)
		{
			if (position >= tradeData.getRecords() + startOffset) {
				tradeData.moveTo(tradeData.getRecords() - 1);
			} else {
				tradeData.moveTo(position - startOffset);
			}
			switch (index) {
			case 0: // 实时的价格
				aspRet = tradeData.getENOFloat(1);
				break;
			case 1:
				aspRet = tradeData.getENOFloat(2);
				break;
			case 2:
				aspRet = tradeData.getENOFloat(3);
				break;
			case 3:
				aspRet = tradeData.getENOFloat(4);
			}
		}
		
		return aspRet == null ? new ENOFloat() : aspRet;
	}

	/**
	 * Only index 2 is served: trade column 2 divided by lotSize. Every other index returns 0.
	 */
	@Override
	public int getDetailsInt(int index, int position) {
		int i = 0;
		if (index == 2) {
			if (position <= startOffset || position >= getDetailsSize()) {
				return i;
			}

			if (position >= tradeData.getRecords() + startOffset) {
				tradeData.moveTo(tradeData.getRecords() - 1);
			} else {
				tradeData.moveTo(position - startOffset);
			}

			i = tradeData.getInt(index) / lotSize;
		}
		return i;
	}

	/**
	 * Trade records plus both empty margins. Without trade data, the auction record count is used.
	 */
	@Override
	public int getDetailsSize() {
		if (tradeData != null) {
			return tradeData.getRecords() + startOffset + endOffset;
		} else if (auctionData != null) {
			return auctionData.getRecords();
		}
		return 0;
	}

	private int lotSize = 0; // 最小交易单位(手)

	/**
	 * Must run after setData and before drawing. It fills the bounds, levels, labels, slot count,
	 * offsets and dataLength that the drawing code reads.
	 */
	@Override
	public void initDrawParam() {
		maxVolume = 0;
		if (quoteData == null) {
			return;
		}

		// From here priceDecimals holds the quote's exchange id, which selects every time table.
		priceDecimals = quoteData.getShortInt("exchid");
		lotSize = quoteData.getInt("lotsize");
		
		if (priceDecimals > 50) {
			priceDecimals = 1;
			priceScale = 2;
		} else {
			priceScale = quoteData.getShortInt("classid");
		}

		// 画时间刻度
		switch (priceDecimals) {
		case 3:
			timeLabels = new String[] { "9:30", "12:00/13:30","16:00"};
			visibleCount = 330 / FSDATA_FREG;
			break;
		
		case 4:
			timeLabels = new String[] { "9:15", "11:30/13:00","15:15" };
			visibleCount = 270 / FSDATA_FREG;
			break;
		case 7:
			timeLabels = new String[] { "9:00", "11:30","15:00" };
			visibleCount = 215 / FSDATA_FREG;
			break;
		case 1:
		case 2:
			timeLabels = new String[] { "9:30", "11:30/13:00","15:00" };
			visibleCount = 240 / FSDATA_FREG;
			break;
		case 8:
		case 9:
			timeLabels = new String[] { "9:00", "11:30","15:00" };
			visibleCount = 330 / FSDATA_FREG;
			break;
		default:
			timeLabels = new String[] { "9:30", "11:30/13:00","15:00" };
			visibleCount = 225 / FSDATA_FREG;
		}
		visibleCount++;

		maxPrice = new ENOFloat(quoteData.getInt("zjcj")); // 最新价
		minPrice = new ENOFloat(quoteData.getInt("cjsl")); // 成交量
		basePrice = new ENOFloat(quoteData.getInt("cjje")); // 成交额
		caption = quoteData.toString("classid");
		label = quoteData.toString("name"); // 名称
		lineWidth = quoteData.getInt(0);
		prevClose = new ENOFloat(quoteData.getInt("zrsp")); // 昨收

		upperLimit = new ENOFloat(quoteData.getInt("zgcj"));
		lowerLimit = new ENOFloat(quoteData.getInt("zdcj"));
		
		// 找出最大成交量
		if (tradeData != null) {
			tradeData.moveFirst();
		}
		while (tradeData != null && !tradeData.IsEof()) {
			long currentVolume = tradeData.getLong("cjsl");
			if (maxVolume < currentVolume) {
				maxVolume = currentVolume;
			}
			tradeData.moveNext();
		}

		// 加价格
		ENOFloat maxAmplitude = ENOFloat.max(ENOFloat.abs(ENOFloat.sub(
				upperLimit, prevClose)), ENOFloat.abs(ENOFloat.sub(lowerLimit,
				prevClose)));
		upperLimit = ENOFloat.add(prevClose,
				ENOFloat.div(prevClose, 500));
		lowerLimit = ENOFloat.sub(prevClose,
				ENOFloat.div(prevClose, 500));
		upperLimit = ENOFloat.add(upperLimit, maxAmplitude);
		lowerLimit = ENOFloat.sub(lowerLimit, maxAmplitude);
		limitRatio = ENOFloat.div(ENOFloat.mul(
				ENOFloat.sub(upperLimit, prevClose),
				(int) Math.pow(10, prevClose.m_nUnit)), prevClose);
		
		// Auction bounds come from quote row 1, columns 1, 3 and 4, and use the same formula.
		// Whichever ratio is smaller is then widened to the larger one, so both lines share one
		// relative scale. Row 0 is selected again afterwards for later quote reads.
		if (quoteData.getRecords() > 1 && drawEnabled) {
			quoteData.moveTo(1);
			auctionBase = new ENOFloat(quoteData.getInt(1));
			auctionUpper = new ENOFloat(quoteData.getInt(3));
			auctionLower = new ENOFloat(quoteData.getInt(4));
			quoteData.moveTo(0);
			maxAmplitude = ENOFloat.max(ENOFloat.abs(ENOFloat.sub(auctionUpper,
					auctionBase)), ENOFloat.abs(ENOFloat.sub(auctionLower,
					auctionBase)));
			auctionUpper = ENOFloat.add(auctionBase,
					ENOFloat.div(auctionBase, 500));
			auctionLower = ENOFloat.sub(auctionBase,
					ENOFloat.div(auctionBase, 500));
			auctionUpper = ENOFloat.add(auctionUpper, maxAmplitude);
			auctionLower = ENOFloat.sub(auctionLower, maxAmplitude);
			auctionRatio = ENOFloat.div(ENOFloat.mul(
					ENOFloat.sub(auctionUpper, auctionBase),
					(int) Math.pow(10, prevClose.m_nUnit)), auctionBase);
			if (limitRatio.m_nValue > auctionRatio.m_nValue) {
				auctionUpper = ENOFloat.add(auctionBase,
						ENOFloat.mul(auctionBase, limitRatio));
				auctionLower = ENOFloat.sub(auctionBase,
						ENOFloat.mul(auctionBase, limitRatio));
			} else if (limitRatio.m_nValue < auctionRatio.m_nValue) {
				upperLimit = ENOFloat.add(prevClose,
						ENOFloat.mul(prevClose, auctionRatio));
				lowerLimit = ENOFloat.sub(prevClose,
						ENOFloat.mul(prevClose, auctionRatio));
			}
		}

		//生成价格刻度
		priceLevels[0] = Double.parseDouble(upperLimit.toString());
		priceLevels[4] = Double.parseDouble(prevClose.toString());
		priceLevels[8] = Double.parseDouble(lowerLimit.toString());
		rightPadding = 0;
		double acc= ((priceLevels[0] - priceLevels[4]) / 4);
		double acz = 100 * acc / priceLevels[4];

		for (int i = 0; i < priceLevels.length; i++) {
			if ( i != 0 && i!= 4 && i !=8) {
				priceLevels[i] = priceLevels[i - 1] - acc;
			}
			percentLevels[i] = (4 - i) * acz;
		}

		if (tradeData != null) {
			// 计算首笔数据之前的空位数
			int s = 0, offset = 0;
			if (tradeData == null) {
				offset = 0;
			} else {
				tradeData.moveTo(0);
				int firstTime = tradeData.getShortInt(0);
								
				if (exchInfo != null) {
					for (exchInfo.moveFirst(); !exchInfo.IsEof(); exchInfo.moveNext()) {
						if (exchInfo.getInt("exchid")==priceDecimals) {
							String tmField = exchInfo.toString("tradetm");
							tmField = ENOUtils.replaceAll(tmField, ":", "");
							String[] times = ENOUtils.split(tmField, ",");
							if (times.length > 0) {
								int pos = times[0].indexOf("-");
								String st = null;
								if (pos > 0) {
									st = times[0].substring(0, pos);
								} else {
									st = times[0];
								}

								if (!"".equals(st)) {
									s = Integer.parseInt(st);

								}							
							}
					
							break;
						}
					}	
				}
				
		if (offset==0) {
			if (s == 0) {
				if (priceDecimals == 0x01 || priceDecimals == 0x02
						|| priceDecimals == 0x03) {
					s = 930;
				} else if (priceDecimals == 0x04) {
					s = 915;
				} else if (priceDecimals == 0x07 || priceDecimals == 0x08
						|| priceDecimals == 0x09) {
					s = 900;
				} 
			}
				// Only a first trade later than the session start creates leading slots. A first
				// trade at 1000 against 930 gives (600 - 570) / 2 = 15.
				if (firstTime > s) {
					offset = (toAdjustedMinutes(firstTime) - toAdjustedMinutes(s))
							/ FSDATA_FREG;
				}
		}
			}

			startOffset = offset;

			// 计算最后一笔数据之后的空位数
			
			if (tradeData == null || quoteData == null) {
				s = 0;
			} else {
				int lastTime;
				tradeData.moveTo(tradeData.getRecords() - 1);
				lastTime = tradeData.getShortInt(0);
				// Half a slot is added, so the quote time must pass the last trade by more than
				// that before trailing slots appear.
				lastTime = lastTime + FSDATA_FREG / 2;
				// Characters 8 to 11 of quote column 11 are parsed as an HHMM time.
				s = Integer.parseInt(quoteData.toString(11).substring(8, 12));
				int t = s;
				if ( s > lastTime) {
					// For id 1 with no exchInfo, a last trade at 1400 and a quote at 1430 give
					// (780 - 750) / 2 = 15 trailing slots.
					s = (toAdjustedMinutes(t) - toAdjustedMinutes(lastTime - FSDATA_FREG / 2))
							/FSDATA_FREG;
				} else {
					s = 0;
				}
			}
			endOffset = s;

			// 计算数据长度
			dataLength = (tradeData != null) ? getDetailsSize() : 0;
		}
	}

	/**
	 * Turns the auction bounds and the auction line on or off. initDrawParam computes the bounds
	 * only while this is true, so set it first.
	 */
	public void is_NeedDJ(boolean flag) {
		drawEnabled = flag;
	}

	/**
	 * Both orientations give the same layout, except that the top margin is 1.1 or 1.2 font
	 * heights. The price area takes the top 70 percent of the view. The volume area starts one
	 * font height lower, leaving room for the volume text. It ends a font height plus 4dp above
	 * the bottom, leaving room for the time labels.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// 保存画布
		this.canvas = canvas;
		int height = getHeight();
		int width = getWidth();
		int h = (int) Utils.dip2px(getContext(), 2);

		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			chartLeft = (int) (leftPadding) + h;
			chartRight = width - h - (int) (rightPadding);
			chartBottom = height * 70 / 100;

			volLeft = chartLeft;
			volTop = chartBottom;
			volRight = chartRight;
			volBottom = height;

			h = UtilsChart.getFontHeight(paintText2);
			chartTop = (int) (h * 1.2);
			volTop = volTop + h;
			volBottom = volBottom - h - (int) Utils.dip2px(getContext(), 4);

		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			chartLeft = (int) (leftPadding) + h;
			chartRight = width - h - (int) (rightPadding);
			chartBottom = height * 70 / 100;

			volLeft = chartLeft;
			volTop = chartBottom;
			volRight = chartRight;
			volBottom = height;

			h = UtilsChart.getFontHeight(paintText2);
			chartTop = (int) (h * 1.1); // 画高度
			volTop = volTop + h;
			volBottom = volBottom - h - (int) Utils.dip2px(getContext(), 4); // 画成交量的底部

		}
		// The top and middle baselines are pushed down by 0.7 and 0.3 of a font height so the
		// labels sit inside the box. Rows 1-3 and 5-7 step by a quarter of the upper half. Row 8
		// stays at chartBottom.
		priceYs[0] = chartTop;
		priceYs[8] = chartBottom;
		priceYs[4] = (priceYs[0] + priceYs[8]) / 2;

		int padding = UtilsChart.getFontHeight(paintText1);
		priceYs[0] += 0.7 * padding; //画刻度
		priceYs[4] += 0.3 * padding; //画刻度起点
		double acc = (priceYs[4] - priceYs[0]) / 4;
		for (int i = 1; i < 4; i++) {
			priceYs[i] = priceYs[i - 1] + acc;
		}
		for (int i = 5; i < 8; i++) {
			priceYs[i] = priceYs[i - 1] + acc;
		}

		// The order matters: drawHQChart also draws the marks, and reset draws the header last.
		if (orderData != null) {
			drawGrid();
			drawPrice();
			drawHQChart(); // 画图形
			drawCursorLine();
			reset();
		} else {
			drawGrid();
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Down and move events put the cursor under the finger and redraw. Every event also goes to
	 * gestureDetector. Returning true keeps the rest of the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(); // x-coordinate of finger touch on the screen
		float y = event.getY(); // y-coordinate of finger touch on the screen
		switch (event.getAction()) // retrieve event action
		{
		case MotionEvent.ACTION_DOWN: // finger touched screen
		case MotionEvent.ACTION_MOVE: // finger is dragged on the screen
			setTouchCursorLine(x, y);
			invalidate(); // calls onDraw method
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}
	
		
	/**
	 * Rebuilds markTable and m_dlVector on each draw. Each mark time is mapped to a slot, and ids
	 * that share a slot are joined with commas, such as "id1,id2" under "15". Each slot is drawn
	 * once through drawMessage. Hashtable key order is arbitrary, so m_dlVector is filled only
	 * after markTimes has been passed through ENOUtils.sort.
	 */
	public void paintTheGg(Paint aspPi) {					
			if (hasMarks) {
				if (markData != null ) {
					markTable = null;
					markTable = new Hashtable();
					m_dlVector = new Vector();
					for (markData.moveFirst(); !markData.IsEof(); markData.moveNext()) {
						int x = timeToIndex(markData.toString("time"));
						if (markTable.containsKey(String.valueOf(x))) {
							String mids = (String) markTable.get(String.valueOf(x));
							mids = mids + "," + markData.toString("id");
							markTable.put(String.valueOf(x), mids);
						} else {
							markTable.put(String.valueOf(x), markData.toString("id"));
						}
					}
					try {
						Enumeration<String> e = markTable.keys();
						markTimes = new int[markTable.size()];
						int i = 0;
						while(e.hasMoreElements()) {
							String mid = e.nextElement();
							// markTimes holds the slot index plus one. The drawn mark, the lookup
							// in m_dlVector and the cursor moves in selectTheMes subtract the one
							// again, since the table keys and the cursor are unshifted.
							markTimes[i] = Integer.parseInt(mid) + 1;
							drawMessage(
									aspPi,
									markTimes[i] - 1,
									(String) markTable.get(mid),markData);
							i++;
						}
						
						markTimes = ENOUtils.sort(markTimes);
						for (int j = 0; j < markTimes.length; j++) {
							m_dlVector.addElement((String) markTable.get(String.valueOf(markTimes[j] - 1)));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}

	/**
	 * When the cursor is hidden on a marked slot, this only shows it. On a marked slot, it
	 * advances to the next entry of markTimes, wrapping to 0. Anywhere else, it jumps to the first
	 * entry. It always returns false.
	 */
	public boolean selectTheMes() {
			if (markTable != null) {
				if (!showCursor && markTable.containsKey(String.valueOf(cursorIndex))) {
					showCursor = true;
				} else if (markTable.containsKey(String.valueOf(cursorIndex))) {
					markIndex++;
					if (markIndex == markTimes.length) {
						markIndex = 0;
					}
					this.moveCurosrTo(markTimes[markIndex] - 1);
				} else {
					markIndex = 0;
					this.moveCurosrTo(markTimes[0] - 1);
				}
			}
			return false;
		}

	/**
	 * Steps the cursor by dir only when there is data. The cursor is shown even when the step is
	 * skipped.
	 */
	public void setCursorLine(int dir) {
		if (dataLength > 0) {
			cursorIndex += dir;
			moveCurosrTo(cursorIndex);
		}
		showCursor = true;
	}

	/**
	 * Skips null entries, and nulls and skips entries that report an error. dataLength stays 0
	 * until initDrawParam runs, and until then setTouchCursorLine ignores touches.
	 */
	public void setData(TCRS atcrs[]) {
		for (int i = 0; i < atcrs.length; i++) {
			if (atcrs[i] == null) {
				continue;
			}
			if (atcrs[i].IsError()) {
				atcrs[i] = null;
				continue;
			}
			atcrs[i].IsEof();
			assignData(atcrs[i], i);
		}
		dataLength = 0;
	}

	/**
	 * Session rows with exchid and tradetm columns. When it is null, the fixed per-exchange tables
	 * are used.
	 */
	private TCRS exchInfo = null;
	public void setExchinfo(TCRS tcrs) {
		exchInfo = tcrs;
	}
	
	/**
	 * Converts HHMM to minutes minus the breaks that come before it. With sessions
	 * 930-1130,1300-1500 and 1400: 840 minutes, minus the gap 780 - 690 = 90, gives 750. Times
	 * inside the first session are not adjusted. The first session's end (c) being 0 selects the
	 * fixed tables, where for id 7 the time 1445 gives 885 - 15 - 120 - 10 = 740.
	 */
	private int toAdjustedMinutes( int time) {
		int minutes = 60 * (time / 100) + time % 100;
		int c = 0;
		int sct = 0;
		if (exchInfo != null) {
			for (exchInfo.moveFirst(); !exchInfo.IsEof(); exchInfo.moveNext()) {
				if (exchInfo.getInt("exchid")==priceDecimals) {
					String tmField = exchInfo.toString("tradetm");
					tmField = ENOUtils.replaceAll(tmField, ":", "");
					String[] times = ENOUtils.split(tmField, ",");
					String prevEnd = "0";
					for (int k = 0; k < times.length; k++) {
						int pos = times[k].indexOf("-");
						String st = null;
						if (pos > 0) {
							st = times[k].substring(0, pos);
						} else {
							st = times[k];
						}
						String et = null;
						if (pos > 0) {
							et = times[k].substring(pos + 1);
						} else {
							et = times[k];
						}
						
						if (k == 0 && !"".equals(et)) {
							c = Integer.parseInt(et);
							if (time<=Integer.parseInt(et)) {
								break;
							}
						} else if (c != 0 &&!"".equals(st) && !"".equals(et)){
							if (time>=Integer.parseInt(st)) {
								sct = sct + (toMinutes(Integer.parseInt(st)) - toMinutes(Integer.parseInt(prevEnd)));
							}
							if (time<=Integer.parseInt(et)) {
								break;
							}
						} else {
							// An entry with an empty bound keeps the previous end, so the next gap
							// is still measured from the last real session.
							et = prevEnd;
						}
						// 记录上一段的结束时间
						prevEnd = et;
					}
					break;
				}
			}
		}

		if (c != 0 && sct != 0) {
			minutes = minutes - sct;
		}else if (c==0) {
			if (priceDecimals == 0x01
					|| priceDecimals == 0x02 || priceDecimals == 0x04) {
				if (time >= 1300) {
					minutes = minutes - 90;
				} 
			} else if (priceDecimals == 0x03) {
				if (time >= 1300) {
					minutes = minutes - 60;
				}
			} else if (priceDecimals == 0x07 || priceDecimals == 0x08
					|| priceDecimals == 0x09) {
				if (time>1030) {
					minutes = minutes - 15;
				}
				if (time>1330) {
					minutes = minutes - 120;
				}
				if (priceDecimals == 0x07 && time > 1420) {
					minutes = minutes - 10;
				}
			} 
		}
		return minutes;
	}

	/**
	 * Converts HHMM to minutes since midnight, so 1330 gives 810.
	 */
	private static int toMinutes(int time) {
		return 60 * (time / 100) + time % 100;
	}

	/**
	 * Ignores touches outside both rectangles and before any data exists. The slot is found in
	 * thousandths of a pixel: a width of 605 with visibleCount 121 gives gridWidth 5000, so x -
	 * left = 52 maps to slot 10. Slots at or past dataLength leave the cursor where it is.
	 */
	public void setTouchCursorLine(float x, float y) {
		if (quoteData == null) {
			return;
		}
		if (chartRect == null || volumeRect == null) {
			return;
		}
		if (dataLength <= 0) {
			return;
		}
		if (chartRect.contains((int) x, (int) y)
				|| volumeRect.contains((int) x, (int) y)) {
		} else {
			return;
		}

		int gridWidth = chartRect.width() * 1000 / visibleCount;
		int i = ((int) x - chartRect.left) * 1000 / gridWidth;
		if (i < dataLength && i >= 0) {
			moveCurosrTo(i);
		}

	}

	public boolean isMark() {
		return hasMarks;
	}

}
