/*
 * Draws a five-level rating strip: the labels 卖出 to 买入 sit one rateicon width apart along the
 * bottom, and the icon is placed over the label matching degree. setDegrees stores the level and
 * invalidates. onDraw decodes the bitmap afresh on every pass and recycles it after drawing.
 * Levels 1 to 5 run from the right end to the left, and level 6 swaps in the none drawable.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.ViewGroup;

import hcdl.Stock.SimulationStock.R;

//评级图的自定义view
public class RateView extends ViewGroup {
	private int mDisplay = R.drawable.rateicon;
	private int degree=1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RateView(Context context) {
		super(context);
		// ViewGroup skips onDraw by default; clearing this flag lets the strip draw.
		setWillNotDraw(false);
		this.paint.setColor(Color.rgb(120, 120, 120));
		this.paint.setTextSize(22);
	}
	
	public RateView(Context context,AttributeSet attrs) {
		super(context,attrs);
		setWillNotDraw(false);
		this.paint.setColor(Color.rgb(120, 120, 120));
		this.paint.setTextSize(22);
	}

	protected void onFinishInflate() {
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * 每次偏移为mDisplay宽度
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap pBitmap = BitmapFactory.decodeResource(getResources(), mDisplay);
		Matrix matrix = new Matrix();
		// Each step in level moves the icon one icon width further left, plus a 10px margin; e.g.
		// a 50px-wide icon at degree 2 lands at x=160.
		if(degree==1){
			matrix.setTranslate(pBitmap.getWidth()*4+10, 0);
		}else if(degree==2){
			matrix.setTranslate(pBitmap.getWidth()*3+10, 0);
		}else if(degree==3){
			matrix.setTranslate(pBitmap.getWidth()*2+10, 0);
		}else if(degree==4){
			matrix.setTranslate(pBitmap.getWidth()+10, 0);
		}else if(degree==5){
			matrix.setTranslate(10, 0);
		}
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		canvas.drawText("卖出", 30, pBitmap.getHeight()+20, this.paint);
		canvas.drawText("减持", pBitmap.getWidth()+30, pBitmap.getHeight()+20, this.paint);
		canvas.drawText("中中", pBitmap.getWidth()*2+30, pBitmap.getHeight()+20, this.paint);
		canvas.drawText("增持", pBitmap.getWidth()*3+30, pBitmap.getHeight()+20, this.paint);
		canvas.drawText("买入", pBitmap.getWidth()*4+30, pBitmap.getHeight()+20, this.paint);
		// For degree 6, or any value outside 1..5, the matrix stays untranslated, so the bitmap
		// draws at x=0; only 6 replaces it with the none drawable.
		if(degree==6){
		   pBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.none);
		}
			canvas.drawBitmap(pBitmap, matrix, null);
			pBitmap.recycle();
	}
	
	/**
	 * 设定评级
	 * @param degrees
	 */
	public void setDegrees(int degrees) {
		this.degree = degrees;
		invalidate();
	}
}
