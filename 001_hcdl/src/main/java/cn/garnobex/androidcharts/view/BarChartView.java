/*
 * Draws a grouped bar chart straight onto the view canvas from arrays the caller passes through
 * setters, each of which triggers a redraw. setGroupCount must come before setGroupData, because
 * it allocates the per-group slots and drops earlier data. onDraw then finds the largest value,
 * splits the width into groups and slots, and draws each bar with its value above it and its
 * labels below.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 分组柱状图：groupCount 组，每组 dataCount 根柱。宽度等分给各组，组内等分给各柱，
 * 柱宽为所占宽度的一半、居中；柱高按所有数据的最大值与绘图区高度成比例，第 j 根柱用
 * barColor[j]。柱顶写数值，柱下写 dataTitle[j]，组下写 groupTitle。
 */
public class BarChartView extends View {

	private int groupCount;
	private int dataCount;
	private float[][] groupData;
	private int[] barColor;
	private String[] dataTitle;
	private String[] groupTitle;
	/**
	 * Used as the text size, and, plus 2 px, as the height reserved for each line of text.
	 */
	private int fontSize = 12;

	public BarChartView(Context context) {
		super(context);
	}

	public BarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until both counts are positive, which also guards the divisions by
		// groupCount and dataCount below.
		if (groupCount <= 0 || dataCount <= 0) {
			return;
		}
		// Starts at 0, so negative values never raise the scale; if every value is 0 or less, max
		// stays 0 and every bar collapses onto the baseline.
		float max = 0;
		for (float[] data : groupData) {
			if (data != null) {
				for (float value : data) {
					max = Math.max(max, value);
				}
			}
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setTextAlign(Paint.Align.CENTER);
		DecimalFormat df = new DecimalFormat("0.##");
		// 下方留两行文字（柱标题、组标题），上方留一行写数值
		float bottom = getHeight() - 2 * (fontSize + 2);
		// Example: height 200 and fontSize 12 give bottom 172 and plotHeight 158, so the bar for
		// the largest value reaches up to y 14.
		float plotHeight = bottom - (fontSize + 2);
		float groupWidth = (float) getWidth() / groupCount;
		float slot = groupWidth / dataCount;
		for (int i = 0; i < groupCount; i++) {
			float groupLeft = i * groupWidth;
			for (int j = 0; j < dataCount; j++) {
				// Bars start a quarter slot in and are half a slot wide. With slot 40 a bar spans
				// 10 to 30, and its centre is at 20.
				float left = groupLeft + j * slot + slot / 4;
				float center = left + slot / 4;
				// A group that was never set, or is shorter than dataCount, simply leaves those
				// bars out; the data titles are still drawn.
				if (groupData[i] != null && j < groupData[i].length) {
					float value = groupData[i][j];
					float top = max > 0 ? bottom - value / max * plotHeight : bottom;
					paint.setColor(barColor != null && j < barColor.length ? barColor[j]
							: Color.GRAY);
					canvas.drawRect(left, top, left + slot / 2, bottom, paint);
					paint.setColor(Color.BLACK);
					canvas.drawText(df.format(value), center, top - 2, paint);
				}
				if (dataTitle != null && j < dataTitle.length) {
					paint.setColor(Color.BLACK);
					canvas.drawText(dataTitle[j], center, bottom + fontSize + 2, paint);
				}
			}
			if (groupTitle != null && i < groupTitle.length) {
				paint.setColor(Color.BLACK);
				canvas.drawText(groupTitle[i], groupLeft + groupWidth / 2,
						bottom + 2 * (fontSize + 2), paint);
			}
		}
	}

	/**
	 * 设置组数，已有的数据清空。
	 */
	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
		// A fresh array of null rows, one per group. setGroupData indexes into it, so its group
		// argument must be below groupCount.
		this.groupData = new float[groupCount][];
		invalidate();
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
		invalidate();
	}

	public void setGroupData(int group, float[] data) {
		groupData[group] = data;
		invalidate();
	}

	public void setBarColor(int[] barColor) {
		this.barColor = barColor;
		invalidate();
	}

	public void setDataTitle(String[] dataTitle) {
		this.dataTitle = dataTitle;
		invalidate();
	}

	public void setGroupTitle(String[] groupTitle) {
		this.groupTitle = groupTitle;
		invalidate();
	}
}
