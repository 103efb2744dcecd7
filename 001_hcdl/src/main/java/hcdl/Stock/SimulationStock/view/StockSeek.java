/*
 * Draws a horizontal price bar: a gradient block from the target minimum to the target maximum,
 * short gray ticks under both ends, and two marker bitmaps for the yes value and the target
 * average, each centred on the bar's vertical middle. Every x position comes from getPosByValue,
 * which maps a value linearly from the beginXValue..endXValue range onto width pixels starting at
 * oPoint.x. getMinY and getMaxY give the marker's top and bottom so a parent can place labels
 * around it. The value constructors set hasprepare so prepare keeps their values, while the other
 * constructors get sample defaults there.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.log.CJLog;

/**
 * 自定义滑动拖动条的三值区间
 */
public class StockSeek extends StockBarBase   {

	
	/**
	 * Value drawn at oPoint.x; endXValue is drawn at oPoint.x + width.
	 */
	private float beginXValue;
	private float endXValue;
	private float tarMinValue;
	private float tarMaxValue;
	private float tarAvgValue;
	private float yesValue;
	private Bitmap yesBitmap;
	private Bitmap tarBitmap;
	private Bitmap sbmp_9path; // 背景
	private NinePatch snp;
	
	
	/**
	 * Set only by the constructors that take values, so prepare does not overwrite them with its
	 * sample defaults.
	 */
	private boolean hasprepare =false;
	
	
	public StockSeek(Context context) {
		super(context);

	}

	public StockSeek(Context context,float beginValue,float endValue,float TarMinValue,float TarMaxValue,float TarAvgValue,float YesValue) {
		super(context);
		this.beginXValue =beginValue;
		this.endXValue = endValue;
		this.tarMinValue = TarMinValue;
		this.tarMaxValue= TarMaxValue;
		this.tarAvgValue = TarAvgValue;
		this.yesValue = YesValue;
		yesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.portfolio_yes_yuan);
		tarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.portfolio_tar_yuan);
		hasprepare=true;
	}
	
	public StockSeek(Context context,int xwidth, int height) {
		super(context,xwidth,height);

	}
	
	public StockSeek(Context context,int xwidth, int height,float beginValue,float endValue,float TarMinValue,float TarMaxValue,float TarAvgValue,float YesValue) {
		super(context,xwidth,height);
		this.beginXValue =beginValue;
		this.endXValue = endValue;
		this.tarMinValue = TarMinValue;
		this.tarMaxValue= TarMaxValue;
		this.tarAvgValue = TarAvgValue;
		this.yesValue = YesValue;
		yesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.portfolio_yes_yuan);
		tarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.portfolio_tar_yuan);
		hasprepare=true;
	}
	
	
	public StockSeek(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/*
	 * onDraw: 背景、线、图片指针
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 绘制背景
		drawSegment(canvas,paint);		
		// 绘制线
		drawLine(canvas,paint);
		//绘制 图片指针
		drawPic(canvas,paint);
		
	}
	/**
	 * 绘制背景 类似两值
	 * @param canvas
	 * @param paint
	 */
	private void drawSegment(Canvas canvas,Paint paint){
	
		Rect r =new Rect();
		// The block spans from the minimum's x to the maximum's x and covers the bar's full height
		// below oPoint.y.
		r.left=getPosByValue(tarMinValue);
		r.top=oPoint.y;
		r.right=getPosByValue(tarMaxValue);
		r.bottom=oPoint.y+height;
		int[] colors = {0xffee6b2b,0xffb63724};
		// Vertical gradient from the bar's top colour to its bottom colour; CLAMP keeps the end
		// colours beyond the rectangle.
		paint.setShader(new LinearGradient(0,r.top,0,r.bottom,colors, null,Shader.TileMode.CLAMP));		
		CJLog.print("drawSegment");
		CJLog.print("r.left" + r.left);
		CJLog.print("r.top" +  r.top);
		CJLog.print("r.right" + r.right);
		CJLog.print("r.bottom" + r.bottom);
		canvas.drawRect(r, paint);
	
		
	}
	
	private void drawSelBG(Canvas canvas,Paint paint){
		Rect r =new Rect();
		r.left=getPosByValue(tarMinValue);
		r.top=oPoint.y;
		r.right=getPosByValue(tarMaxValue);
		r.bottom=oPoint.y+height;
		snp.draw(canvas, r);
		
	}
	/**
	 * 绘制 上下指针
	 * @param canvas
	 * @param paint
	 */
	private void drawPic(Canvas canvas,Paint paint){
		
		// Half the bar height, so each marker is centred on the bar's middle line.
		int radius=height/2;
		
		// The bitmap's left edge is moved back by half its width so the marker is centred on the
		// value's x.
		int yesleft=(getPosByValue(yesValue))-yesBitmap.getWidth()/2;
		int yestop=oPoint.y+radius-yesBitmap.getHeight()/2;
		canvas.drawBitmap(yesBitmap, yesleft, yestop, paint);
		
		int tarleft=(getPosByValue(tarAvgValue))-tarBitmap.getWidth()/2;
		int tartop=oPoint.y+radius-tarBitmap.getHeight()/2;
		canvas.drawBitmap(tarBitmap, tarleft, tartop, paint);
}
	
	
	/**
	 * 绘制最小最大线
	 * @param canvas
	 * @param paint
	 */
	private void drawLine(Canvas canvas,Paint paint){
		paint.setColor(Color.GRAY);
		// The same Paint arrives from drawSegment still holding the gradient shader, which would
		// otherwise colour these lines.
		paint.setShader(null);
		int startX=getPosByValue(tarMinValue);
		int top = oPoint.y + height;
		// Each tick is 20 px long and hangs down from the bar's bottom edge.
		int lenght = 20;
		
		canvas.drawLine(startX, top, startX,top+ lenght, paint);
		
		startX=getPosByValue(tarMaxValue);
		top = oPoint.y + height;
		canvas.drawLine(startX, top, startX,top+ lenght, paint);
		
	}
	

	@Override
	protected void prepare(){
		super.prepare();
		// Without constructor values, sample values are used: range 80 to 100, targets 85 to 95,
		// average 98 and yes 85.
		if(!hasprepare)
		{
			beginXValue=80;
			endXValue=100;
			tarMaxValue= 95;
			tarMinValue=85;
			yesValue = 85;
			tarAvgValue= 98;
			
			yesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.portfolio_yes_yuan);
			tarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.portfolio_tar_yuan);
		}

		
		
		// The nine-patch is loaded on every prepare, whatever the constructor, and is used only by
		// drawSelBG.
		sbmp_9path = BitmapFactory.decodeResource(getResources(), R.drawable.portfolio_jdt);
		snp = new NinePatch(sbmp_9path, sbmp_9path.getNinePatchChunk(), null);
	}
	
	
	
	public int getMinY()
	{
		int r = height / 2;

		// Top of a target marker centred on the bar's middle. Example: height 20 and a 30 px
		// bitmap give oPoint.y + 10 - 15 = oPoint.y - 5.
		return oPoint.y + r - tarBitmap.getHeight() / 2;
	}
	
	public int getMaxY()
	{
		int r = height / 2;
		return oPoint.y + r + tarBitmap.getHeight() / 2;
	}
	
	public int getPosByValue(float value)
	{
		// Example: begin 80, end 100, width 200 and value 90 give oPoint.x + 200 * 10 / 20 =
		// oPoint.x + 100.
		int pos = oPoint.x + (int)(width * (value - beginXValue) / (endXValue - beginXValue));
		return pos;
	}
	
	
}
