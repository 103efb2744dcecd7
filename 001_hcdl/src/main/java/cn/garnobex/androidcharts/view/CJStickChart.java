/*
 * Draws one filled stick per entry on top of the CJ grid, scaling values between minValue and
 * maxValue. setStickData also fills the X titles. Each onDraw rebuilds the Y titles from the
 * current range before the grid is painted, so the range setters take effect on the next redraw.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.garnobex.androidcharts.entity.StickEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图：每个 StickEntity 占一列，柱宽为列宽的一半、居中，从 low 画到 high。
 * 值到 y 的换算与 CJMAChart 相同：(1 - (v - minValue) / (maxValue - minValue)) * 绘图区高 + 上边距。
 * 柱色取各柱自己的颜色，颜色为 0 时用 stickFillColor。X轴标题为各柱标题，
 * Y轴标题为 minValue 到 maxValue 按纬线等分的值。
 */
public class CJStickChart extends CJGridChart {

	private List<StickEntity> stickData;
	private float maxValue;
	private float minValue;
	/**
	 * Fallback ARGB colour for sticks whose own colour is 0.
	 */
	private int stickFillColor = 0xFFFFFF00;

	public CJStickChart(Context context) {
		super(context);
	}

	public CJStickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CJStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Y轴标题随最大最小值与纬线数变化，画网格前重新生成
		List<String> ytitles = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("0.##");
		// Example: min 0, max 100 and 4 latitude divisions give the titles 0, 25, 50, 75 and 100,
		// from bottom to top.
		for (int i = 0; i <= getLatitudeNum(); i++) {
			ytitles.add(df.format(minValue + i * (maxValue - minValue)
					/ getLatitudeNum()));
		}
		setAxisYTitles(ytitles);
		super.onDraw(canvas);
		if (stickData != null && stickData.size() > 0) {
			drawSticks(canvas);
		}
	}

	// 值对应的 y 坐标
	private float getValueY(float value) {
		// Example: min 0, max 100, height 200, top margin 5 and bottom margin 16 map value 100 to
		// y 5 and value 0 to y 184. If max equals min, the division yields infinity or NaN.
		return (1 - (value - minValue) / (maxValue - minValue))
				* (super.getHeight() - super.getAxisMarginTop() - super
						.getAxisMarginBottom()) + super.getAxisMarginTop();
	}

	protected void drawSticks(Canvas canvas) {
		// 每列宽度与柱宽
		float columnWidth = (super.getWidth() - super.getAxisMarginLeft() - super
				.getAxisMarginRight()) / stickData.size();
		float stickWidth = columnWidth / 2;
		// Each stick starts a quarter column in; with a column of 40, the stick covers 10 to 30 of
		// its column.
		float startX = super.getAxisMarginLeft() + columnWidth / 4;
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		for (int i = 0; i < stickData.size(); i++) {
			StickEntity stick = stickData.get(i);
			mPaint.setColor(stick.getColor() != 0 ? stick.getColor()
					: stickFillColor);
			// high gives the top edge and low the bottom edge, since larger values map to smaller
			// y.
			canvas.drawRect(startX, getValueY(stick.getHigh()), startX
					+ stickWidth, getValueY(stick.getLow()), mPaint);
			startX += columnWidth;
		}
	}

	/**
	 * 设置柱数据，X轴标题取各柱标题。
	 */
	public void setStickData(List<StickEntity> stickData) {
		this.stickData = stickData;
		List<String> xtitles = new ArrayList<String>();
		// A null list throws here. An empty list clears the X titles, and onDraw then draws no
		// sticks.
		for (StickEntity stick : stickData) {
			xtitles.add(stick.getTitle());
		}
		setAxisXTitles(xtitles);
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public void setStickFillColor(int stickFillColor) {
		this.stickFillColor = stickFillColor;
	}
}
