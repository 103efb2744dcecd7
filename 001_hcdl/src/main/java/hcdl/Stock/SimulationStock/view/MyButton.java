/*
 * A Button with fake-bold text that shows one drawable while pressed and another when released,
 * and reports a tap to its TxtClickListener instead of using the standard click path. setBackImg
 * supplies the two drawables; onTouchEvent swaps them and decides whether a release counts as a
 * tap.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 自定义Button按钮
 *
 */
public class MyButton extends Button {

	public interface TxtClickListener {
		void onTxtClick(View view);
	}


	public MyButton(Context context) {
		super(context);
		setTextBold();
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextBold();
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextBold();
	}

	private TxtClickListener txtClickListener = null;

	public TxtClickListener getTxtClickListener() {
		return txtClickListener;
	}



	public void setTxtClickListener(TxtClickListener txtClickListener) {
		this.txtClickListener = txtClickListener;
	}

	private boolean ismove = false;
	private int dx, dy, mx, my;
	private android.graphics.drawable.Drawable backgroundup,backgrounddown;


	private void setTextBold() {
		this.getPaint().setFakeBoldText(true);
	}
	/**
	 * Until this is called both drawables are null, so pressing and releasing set no background.
	 */
	public void setBackImg(Drawable up,Drawable down){
		this.backgroundup = up;
		this.backgrounddown = down;
		setBackgroundDrawable(backgroundup);
		this.invalidate();
	}

	/**
	 * Reports focus whatever the real focus state is.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

	/**
	 * Down, move, up and cancel are consumed by returning true and never reach super, so only
	 * other actions get the framework's default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean value = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dx = (int) event.getX();
				dy = (int) event.getY();
				setBackgroundDrawable(backgrounddown);
				this.invalidate();
				break;
			case MotionEvent.ACTION_MOVE:

				ismove = true;
				break;
			case MotionEvent.ACTION_UP:
				// A press at (50, 30) and a release at (65, 48) differ by 15 and 18, so that is a
				// tap; a release at (75, 30) differs by 25 in x and is not.
				mx = (int) event.getX();
				my = (int) event.getY();
				setBackgroundDrawable(backgroundup);
				this.invalidate();

				// 抬起位置与按下位置相差不超过20像素时视为点击
				if (Math.abs(mx - dx) <= 20 && Math.abs(my - dy) <= 20) {
					txtClickListener.onTxtClick(this);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				setBackgroundDrawable(backgroundup);
				this.invalidate();
				ismove = false;
				break;
			default:
				value = super.onTouchEvent(event);
				break;
		}
		return value;
	}
}
