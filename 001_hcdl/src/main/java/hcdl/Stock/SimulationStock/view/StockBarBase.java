/*
 * Draws a light-grey bar centred in the view. onSizeChanged calls prepare, which recomputes the
 * bar size (unless the two-int constructor fixed it) and its top-left point; onDraw then paints
 * from those values. oPoint stays null until the first size change, so drawing depends on layout
 * having run first.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向拖动条基类：一条长 width、高 height 的底条，左上角为 oPoint，在控件中居中。
 * 未指定大小时，width 取控件宽度，height 取 10dp。控件大小确定后调用 prepare()
 * 计算 oPoint（子类在 prepare 中准备自己的数据与图片），onDraw 先画灰色底条。
 */
public class StockBarBase extends View {

	// 底条左上角
	protected Point oPoint;
	// 底条宽、高
	protected int width;
	protected int height;
	// 是否由构造函数指定了大小
	private boolean fixedSize = false;

	public StockBarBase(Context context) {
		super(context);
	}

	/**
	 * xwidth and height are pixel sizes kept across size changes, and the bar is centred even when
	 * the view is larger.
	 */
	public StockBarBase(Context context, int xwidth, int height) {
		super(context);
		this.width = xwidth;
		this.height = height;
		this.fixedSize = true;
	}

	public StockBarBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		prepare();
	}

	/**
	 * 按控件大小计算底条位置。
	 */
	protected void prepare() {
		if (!fixedSize) {
			width = getWidth();
			// The default height is 10dp in pixels, truncated: density 1.5 gives 15 px and density
			// 2.75 gives 27 px.
			height = (int) (10 * getResources().getDisplayMetrics().density);
		}
		// Integer centring: a 100 px bar in a 105 px wide view starts at x = 2.
		oPoint = new Point((getWidth() - width) / 2, (getHeight() - height) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(new Rect(oPoint.x, oPoint.y, oPoint.x + width, oPoint.y
				+ height), paint);
	}
}
