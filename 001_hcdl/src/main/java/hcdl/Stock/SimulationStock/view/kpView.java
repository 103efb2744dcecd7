/*
 * Draws one bitmap resource rotated by a settable angle, redrawing after each setDegrees call.
 * onDraw decodes the bitmap, picks a translation from the view centre by the exact angle, rotates
 * about the bitmap's own centre, draws it, and recycles the bitmap.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.ViewGroup;

import hcdl.Stock.SimulationStock.R;

public class kpView extends ViewGroup {
	private int mDisplay = R.drawable.zlkppoint;

	private float degree = 0.0f;

	public kpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default; this flag turns drawing on.
		setWillNotDraw(false);
	}

	public kpView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	protected void onFinishInflate() {

	}
	public void setDegrees(float degrees){
		this.degree = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap pBitmap = BitmapFactory.decodeResource(getResources(), mDisplay);
		Matrix matrix = new Matrix();
		// Only exactly 0, 90, 180 and 270 get a translation; each places the image's box with one
		// corner on the view centre, up-left at 0, up-right at 90, down-right at 180, down-left at
		// 270. Other angles draw from the top-left corner, and 360 swaps in R.drawable.none
		// untranslated.
		if(degree == 180f){
			matrix.setTranslate(getWidth() / 2, getHeight() / 2);
		}else if(degree == 90f){
			matrix.setTranslate(getWidth() / 2, getHeight() / 2-pBitmap.getHeight());
		}else if(degree == 270f){
			matrix.setTranslate(getWidth() / 2-pBitmap.getWidth(), getHeight() / 2);
		}else if(degree == 0f){
			matrix.setTranslate(getWidth() / 2-pBitmap.getWidth(), getHeight() / 2-pBitmap.getHeight());
		}else if(degree == 360f){
			pBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.none);  
		}
		
		// preRotate applies the rotation about the bitmap centre before the translation, so the
		// image turns in place inside its box.
		matrix.preRotate(degree, pBitmap.getWidth() / 2f, pBitmap.getHeight() / 2f);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(pBitmap, matrix, null);
		// The bitmap is decoded and recycled on every draw, so nothing is cached between
		// invalidations.
		pBitmap.recycle();
		
	}
}
