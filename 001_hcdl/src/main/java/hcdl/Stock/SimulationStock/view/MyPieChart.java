/*
 * Draws a pie chart from a MyPieAdapter whose value list holds percentages of a full circle, along
 * with a colour and a label for each slice. onDraw runs init whenever isinit is set: it takes the
 * radius and centre from the measured size and copies the adapter's lists. setAdapter and the data
 * observer set isinit again, so the next frame reloads them. Slices are then swept clockwise from
 * the top, each with a white radius at its start and a leader line carrying its label and
 * percentage.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hcdl.Stock.SimulationStock.adapter.MyPieAdapter;
import hcdl.Stock.SimulationStock.log.CJLog;

import java.util.ArrayList;
import java.util.List;

public class MyPieChart extends View {

	/**
	 * 够造函数
	 */
	public MyPieChart(Context context) {
		super(context);
		setOrientation();
	}
			
	/**
	 * 够造函数
	 */
	public MyPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation();
	}
	
	public MyPieChart(Context context, MyPieAdapter mAdapter) {
		super(context);
		madapter = mAdapter;
		setOrientation();
	}
	

	/**
	 * Stores 0 for landscape and 1 for portrait; any other configuration keeps the previous value.
	 */
	private void setOrientation(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 0;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 1;
		}
	}
	// 屏幕方向
	private int orientation = 1;
	// 未选择时背景色
	private int bgColor = Color.WHITE;
	// 默认值，如果没有color则设置此为字体颜色
	private static final int DEFBARCOLOR = Color.RED;
	// 默认值，如果没有字符串援助显示此值
	private static final String DEFFIELD = "NULL";
	// 默认值，如果没有字背景色
	private static final int DEFBGCOLOR = Color.WHITE;
	// 原点touch偏移值
	private float xMoff = 0;
	private float yMoff = 0;
	// 坐标的实际偏移值
	private float xMove = 0;
	private float yMove = 0;
	// 新的竖标
	List<Double> lsItem;
	// 新的偏移量
	private float xvar = 0;
	private float yvar = 0;
	// 方向 坐标初始化点
	private int xDirection = 0;
	/**
	 * With yDirection 1, which prepareCoordinate sets, getYForPlus subtracts, so positive offsets
	 * move up the screen.
	 */
	private int yDirection = 0;
	// 偏移量
	private int strOffset;
	private int yOffset;
	private int xOffset;
	// 原点
	private Point oPoint;
	// 颜色
	List<Integer> lsColor;
	// 字符串
	List<String> lsStr;
	// 字体大小
	private int fontsize = 14;
	// 半径
	private int radius;
	// 线外直升长度
	private int linevar = 10;
	// 水平线位于外线长度
	private int lineland = 10;
	// 字符空间
	private int interval = 5;
	// 显示字符串位置保存在垂直栏顶基准端坐标
	private List<Integer> textPosetions = new ArrayList<Integer>();
	// 适配器
	MyPieAdapter madapter;
	// 计数
	private int count;
	// 初始化
	private boolean isinit = true;
	// 是否绘制中心点
	private boolean isCenten = true;
	/**
	 * The pie centre, fixed by setCenter during init; getCenter returns (0, 0) if asked for before
	 * then.
	 */
	private Point center;
	

	
	/**
	 * Registers the observer so later data changes reset isinit, and requests a redraw and
	 * relayout, which re-run init.
	 */
	public void setAdapter(MyPieAdapter mAdapter) {
		madapter = mAdapter;
		isinit = true;
		if (null != madapter) {
			madapter.registerDataSetObserver(mDataObserver);
		}
		invalidate();
		requestLayout();
	}
	
	/**
	 * 构造OnDraw
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 初期化
		if (isinit) {
			init();
		}
		
		// 颜色填充
		canvas.drawColor(bgColor);
		// Canvas angles run clockwise from 3 o'clock, so -90 starts the first slice at the top;
		// the oval is the square of side 2 * radius around the centre, since xMove and yMove stay
		// 0 in this class.
		float startAngle = -90;
		// 构造圆形区域
		RectF oval = new RectF(getXForPlus(getXForPlus(getCenter().x, (int)xMove), 0 - radius), getYForPlus(getYForPlus(getCenter().y, (int)yMove), radius), getXForPlus(getXForPlus(getCenter().x, (int)xMove), radius), getYForPlus(getYForPlus(getCenter().y, (int)yMove), 0 - radius));
		// 无数据时绘制空饼
		if (null==madapter || madapter.getCount()==0) {
			// With no adapter or no items, a light grey disc is drawn with placeholder text whose
			// baseline starts at the centre.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.LTGRAY);
			canvas.drawOval(oval, paint);
			paint.setTextSize(fontsize);
			paint.setColor(0xFF333333);
			canvas.drawText("暂无数据", getXForPlus(getCenter().x, (int)xMove), getYForPlus(getCenter().y, (int)yMove), paint);
			return;
		}
		
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		int xo ;
		int yo;
		// Zero or missing values draw nothing and leave startAngle unchanged; a value of 25 sweeps
		// 25 * 360 / 100 = 90 degrees, and its label sits at the half-way angle, -45 for a first
		// slice.
		for(int i = 0 ; i < count ; i ++){
			//值不等于0
			if(getItem(i)!=0){
				// 饼的绘制
				canvas.drawArc(oval, startAngle, (float)(getItem(i)*360/100), true, getPaint(i));
				// 绘制文本
				drawText(canvas, (float)(startAngle+getItem(i)*360/100/2), i);
				// A white radius marks the start of each slice, drawn over the slices so far; with
				// a single item it is left out, so the full disc has no seam.
				if(count!=1){
			    xo = getXForPlus(getXForPlus(getCenter().x, (int)xMove), (int)(Math.cos(startAngle*2*Math.PI/360)*radius));
				yo = getYForPlus(getYForPlus(getCenter().y, (int)yMove), 0-(int)(Math.sin(startAngle*2*Math.PI/360)*radius));
				canvas.drawLine(getXForPlus(getCenter().x, (int)xMove), getYForPlus(getCenter().y, (int)yMove), xo, yo, p);
				}
				startAngle += getItem(i)*360/100;
			}
		}
	}
	
	// 绘制文字
	private void drawText(Canvas canvas, float angle, int i) {
		// 根据i角度获得结束坐标
		int xo = getXForPlus(getXForPlus(getCenter().x, (int)xMove), (int)(Math.cos(angle*2*Math.PI/360)*(radius+linevar)));
		// With yDirection 1 the sine term is added, so y grows downward as the angle grows,
		// matching the clockwise direction of drawArc; the end point lies linevar beyond the rim.
		int yo = getYForPlus(getYForPlus(getCenter().y, (int)yMove), 0-(int)(Math.sin(angle*2*Math.PI/360)*(radius+linevar)));
		canvas.drawLine(getXForPlus(getCenter().x, (int)xMove), getYForPlus(getCenter().y, (int)yMove), xo, yo, getPaint(i));
		// Mid angles run from -90 to 270: up to 90 and above 270 the label sits on the right, and
		// between 90 and 270 it is shifted left by its estimated width.
		if (angle <= 90) {
			canvas.drawLine(xo, yo, getXForPlus(xo, lineland),yo, getPaint(i));
			canvas.drawText(getStr(i), getXForPlus(xo, lineland+interval), yo, getPaint(i));
			canvas.drawText(getItem(i)+"%", getXForPlus(xo, lineland+interval), fontsize+yo, getPaint(i));		
		}else
		if (angle <= 180) {
			canvas.drawLine(xo, yo, getXForPlus(xo, 0-lineland),yo, getPaint(i));
			canvas.drawText(getStr(i), getXForPlus(xo, 0-(lineland+interval+getSize(getStr(i)))), yo, getPaint(i));
			canvas.drawText(getItem(i)+"%", getXForPlus(xo, 0-(lineland+interval+getSize(getStr(i)))), fontsize+yo, getPaint(i));		
		}else			
		if (angle <= 270) {
			canvas.drawLine(xo, yo, getXForPlus(xo, 0-lineland),yo, getPaint(i));
			canvas.drawText(getStr(i), getXForPlus(xo, 0-(lineland+interval+getSize(getStr(i)))), yo, getPaint(i));
			canvas.drawText(getItem(i)+"%", getXForPlus(xo, 0-(lineland+interval+getSize(getStr(i)))), fontsize+yo, getPaint(i));		
		}else{
			canvas.drawLine(xo, yo, getXForPlus(xo, lineland),yo, getPaint(i));
			canvas.drawText(getStr(i), getXForPlus(xo, lineland+interval), yo, getPaint(i));
			canvas.drawText(getItem(i)+"%", getXForPlus(xo, lineland+interval), fontsize+yo, getPaint(i));		
		}
	}
	
	// 获取文字长大
	private int getSize(String str){
		// A rough width estimate of one fontsize per character: 4 characters at 14 give 56 px.
		return str.length()*fontsize;
	}

	// 初始化
	private void init() {
		// 初期化坐标
		prepareCoordinate();
		// 准备竖条
		prepareBar();
		isinit = false;
	}

	// 准备坐标
	private void prepareCoordinate() {
		xOffset = 0;
		yOffset = 0;
		xDirection = 0;
		yDirection = 1;
		strOffset = 40;
		// This runs from onDraw because it needs the measured height; it leaves room for the
		// leader line. A height of 300 gives 150 - 14 - 10 - 2 = 124.
		radius = getMeasuredHeight()/2-fontsize - linevar-2;
		// Order matters: setPoint needs the radius, and setCenter needs the point that setPoint
		// stores.
		setPoint();
		setCenter();
	}

	// 准备竖条
	private void prepareBar() {
		if (null != madapter) {
			lsItem = madapter.getValueList();
			lsColor = madapter.getColorList();
			lsStr = madapter.getStrList();
			count = madapter.getCount();
			CJLog.print("count"+count);
		}
	}

	// 获取点
	private Point getPoint() {
		if(null==oPoint){
			oPoint =new Point(0, 0);
		}

		return oPoint;
	}

	// 设置点
	private void setPoint() {
		if(null==oPoint){
			oPoint =new Point();
		}
		
		if (this.isCenten) {
			// These offsets place the point at the bottom-left corner of the circle's bounding
			// square: a width of 400, height of 300 and radius of 124 give xOffset 200 - 124 = 76
			// and yOffset 150 - 124 = 26.
			xOffset = getXForPlus(getXForPlus(getMeasuredWidth()/2, -1*radius), xOffset);
			yOffset = getYForPlus(getYForPlus(getMeasuredHeight()/2, 1*radius), yOffset);
		}
		int x = xDirection == 0 ? xOffset : (int) (this.getWidth() - xOffset);
		// yDirection 1 measures from the bottom edge, so y = 300 - 26 = 274; setCenter then adds
		// the radius to x and, through getYForPlus, subtracts it from y, giving the centre (200,
		// 150).
		int y = yDirection == 0 ? yOffset : (int) (this.getHeight() - yOffset);
		oPoint.set(x, y);
	}

	// 获取画笔
	private Paint getPaint(int i) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontsize);
		// Missing, out-of-range or zero colours fall back to red.
		if ((null == lsColor) || (lsColor.size() <= i) || (0==lsColor.get(i))) {
			paint.setColor(DEFBARCOLOR);
		} else {
			if(lsColor.get(i)!=bgColor){
			paint.setColor(lsColor.get(i));
			}else{
			// A colour equal to the background is replaced by bgColor + 255; for white (-1) that
			// is 254, or 0x000000FE.
			paint.setColor(bgColor+255);
			}
		}
		return paint;
	}

	// 获取竖标量
	private Double getItem(int i) {
		// A null list, an out-of-range index or a zero value all read as 0, which onDraw treats as
		// a slice to skip.
		return ((null==lsItem) || (lsItem.size() <= i) || (0==lsItem.get(i))) ? 0 : lsItem.get(i);
	}

	// 获取字符串
	String getStr(int i) {
		return ((null==lsStr) || (lsStr.size() <= i) || (null==lsStr.get(i)) ) ? DEFFIELD : lsStr.get(i);
	}

	void setCenter(){
		if(null==center){
			center = new Point();
		}
		center.set(getXForPlus(getPoint().x, radius), getYForPlus(getPoint().y, radius));
	}
	
	Point getCenter(){
		if(null==center){
			center = new Point(0,0);
		}
		
		return center;
	}

	// int型加
	int getXForPlus(int index, int val) {
		return (xDirection == 0) ? index + val : index - val;
	}

	// 获取Y数值
	private int getYForPlus(int index, int val) {
		return (yDirection == 0) ? index + val : index - val;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * Data changes trigger a redraw and relayout; onChanged sets isinit so the next draw re-reads
	 * the lists.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			isinit = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated()
		{
			invalidate();
			requestLayout();
		}

	};

}
